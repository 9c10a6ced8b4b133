package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of an indexed y-axis, at an index.
 */
public class IndexedYAxisLabel extends AxisLabel {
    private final int value;

    public IndexedYAxisLabel(String text, int value) {
        super(text);
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
