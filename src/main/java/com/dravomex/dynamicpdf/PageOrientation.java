package com.dravomex.dynamicpdf;

/**
 * Orientation of a page.
 */
public enum PageOrientation {
    PORTRAIT, LANDSCAPE
}
