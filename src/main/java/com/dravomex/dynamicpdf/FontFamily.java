package com.dravomex.dynamicpdf;

/**
 * The faces of a font family by name: regular, bold, italic and bold italic.
 */
public class FontFamily {
    private final String name;
    private final Font regular;
    private final Font bold;
    private final Font italic;
    private final Font boldItalic;

    public FontFamily(String name, Font regular, Font bold, Font italic, Font boldItalic) {
        this.name = name;
        this.regular = regular;
        this.bold = bold;
        this.italic = italic;
        this.boldItalic = boldItalic;
    }

    /** Gets the Helvetica family of the standard fonts. */
    public static FontFamily getHelvetica() {
        return new FontFamily("Helvetica", Font.getHelvetica(), Font.getHelveticaBold(), Font.getHelveticaOblique(), Font.getHelveticaBoldOblique());
    }

    public String getName() {
        return this.name;
    }

    /** Gets the face for a weight and slant. */
    public Font getFont(boolean bold, boolean italic) {
        return bold ? (italic ? this.boldItalic : this.bold) : (italic ? this.italic : this.regular);
    }
}
