package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The FNC1 mode of a QR code (null when it has none): GS1, or an industry application.
 */
public enum QrCodeFnc1 {
    GS1, INDUSTRY
}
