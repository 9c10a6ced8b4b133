package com.dravomex.dynamicpdf;

/**
 * Flags the library's encoders read; all stay 0, which is their plain course.
 */
class GlobalSettings {
    static int converted;
    static int flowMode;
    static int removeFreeText;
}
