package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Thin light grey lines across the plot area at the intervals of an axis.
 */
abstract class AxisGridLines {
    AxisGridLines() {
    }

    /** Tells whether the lines are drawn: grid lines set on an axis always are. */
    public boolean getVisible() {
        return true;
    }

    /**
     * Draws the lines from a start, a unit apart for each scale interval of the axis: every interval,
     * or every half interval for minor lines; vertical lines rightwards, horizontal lines upwards.
     */
    void draw(PageWriter writer, PlotArea plotArea, float scaleInterval, float unit, float start, int count, AxisAlignment alignment, boolean vertical) {
        float step = alignment == AxisAlignment.LEFT ? scaleInterval : scaleInterval / 2;
        if (step <= 0) {
            return;
        }
        float width = unit * step / scaleInterval;
        int lines = (int) ((count - 1) * scaleInterval / step) + 1;
        writer.setGraphicsMode();
        writer.setStrokeColor(Grayscale.getLightGrey());
        writer.setLineWidth(0.5f);
        writer.setLineStyle(LineStyle.getSolid());
        for (int i = 0; i < lines; i++) {
            if (vertical) {
                writer.write_m_(start + i * width, plotArea.getY());
                writer.write_l_(start + i * width, plotArea.getY() + plotArea.getHeight());
            } else {
                writer.write_m_(plotArea.getX(), start - i * width);
                writer.write_l_(plotArea.getX() + plotArea.getWidth(), start - i * width);
            }
        }
        writer.write_S();
    }
}
