package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

/**
 * An x-axis of percentages, up to 100 %, for 100 % stacked bar series.
 */
public class PercentageXAxis extends XAxis {
    public PercentageXAxis() {
        super(0);
        this.labels = new XAxisLabelList();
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
        for (double value : this.getLabelValues()) {
            list.add(new PercentageXAxisLabel(format(value) + "%", (float) value));
        }
        this.labels.setLabels(list);
    }
}
