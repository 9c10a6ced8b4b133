package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Lines across the plot area at the intervals of an axis.
 */
abstract class AxisGridLines {
    private boolean visible = true;
    private Color color = Grayscale.getLightGrey();
    private float width = 0.5f;
    private LineStyle lineStyle = LineStyle.getSolid();
    private float interval;

    AxisGridLines() {
    }

    AxisGridLines(Color color, float width, LineStyle lineStyle) {
        this.color = color;
        this.width = width;
        this.lineStyle = lineStyle;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    /**
     * Draws the lines from a start, a unit apart for each scale interval of the axis: every interval,
     * or every half interval for minor lines; vertical lines rightwards, horizontal lines upwards.
     */
    void draw(PageWriter writer, PlotArea plotArea, float scaleInterval, float unit, float start, int count, AxisAlignment alignment, boolean vertical) {
        float step = this.interval > 0 ? this.interval : alignment == AxisAlignment.LEFT ? scaleInterval : scaleInterval / 2;
        if (step <= 0 || this.lineStyle == LineStyle.getNone()) {
            return;
        }
        float width = unit * step / scaleInterval;
        int lines = (int) ((count - 1) * scaleInterval / step) + 1;
        writer.setGraphicsMode();
        writer.setStrokeColor(this.color);
        writer.setLineWidth(this.width);
        writer.setLineStyle(this.lineStyle);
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
