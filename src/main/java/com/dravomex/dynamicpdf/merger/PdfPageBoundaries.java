package com.dravomex.dynamicpdf.merger;

/**
 * The boxes of a page: media, crop, trim, bleed and art box.
 */
public enum PdfPageBoundaries {
    MEDIA_BOX(0), CROP_BOX(1), TRIM_BOX(2), BLEED_BOX(3), ART_BOX(4);

    private final int value;

    PdfPageBoundaries(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
