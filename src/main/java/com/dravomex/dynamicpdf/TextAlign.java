/*
 * Lists the horizontal text alignments, each with a numeric code from 1 to 4.
 */
package com.dravomex.dynamicpdf;

/**
 * Horizontal alignment of text.
 */
public enum TextAlign {
    LEFT(1), CENTER(2), RIGHT(3), JUSTIFY(4);

    private final int value;

    TextAlign(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
