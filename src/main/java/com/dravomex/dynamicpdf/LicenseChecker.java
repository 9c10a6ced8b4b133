package com.dravomex.dynamicpdf;

/**
 * Tells which levels of the library are licensed. No licence key is held, so only the free
 * level (0) is.
 */
public class LicenseChecker {
    public static final int FREE_LEVEL = 0;

    public static boolean isProductLicensed(int level) {
        return level <= FREE_LEVEL;
    }
}
