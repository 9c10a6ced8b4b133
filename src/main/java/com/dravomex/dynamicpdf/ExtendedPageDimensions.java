package com.dravomex.dynamicpdf;

/**
 * The dimensions of a page that has boxes besides its media box (crop, trim, bleed and art boxes).
 */
public class ExtendedPageDimensions extends PageDimensions {
    private final Dimensions cropBox;
    private final Dimensions trimBox;
    private final Dimensions bleedBox;
    private final Dimensions artBox;

    public ExtendedPageDimensions(Dimensions mediaBox, Dimensions cropBox, Dimensions trimBox, Dimensions bleedBox,
            Dimensions artBox, Dimensions extraBox) {
        super(mediaBox, extraBox);
        this.cropBox = cropBox;
        this.trimBox = trimBox;
        this.bleedBox = bleedBox;
        this.artBox = artBox;
    }

    public Dimensions getCropBox() {
        return this.cropBox;
    }

    public Dimensions getTrimBox() {
        return this.trimBox;
    }

    public Dimensions getBleedBox() {
        return this.bleedBox;
    }

    public Dimensions getArtBox() {
        return this.artBox;
    }
}
