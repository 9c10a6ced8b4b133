package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Where the data labels of a pie are placed: inside the slices, or outside with lines to them.
 */
public final class ScalarDataLabelPosition {
    public static final ScalarDataLabelPosition Inside = new ScalarDataLabelPosition(0);
    public static final ScalarDataLabelPosition OutsideWithConnectors = new ScalarDataLabelPosition(1);
    private final int value;

    private ScalarDataLabelPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
