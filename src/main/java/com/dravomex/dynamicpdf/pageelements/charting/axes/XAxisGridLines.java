package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Vertical lines across the plot area at the intervals of an x-axis.
 */
public class XAxisGridLines extends AxisGridLines {
    public XAxisGridLines() {
    }

    /** Draws the lines: every interval of the axis, or every half interval for minor lines. */
    void drawGridLines(PageWriter writer, PlotArea plotArea, XAxis axis, int count, AxisAlignment alignment) {
        this.draw(writer, plotArea, axis.getScaleInterval(), axis.getIntervalWidth(), plotArea.getX() + axis.getIntervalOffset() * axis.getIntervalWidth(), count, alignment, true);
    }
}
