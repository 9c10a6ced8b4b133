package com.dravomex.dynamicpdf;

/**
 * The shape of the ends of stroked lines (the PDF line cap style).
 */
public enum LineCap {
    BUTT(0), ROUND(1), PROJECTING_SQUARE(2);

    private final int value;

    LineCap(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
