package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * A y-axis of positions (the category axis of bar charts): one interval for each value of the series.
 */
public class IndexedYAxis extends YAxisBase {
    public IndexedYAxis() {
        super(0);
    }

    @Override
    public float getIntervalPadding() {
        return 0.5f;
    }

    /** Takes the positions of a series: from its first to its last value. */
    @Override
    public void includeSeries(XYSeries series) {
        this.includePositions(series);
    }

    /** Runs from the first to the last position, one interval each, with half an interval around. */
    @Override
    public void calculateRange() {
        super.calculateRange();
        this.setPositionRange();
    }

    /** Labels every position with its number (from 1) when the labels are automatic. */
    @Override
    public void processLabels() {
        if (!this.labels.getAutoLabels()) {
            return;
        }
        java.util.ArrayList list = new java.util.ArrayList();
        for (int i = (int) this.minimum; i <= (int) this.maximum; i++) {
            list.add(new IndexedYAxisLabel(String.valueOf(i + 1), i));
        }
        this.labels.setLabels(list);
    }
}
