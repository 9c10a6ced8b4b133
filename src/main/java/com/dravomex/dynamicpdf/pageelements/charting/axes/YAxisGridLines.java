package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Horizontal lines across the plot area at the intervals of a y-axis.
 */
public class YAxisGridLines extends AxisGridLines {
    public YAxisGridLines() {
    }

    /** Draws the lines: every interval of the axis, or every half interval for minor lines. */
    void drawAxisGridLines(PageWriter writer, PlotArea plotArea, YAxis axis, int count, AxisAlignment alignment) {
        this.draw(writer, plotArea, axis.getScaleInterval(), axis.getUnitSize(), plotArea.getY() + plotArea.getHeight() - axis.getStartOffset() * axis.getUnitSize(), count, alignment, false);
    }
}
