package com.dravomex.dynamicpdf;

/**
 * Horizontal alignment of text.
 */
public enum TextAlign {
    LEFT, CENTER, RIGHT, JUSTIFY;

    /** Gets the alignment's number: 0 left, 1 center, 2 right, 3 justify. */
    public int getValue() {
        return this.ordinal();
    }
}
