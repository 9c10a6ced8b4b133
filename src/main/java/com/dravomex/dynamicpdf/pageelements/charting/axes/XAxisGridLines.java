package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * Vertical lines across the plot area at the intervals of an x-axis.
 */
public class XAxisGridLines {
    private boolean visible = true;
    private Color color = Grayscale.getLightGrey();
    private float width = 0.5f;
    private LineStyle lineStyle = LineStyle.getSolid();
    private float interval;

    public XAxisGridLines() {
    }

    public XAxisGridLines(Color color, float width, LineStyle lineStyle) {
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

    /** Draws the lines: every interval of the axis, or every half interval for minor lines. */
    void drawGridLines(PageWriter writer, PlotArea plotArea, XAxis axis, int count, AxisAlignment alignment) {
        float step = this.interval > 0 ? this.interval : alignment == AxisAlignment.LEFT ? axis.getScaleInterval() : axis.getScaleInterval() / 2;
        if (step <= 0 || this.lineStyle == LineStyle.getNone()) {
            return;
        }
        float width = axis.getIntervalWidth() * step / axis.getScaleInterval();
        int lines = (int) ((count - 1) * axis.getScaleInterval() / step) + 1;
        writer.setGraphicsMode();
        writer.setStrokeColor(this.color);
        writer.setLineWidth(this.width);
        writer.setLineStyle(this.lineStyle);
        float start = plotArea.getX() + axis.getIntervalOffset() * axis.getIntervalWidth();
        for (int i = 0; i < lines; i++) {
            writer.write_m_(start + i * width, plotArea.getY());
            writer.write_l_(start + i * width, plotArea.getY() + plotArea.getHeight());
        }
        writer.write_S();
    }
}
