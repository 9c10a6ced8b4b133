package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of a percentage x-axis, at a percentage.
 */
public class PercentageXAxisLabel extends XAxisLabel {
    private final float value;

    public PercentageXAxisLabel(String text, float value) {
        super(text);
        this.value = value;
    }

    public float getValue() {
        return this.value;
    }
}
