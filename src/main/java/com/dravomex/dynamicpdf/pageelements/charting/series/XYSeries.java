package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

/**
 * A series drawn against an x-axis and a y-axis: the range of its values, positions and dates
 * the axes are worked out from, and its legend.
 */
public abstract class XYSeries extends PlotAreaElement {
    public static int branchFlag;
    public static int flowFlag;
    private XAxis xAxis;
    private YAxis yAxis;
    private Legend legend;
    private boolean drawBehindAxis;
    private float maxValue;
    private float minValue;
    private float maxPosition;
    private float minPosition;
    private Calendar minDate;
    private Calendar maxDate;

    XYSeries(XAxis xAxis, YAxis yAxis) {
        this.xAxis = xAxis;
        this.yAxis = yAxis;
    }

    public XAxis getXAxis() {
        return this.xAxis;
    }

    void setXAxis(XAxis xAxis) {
        this.xAxis = xAxis;
    }

    public YAxis getYAxis() {
        return this.yAxis;
    }

    void setYAxis(YAxis yAxis) {
        this.yAxis = yAxis;
    }

    public Legend getLegend() {
        return this.legend;
    }

    public void setLegend(Legend legend) {
        this.legend = legend;
    }

    /** Tells whether the series is drawn before the axes, so that they show over it. */
    public boolean getDrawBehindAxis() {
        return this.drawBehindAxis;
    }

    public void setDrawBehindAxis(boolean drawBehindAxis) {
        this.drawBehindAxis = drawBehindAxis;
    }

    public abstract void draw(PageWriter writer);

    /** Draws the data labels of the series; a series without them draws nothing. */
    public void drawValues(PageWriter writer) {
    }

    public void drawLabels(PageWriter writer) {
        this.drawValues(writer);
    }

    public void drawSeriesElements(PageWriter writer) {
        this.drawLabels(writer);
    }

    public float getMaximumValue() {
        return this.maxValue;
    }

    public void setMaxValue(float value) {
        this.maxValue = value;
    }

    public void setMaximumValue(float value) {
        this.setMaxValue(value);
    }

    public void applyMaxValue(float value) {
        this.setMaxValue(value);
    }

    public float getMinimumValue() {
        return this.minValue;
    }

    public float getMinValue() {
        return this.minValue;
    }

    public void setMinValue(float value) {
        this.minValue = value;
    }

    public void setMinimumValue(float value) {
        this.setMinValue(value);
    }

    public void applyMinValue(float value) {
        this.setMinValue(value);
    }

    /** Gets the number of positions the series has values at. */
    public float getMaxPosition() {
        return this.maxPosition;
    }

    public void setMaxPosition(float position) {
        this.maxPosition = position;
    }

    public float getMinPosition() {
        return this.minPosition;
    }

    public void setMinPosition(float position) {
        this.minPosition = position;
    }

    public float getMaxStackHeight() {
        return this.getMaxPosition();
    }

    public float getMaxStackedValue() {
        return this.getMaxStackHeight();
    }

    public Calendar getMinimumDate() {
        return this.minDate;
    }

    public Calendar getMaximumDate() {
        return this.maxDate;
    }

    /** Takes a date into the dates of the series, if earlier than those it has. */
    public void setMinDate(Calendar date) {
        if (this.minDate == null || date.before(this.minDate)) {
            this.minDate = date;
        }
    }

    /** Takes a date into the dates of the series, if later than those it has. */
    public void setMaxDate(Calendar date) {
        if (this.maxDate == null || date.after(this.maxDate)) {
            this.maxDate = date;
        }
    }
}
