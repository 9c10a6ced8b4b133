package com.dravomex.dynamicpdf;

/**
 * Horizontal alignment of text.
 */
public enum TextAlign {
    LEFT, CENTER, RIGHT, JUSTIFY
}
