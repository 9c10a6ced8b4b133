package com.dravomex.dynamicpdf.pageelements.charting.axes;

import java.util.Calendar;

/**
 * A label of a date-time y-axis: a date, and its position in units of the axis.
 */
public class DateTimeYAxisLabel extends AxisLabel {
    private final Calendar value;
    private int numericValue;

    public DateTimeYAxisLabel(String text, Calendar value) {
        super(text);
        this.value = value;
    }

    public Calendar getValue() {
        return this.value;
    }

    public int getNumericValue() {
        return this.numericValue;
    }

    public void setNumericValue(int numericValue) {
        this.numericValue = numericValue;
    }
}
