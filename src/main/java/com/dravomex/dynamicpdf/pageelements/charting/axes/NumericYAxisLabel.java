package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of a numeric y-axis, at a value.
 */
public class NumericYAxisLabel extends AxisLabel {
    private final float value;

    public NumericYAxisLabel(String text, float value) {
        super(text);
        this.value = value;
    }

    public float getValue() {
        return this.value;
    }
}
