package com.dravomex.dynamicpdf;

/**
 * Vertical alignment of text in its box.
 */
public enum VAlign {
    TOP(1), CENTER(2), BOTTOM(3);

    private final int value;

    VAlign(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
