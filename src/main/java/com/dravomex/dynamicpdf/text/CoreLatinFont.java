package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * A standard Latin font of PDF viewers (Helvetica, Courier): not embedded, WinAnsiEncoding.
 */
public class CoreLatinFont extends Font {

    public CoreLatinFont(String name, String widths, int ascent, int descent) {
        super(name, widths, ascent, descent);
    }
}
