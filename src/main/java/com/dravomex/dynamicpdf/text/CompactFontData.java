package com.dravomex.dynamicpdf.text;

/**
 * The data of a font with CFF (compact font format) outlines.
 */
public class CompactFontData extends FontData {

    public CompactFontData(FontInfo info) {
        super(info);
    }
}
