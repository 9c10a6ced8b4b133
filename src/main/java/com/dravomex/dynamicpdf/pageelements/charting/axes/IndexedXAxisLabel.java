package com.dravomex.dynamicpdf.pageelements.charting.axes;

/**
 * A label of an indexed x-axis, at an index.
 */
public class IndexedXAxisLabel extends XAxisLabel {
    private final int value;

    public IndexedXAxisLabel(String text, int value) {
        super(text);
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
