package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A y-axis of its own scale: a unit for each interval, drawn with its labels and titles.
 */
abstract class YAxisBase extends YAxis {
    YAxisBase(float offset) {
        super(offset);
        this.labels = new YAxisLabelList();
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
