package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of a percentage y-axis, at a percentage.
 */
public class PercentageYAxisLabel extends AxisLabel {
    private final float value;

    public PercentageYAxisLabel(String text, float value) {
        super(text);
        this.value = value;
    }

    public float getValue() {
        return this.value;
    }
}
