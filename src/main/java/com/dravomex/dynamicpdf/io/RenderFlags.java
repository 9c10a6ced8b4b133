package com.dravomex.dynamicpdf.io;

/**
 * The flag the predictor decoder tests in its loops; it stays false.
 */
class RenderFlags {
    static boolean enabled;
}
