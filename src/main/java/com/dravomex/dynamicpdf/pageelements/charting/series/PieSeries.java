package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

/**
 * A pie: its elements as slices of a circle in the middle of the plot area, each as big as its
 * share of the total, going clockwise from the top.
 */
public class PieSeries extends PlotAreaElement {
    private final PieSeriesElementList elements = new PieSeriesElementList(this);
    private Legend legend;
    private float radius;
    private final boolean radiusFixed = false;
    private float xOffset;
    private float yOffset;
    private final int startAngle = 0;
    private final Color borderColor = null;
    private final float borderWidth = 0;
    private final ScalarDataLabelPosition dataLabelPosition = null;

    public PieSeries() {
    }

    public PieSeriesElementList getElements() {
        return this.elements;
    }

    public Legend getLegend() {
        return this.legend;
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    @Override
    public void setPlotArea(PlotArea plotArea) {
        super.setPlotArea(plotArea);
        this.elements.inheritLegendAndPlotArea();
    }

    public float getRadius() {
        return this.radius;
    }

    public boolean isRadiusFixed() {
        return this.radiusFixed;
    }

    /** Changes the radius while laying out. */
    void adjustRadius(float radius) {
        this.radius = radius;
    }

    /** Gets the x-coordinate of the centre. */
    public float getXOffset() {
        return this.xOffset;
    }

    /** Gets the y-coordinate of the centre. */
    public float getYOffset() {
        return this.yOffset;
    }

    void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public int getStartAngle() {
        return this.startAngle;
    }

    public Color getBorderColor() {
        return this.borderColor;
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    /** Gets where the share of each slice is written: nowhere (null). */
    public ScalarDataLabelPosition getDataLabelPosition() {
        return this.dataLabelPosition;
    }

    /** Centres the pie in the plot area and gives the slices their colours. */
    void layout() {
        PlotArea area = this.getPlotArea();
        if (this.elements.size() == 0) {
            return;
        }
        this.elements.applyDefaultStyles();
        this.xOffset = area.getX() + area.getWidth() / 2;
        this.yOffset = area.getY() + area.getHeight() / 2;
        this.radius = Math.max(10, Math.min(area.getWidth(), area.getHeight()) / 2 - 5);
        this.elements.layout(this.xOffset, this.yOffset);
    }

    /** Draws the slices. */
    void draw(PageWriter writer) {
        if (this.elements.size() == 0) {
            return;
        }
        this.elements.draw(writer);
    }
}
