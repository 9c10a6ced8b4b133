package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * A y-axis of percentages, up to 100 %, for 100 % stacked series.
 */
public class PercentageYAxis extends YAxis {
    public PercentageYAxis() {
        this(0);
    }

    public PercentageYAxis(float offset) {
        super(offset);
        this.labels = new YAxisLabelList();
    }

    /** Takes the percentages of a series: up to 100, down to its lowest negative share. */
    @Override
    public void includeSeries(XYSeries series) {
        this.includeData(Math.max(-100, Math.min(0, series.getMinValue())), 100);
    }

    /** Labels every interval of the range when the labels are automatic. */
    @Override
    public void processLabels() {
        if (!this.labels.getAutoLabels()) {
            return;
        }
        java.util.ArrayList list = new java.util.ArrayList();
        int count = Math.round((this.maximum - this.minimum) / this.interval);
        for (int i = 0; i <= count; i++) {
            double value = (double) this.minimum + i * (double) this.interval;
            list.add(new PercentageYAxisLabel(format(value) + "%", (float) value));
        }
        this.labels.setLabels(list);
    }

    @Override
    public float getIntervalWidth() {
        return this.getUnitSize();
    }

    @Override
    public float getMinimumSpan() {
        return this.getOriginIndex();
    }

    @Override
    public void finishLayout() {
        this.computeScale();
    }

    @Override
    public void draw(PageWriter writer) {
        this.drawAxis(writer);
    }

    @Override
    public void drawTitle(PageWriter writer) {
        this.drawLabelsAndTitles(writer);
    }
}
