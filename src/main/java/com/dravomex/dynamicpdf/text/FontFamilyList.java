package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.FontFamily;

import java.util.ArrayList;

/**
 * The font families formatted text may name in its font tags.
 */
public class FontFamilyList {
    private final ArrayList<FontFamily> families = new ArrayList<FontFamily>();

    public void add(FontFamily family) {
        this.families.add(family);
    }

    /** Gets the family of a name (case ignored), or null. */
    public FontFamily get(String name) {
        for (FontFamily family : this.families) {
            if (family.getName().equalsIgnoreCase(name)) {
                return family;
            }
        }
        return null;
    }
}
