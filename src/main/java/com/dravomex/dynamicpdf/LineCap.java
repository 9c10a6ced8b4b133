package com.dravomex.dynamicpdf;

/**
 * The shape of the ends of stroked lines (the PDF line cap style).
 */
public class LineCap {
    public static final LineCap BUTT = new LineCap(0);
    public static final LineCap ROUND = new LineCap(1);
    public static final LineCap PROJECTING_SQUARE = new LineCap(2);
    private final int value;

    private LineCap(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
