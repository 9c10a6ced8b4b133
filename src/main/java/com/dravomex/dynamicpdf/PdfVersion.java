package com.dravomex.dynamicpdf;

/**
 * The PDF versions a document can be written in.
 */
public enum PdfVersion {
    V1_3(13), V1_4(14), V1_5(15), V1_6(16), V1_7(17);

    private final int value;

    PdfVersion(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
