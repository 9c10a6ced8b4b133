package com.dravomex.dynamicpdf.text;

/**
 * The outlines of a font loaded from a file, and what the file allows.
 */
public abstract class FontData {
    private final FontInfo info;

    protected FontData(FontInfo info) {
        this.info = info;
    }

    /** Gets what the font's licence allows (embedding). */
    public FontInfo getFontInfo() {
        return this.info;
    }

    /** Gets whether the font's characters can be written in a single-byte encoding. */
    public FontInfo getEncodingInfo() {
        return this.info;
    }
}
