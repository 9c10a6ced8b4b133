package com.dravomex.dynamicpdf.pageelements.charting.axes;


/**
 * An x-axis of values (the value axis of bar charts): its range and labels worked out from the data.
 */
public class NumericXAxis extends XAxis {
    public NumericXAxis() {
        super(0);
        this.labels = new XAxisLabelList();
    }

    /** Labels every interval of the range when the labels are automatic. */
    @Override
    public void processLabels() {
        if (!this.labels.getAutoLabels()) {
            return;
        }
        java.util.ArrayList list = new java.util.ArrayList();
        for (double value : this.getLabelValues()) {
            list.add(new NumericXAxisLabel(format(value), (float) value));
        }
        this.labels.setLabels(list);
    }
}
