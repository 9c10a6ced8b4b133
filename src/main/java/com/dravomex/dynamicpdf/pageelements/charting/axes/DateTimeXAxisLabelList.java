package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * The labels of a date-time x-axis.
 */
public class DateTimeXAxisLabelList extends XAxisLabelList {
    public DateTimeXAxisLabelList() {
    }

    public void add(DateTimeXAxisLabel label) {
        this.addLabel(label);
    }
}
