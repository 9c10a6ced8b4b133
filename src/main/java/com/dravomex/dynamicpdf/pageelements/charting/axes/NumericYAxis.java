package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A y-axis of values: its range and labels worked out from the data.
 */
public class NumericYAxis extends YAxis {
    public NumericYAxis() {
        this(0);
    }

    public NumericYAxis(float offset) {
        super(offset);
        this.labels = new YAxisLabelList();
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
            list.add(new NumericYAxisLabel(format(value), (float) value));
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
