package com.dravomex.dynamicpdf.text;

/**
 * The data of a font with TrueType (glyf) outlines.
 */
public class OutlineFontData extends FontData {

    public OutlineFontData(FontInfo info) {
        super(info);
    }
}
