package com.dravomex.dynamicpdf.pageelements;

/**
 * Where a list bullet or a bar code's text sits in its area.
 */
public enum Align {
    LEFT(0), CENTER(1), RIGHT(2);

    private final int value;

    Align(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
