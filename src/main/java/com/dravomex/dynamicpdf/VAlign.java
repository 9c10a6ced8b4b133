package com.dravomex.dynamicpdf;

/**
 * Vertical alignment of text in its box.
 */
public enum VAlign {
    TOP, CENTER, BOTTOM
}
