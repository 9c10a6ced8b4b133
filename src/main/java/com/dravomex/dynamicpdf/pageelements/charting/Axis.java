package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabel;
import com.dravomex.dynamicpdf.pageelements.charting.axes.AxisLabelList;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.util.Calendar;

/**
 * An axis of a plot area: its range (minimum, maximum and the interval between ticks, worked
 * out from the series drawn against it), its line and its labels.
 */
public abstract class Axis {
    public static boolean strictVerificationMode;
    protected AxisLabelList labels;
    protected float maximum;
    protected float minimum;
    protected float interval;
    protected float offset;
    protected Calendar minimumDate;
    protected Calendar maximumDate;
    protected String labelListFormat;
    private PlotArea plotArea;
    private final boolean visible = true;
    private final float lineWidth = 1;
    private final Color lineColor = Grayscale.getBlack();
    private final LineStyle lineStyle = LineStyle.getSolid();
    private final float labelOffset = 3;
    private float intervalPadding;
    private float dataMinimum;
    private float dataMaximum;
    private boolean hasData;

    protected Axis() {
    }

    protected Axis(float offset) {
        this.offset = offset;
    }

    public PlotArea getPlotArea() {
        return this.plotArea;
    }

    public void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    public float getOffset() {
        return this.offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public Color getLineColor() {
        return this.lineColor;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    /** Gets the space between the tick marks and the labels. */
    public float getLabelOffset() {
        return this.labelOffset;
    }

    public AxisLabelList getLabelList() {
        return this.labels;
    }

    /** Gets the format of date labels, or null. */
    public String getLabelFormat() {
        return this.labelListFormat;
    }

    /** Gets the space before the first and after the last value, in intervals. */
    public float getIntervalPadding() {
        return this.intervalPadding;
    }

    public void setIntervalPadding(float intervalPadding) {
        this.intervalPadding = intervalPadding;
    }

    public float getMargin() {
        return this.getIntervalPadding();
    }

    public float getStartOffset() {
        return this.getIntervalPadding();
    }

    public float getIntervalOffset() {
        return this.getIntervalPadding();
    }

    public float getBaseOffset() {
        return this.getIntervalPadding();
    }

    /** Gets the value between two ticks. */
    public float getIntervalValue() {
        return this.interval;
    }

    public void setIntervalValue(float interval) {
        this.interval = interval;
    }

    public float getScaleInterval() {
        return this.interval;
    }

    public float getAxisInterval() {
        return this.interval;
    }

    public float getIntervalSize() {
        return this.interval;
    }

    public int getInterval() {
        return Math.round(this.interval);
    }

    public float getMinimumValue() {
        return this.minimum;
    }

    public float getMinValue() {
        return this.minimum;
    }

    public float getMaximumValue() {
        return this.maximum;
    }

    public float getMaxValue() {
        return this.maximum;
    }

    /** Gets the length of one interval along the axis, in points. */
    public float getUnitSize() {
        return this.getIntervalWidth();
    }

    public abstract float getIntervalWidth();

    /** Gets the number of intervals from the start of the axis to 0. */
    public float getOriginIndex() {
        return this.getMinimumSpan();
    }

    public abstract float getMinimumSpan();

    public float getIntervalHeight() {
        return this.getUnitSize();
    }

    public float getUnitLength() {
        return this.getUnitSize();
    }

    public float getMinimum() {
        return this.getOriginIndex();
    }

    public float getUnitOffset() {
        return this.getOriginIndex();
    }

    public float getBaseIntervalCount() {
        return this.getOriginIndex();
    }

    /** Takes the values (or positions) of a series drawn against the axis into its data range. */
    public void includeSeries(XYSeries series) {
        this.includeData(series.getMinimumValue(), series.getMaximumValue());
    }

    /** Takes the positions of a series into the data range: from its first to its last value. */
    protected void includePositions(XYSeries series) {
        if (series instanceof StackedSeries) {
            ((StackedSeries) series).calculateMinPosition();
            ((StackedSeries) series).calculateMaxPosition();
        }
        this.includeData(series.getMinPosition(), series.getMaxStackedValue() - 1);
    }

    /** Makes the range run from the first to the last position of the data, one interval each. */
    protected void setPositionRange() {
        this.interval = 1;
        this.minimum = this.getDataMinimum();
        this.maximum = Math.max(this.minimum, this.getDataMaximum());
    }

    /** Gets the values of automatic labels: the minimum and each interval up to the maximum. */
    protected double[] getLabelValues() {
        int count = Math.round((this.maximum - this.minimum) / this.interval);
        double[] values = new double[Math.max(0, count + 1)];
        for (int i = 0; i <= count; i++) {
            values[i] = (double) this.minimum + i * (double) this.interval;
        }
        return values;
    }

    protected float getDataMinimum() {
        return this.dataMinimum;
    }

    protected float getDataMaximum() {
        return this.dataMaximum;
    }

    /** Widens the data range to hold two values. */
    protected void includeData(float low, float high) {
        if (!this.hasData) {
            this.dataMinimum = low;
            this.dataMaximum = high;
            this.hasData = true;
        } else {
            this.dataMinimum = Math.min(this.dataMinimum, low);
            this.dataMaximum = Math.max(this.dataMaximum, high);
        }
    }

    /**
     * Works out the range from the data: a tick spacing of 1, 2 or 5 times a power of ten giving
     * at most ten intervals, and the data's extremes (and 0) rounded out to whole intervals.
     */
    public void calculateRange() {
        float low = this.hasData ? Math.min(0, this.dataMinimum) : 0;
        float high = this.hasData ? Math.max(0, this.dataMaximum) : 1;
        if (high == low) {
            high = low + 1;
        }
        this.interval = 0;
        this.calculateInterval(high - low);
        this.minimum = (float) (Math.floor(low / this.interval) * this.interval);
        this.maximum = (float) (Math.ceil(high / this.interval) * this.interval);
    }

    /** Sets the interval to the smallest of 1, 2 or 5 times a power of ten that splits a range in at most ten. */
    public void calculateInterval(float range) {
        double raw = Math.abs(range) / 10.0;
        if (raw == 0) {
            this.interval = 1;
            return;
        }
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = power;
        if (step < raw) {
            step = 2 * power;
        }
        if (step < raw) {
            step = 5 * power;
        }
        if (step < raw) {
            step = 10 * power;
        }
        this.interval = (float) step;
    }

    /**
     * Works out the range from the series drawn against the axis, then its labels.
     */
    public void prepareLayout() {
        this.hasData = false;
        if (this.plotArea != null) {
            this.plotArea.getSeries().includeSeries(this);
        }
        this.calculateRange();
        if (this.labels != null) {
            this.labels.setAxis(this);
            this.processLabels();
            this.applyLabelDefaults();
        }
    }

    /** Gives the labels without a font, size or colour those of the list, else the chart's. */
    private void applyLabelDefaults() {
        Chart chart = this.plotArea == null ? null : this.plotArea.getChart();
        for (int i = 0; i < this.labels.size(); i++) {
            AxisLabel label = this.labels.getLabel(i);
            if (label.getFont() == null) {
                label.setFont(this.labels.getFont() != null || chart == null ? this.labels.getFont() : chart.getFont());
            }
            if (label.getFontSize() <= 0) {
                label.setFontSize(this.labels.getFontSize() > 0 || chart == null ? this.labels.getFontSize() : chart.getFontSize() * 0.8f);
            }
            if (label.getTextColor() == null) {
                label.setTextColor(this.labels.getTextColor() != null || chart == null ? this.labels.getTextColor() : chart.getTextColor());
            }
        }
    }

    /** Gets a value as label text: to six significant digits, without trailing zeros. */
    protected static String format(double value) {
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return new java.math.BigDecimal(value).round(new java.math.MathContext(6)).stripTrailingZeros().toPlainString();
    }

    /** Makes the labels of the range when the axis labels itself. */
    public void processLabels() {
    }

    /** Replaces the labels by those of a list. */
    public void applyLabels(AxisLabelList list) {
        this.labels.setLabels(list.getLabels());
    }

    /** Works out the size of an interval once the plot area has its size. */
    public abstract void finishLayout();

    /** Draws the axis line and tick marks. */
    public abstract void draw(PageWriter writer);

    /** Draws the labels and titles. */
    public abstract void drawTitle(PageWriter writer);
}
