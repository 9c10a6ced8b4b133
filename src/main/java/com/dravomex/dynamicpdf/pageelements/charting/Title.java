package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A title of a chart (header or footer), of a plot area (above or below it) or of an axis:
 * text centred along its place, in the chart's font, size and colour.
 */
public class Title {
    private static final float SPACING = 2;
    private String title;
    private Font font;
    private float fontSize;
    private Color textColor;
    private Chart chart;

    public Title(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    void setChart(Chart chart) {
        this.chart = chart;
    }

    /** Takes the chart's font, size and colour, the first time it is laid out. */
    public void prepare(Chart chart) {
        if (chart != null) {
            this.chart = chart;
        }
        if (this.chart != null) {
            if (this.font == null) {
                this.font = this.chart.getFont();
            }
            if (this.fontSize <= 0) {
                this.fontSize = this.chart.getFontSize();
            }
            if (this.textColor == null) {
                this.textColor = this.chart.getTextColor();
            }
        }
    }

    public void layout(Chart chart) {
        this.prepare(chart);
    }

    private float getWrapWidth() {
        return this.chart == null ? Float.MAX_VALUE : this.chart.getWidth() - this.chart.getLeftPadding() - this.chart.getRightPadding();
    }

    private TextLineList getLines(float width) {
        this.prepare(null);
        return this.font.getTextLines(this.title.toCharArray(), width, this.fontSize);
    }

    /** Gets the height the title takes across the chart: its lines and a little space around. */
    public float getRequiredHeight() {
        return this.getLines(this.getWrapWidth()).getTextHeight() + 2 * SPACING;
    }

    public float getHeight() {
        return this.getRequiredHeight();
    }

    /** Gets the space a title turned along a y-axis takes across it. */
    public float getRequiredSpace() {
        return this.getLines(Float.MAX_VALUE).getTextHeight() + 2 * SPACING;
    }

    private void drawAcross(PageWriter writer, float x, float y, float width) {
        TextLineList lines = this.getLines(width);
        lines.draw(writer, x, y + SPACING, TextAlign.CENTER, this.textColor, false, false);
    }

    /** Draws a header title (order 4) down from the chart's top, a footer title up from its bottom. */
    void draw(PageWriter writer, Chart chart, DrawOrder order, float offset, boolean across) {
        this.prepare(chart);
        float x = chart.getX() + chart.getLeftPadding();
        float width = chart.getWidth() - chart.getLeftPadding() - chart.getRightPadding();
        float y = order == DrawOrder.ORDER_5 ? chart.getY() + chart.getHeight() - chart.getBottomPadding() - offset - this.getHeight()
                : chart.getY() + chart.getTopPadding() + offset;
        this.drawAcross(writer, x, y, width);
    }

    /** Draws a title of a plot area: above it (order 0), else below it, a position down the titles. */
    void draw(PageWriter writer, PlotArea area, DrawOrder order, float offset, float position) {
        this.prepare(area.getChart());
        float y;
        if (order == DrawOrder.ORDER_0) {
            y = area.getY() - area.getTopXAxisOffset() - area.getTopOffset() - area.getTopTitles().getTotalHeight() + offset + position;
        } else {
            y = area.getY() + area.getHeight() + area.getBottomXAxisOffset() + area.getBottomOffset() + offset + position;
        }
        this.drawAcross(writer, area.getX(), y, area.getWidth());
    }

    /** Draws a title of an x-axis below the axis's labels, an offset further down. */
    void draw(PageWriter writer, PlotArea area, XAxis axis, float offset) {
        this.prepare(area.getChart());
        float titles = axis.getTitles().getTotalHeight();
        float y = area.getY() + area.getHeight() + area.getBottomXAxisOffset() - titles + offset;
        this.drawAcross(writer, area.getX(), y, area.getWidth());
    }

    /** Draws a title of a y-axis turned to read upwards, left of the axis's labels, an offset further in. */
    void draw(PageWriter writer, PlotArea area, YAxis axis, float offset) {
        this.prepare(area.getChart());
        TextLineList lines = this.getLines(area.getHeight());
        float x = area.getX() - area.getLeftSpacing() + offset;
        float y = area.getY() + area.getHeight();
        writer.setDimensionsSimpleRotate(x, y, -90);
        lines.draw(writer, x, y + SPACING, TextAlign.CENTER, this.textColor, false, false);
        writer.resetDimensions();
    }
}
