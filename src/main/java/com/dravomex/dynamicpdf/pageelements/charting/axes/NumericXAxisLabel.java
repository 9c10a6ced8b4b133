package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of a numeric x-axis, at a value.
 */
public class NumericXAxisLabel extends XAxisLabel {
    private final float value;

    public NumericXAxisLabel(String text, float value) {
        super(text);
        this.value = value;
    }

    public float getValue() {
        return this.value;
    }
}
