package com.dravomex.dynamicpdf.pageelements.charting.axes;


/**
 * A y-axis of values: its range and labels worked out from the data.
 */
public class NumericYAxis extends YAxisBase {
    public NumericYAxis() {
        super(0);
    }

    /** Labels every interval of the range when the labels are automatic. */
    @Override
    public void processLabels() {
        if (!this.labels.getAutoLabels()) {
            return;
        }
        java.util.ArrayList list = new java.util.ArrayList();
        for (double value : this.getLabelValues()) {
            list.add(new NumericYAxisLabel(format(value), (float) value));
        }
        this.labels.setLabels(list);
    }
}
