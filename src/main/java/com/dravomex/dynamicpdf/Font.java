package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A font: the standard Helvetica family and Courier-Bold (not embedded, WinAnsiEncoding), with
 * their metrics.
 */
public class Font extends Resource {
    // Glyph widths (1/1000 em) of the WinAnsiEncoding codes 32 to 255, two base-36 digits each,
    // from the Nimbus Sans metrics, which match Helvetica's; the oblique faces share them.
    private static final String REGULAR_WIDTHS = "7q7q9vfgfgopij5b9999atg87q997q7qfgfgfgfgfgfgfgfgfgfg7q7qg8g8g8fgs7ijijk2k2ijgzlmk27qdwijfgn5k2lmijlmk2ijgzk2ijq8ijijgz7q7q7qd1fg99fgfgdwfgfg7qfgfg6666dw66n5fgfgfgfg99dw7qfgdwk2dwdwdw9a789ag89qfg9q66fg99rsfgfg99rsij99rs9qgz9q9q666699999qfgrs99rsdw99q89qdwij7q99fgfgfgfg78fg99khaafgg899kh99b4g8999999fgex7q9999a5fgn6n6n6gzijijijijijijrsk2ijijijij7q7q7q7qk2k2lmlmlmlmlmg8lmk2k2k2k2ijijgzfgfgfgfgfgfgopdwfgfgfgfg7q7q7q7qfgfgfgfgfgfgfgg8gzfgfgfgfgdwfgdw";
    private static final String BOLD_WIDTHS = "7q99d6fgfgopk26m9999atg87q997q7qfgfgfgfgfgfgfgfgfgfg9999g8g8g8gzr3k2k2k2k2ijgzlmk27qfgk2gzn5k2lmijlmk2ijgzk2ijq8ijijgz997q99g8fg99fggzfggzfg99gzgz7q7qfg7qopgzgzgzgzatfg99gzfglmfgfgdwat7satg89qfg9q7qfgdwrsfgfg99rsij99rs9qgz9q9q7q7qdwdw9qfgrs99rsfg99q89qdwij7q99fgfgfgfg7sfg99khaafgg899kh99b4g8999999gzfg7q9999a5fgn6n6n6gzk2k2k2k2k2k2rsk2ijijijij7q7q7q7qk2k2lmlmlmlmlmg8lmk2k2k2k2ijijgzfgfgfgfgfgfgopfgfgfgfgfg7q7q7q7qgzgzgzgzgzgzgzg8gzgzgzgzgzfggzfg";
    private static Font helvetica;
    private static Font helveticaBold;
    private static Font helveticaOblique;
    private static Font helveticaBoldOblique;
    private static Font courierBold;
    private final String name;
    private final short[] widths = new short[224];
    private final int ascent;
    private final int descent;

    protected Font(String name, String widths, int ascent, int descent) {
        this.name = name;
        for (int i = 0; i < 224; i++) {
            this.widths[i] = (short) Integer.parseInt(widths.substring(2 * i, 2 * i + 2), 36);
        }
        this.ascent = ascent;
        this.descent = descent;
    }

    /** For fonts that give their own metrics and write their own objects. */
    protected Font() {
        this.name = null;
        this.ascent = 0;
        this.descent = 0;
    }

    public static synchronized Font getHelvetica() {
        if (helvetica == null) {
            helvetica = new CoreLatinFont("Helvetica", REGULAR_WIDTHS, 729, -218);
        }
        return helvetica;
    }

    public static synchronized Font getHelveticaBold() {
        if (helveticaBold == null) {
            helveticaBold = new CoreLatinFont("Helvetica-Bold", BOLD_WIDTHS, 729, -218);
        }
        return helveticaBold;
    }

    public static synchronized Font getHelveticaOblique() {
        if (helveticaOblique == null) {
            helveticaOblique = new CoreLatinFont("Helvetica-Oblique", REGULAR_WIDTHS, 729, -213);
        }
        return helveticaOblique;
    }

    public static synchronized Font getHelveticaBoldOblique() {
        if (helveticaBoldOblique == null) {
            helveticaBoldOblique = new CoreLatinFont("Helvetica-BoldOblique", BOLD_WIDTHS, 729, -218);
        }
        return helveticaBoldOblique;
    }

    /** Gets Courier-Bold: every glyph 600/1000 em wide. */
    public static synchronized Font getCourierBold() {
        if (courierBold == null) {
            courierBold = new CoreLatinFont("Courier-Bold", "go".repeat(224), 629, -157);
        }
        return courierBold;
    }

    /** Gets the byte a character is written as: its WinAnsiEncoding code, or '?'. */
    public static byte encode(char c) {
        byte code = DocumentWriter.encodeChar(c);
        return code == 0 ? (byte) '?' : code;
    }

    /** Gets the ascent in 1/1000 em. */
    public float getAscent() {
        return this.ascent;
    }

    /** Gets the descent in 1/1000 em (negative, below the baseline). */
    public float getDescent() {
        return this.descent;
    }

    /** Gets the distance between baselines for a font size. */
    public float getDefaultLeading(float size) {
        return size * 1.2f;
    }

    /** Gets the width of a glyph in 1/1000 em. */
    public float getGlyphWidth(char c) {
        return this.widths[(encode(c) & 255) - 32];
    }

    public float getTextWidth(String text, float size) {
        return this.getTextWidth(text.toCharArray(), 0, text.length(), size);
    }

    public float getTextWidth(char[] text, float size) {
        return this.getTextWidth(text, 0, text.length, size);
    }

    /** Gets the distance from the top of a line to its baseline: the ascent, below half the space the leading adds. */
    public float getBaseLine(float size, float leading) {
        return (leading - (this.ascent - this.descent) * size / 1000) / 2 + this.ascent * size / 1000;
    }

    public float getTextWidth(char[] text, int start, int length, float size) {
        float width = 0;
        for (int i = start; i < start + length; i++) {
            width += this.getGlyphWidth(text[i]);
        }
        return width * size / 1000;
    }

    /**
     * Breaks text into lines no wider than a width: at line feeds, else after the last space
     * that fits, else (a word wider than the line) between characters.
     */
    public TextLineList getTextLines(char[] text, float width, float size) {
        TextLineList lines = new TextLineList();
        lines.setSource(this, text, size, width);
        int start = 0;
        while (true) {
            float lineWidth = 0;
            int lastSpace = -1;
            int i = start;
            for (; i < text.length && text[i] != '\n'; i++) {
                float glyph = this.getGlyphWidth(text[i]) * size / 1000;
                if (lineWidth + glyph > width && i > start) {
                    break;
                }
                if (text[i] == ' ') {
                    lastSpace = i;
                }
                lineWidth += glyph;
            }
            int end = i;
            int next = i + 1;
            if (i < text.length && text[i] != '\n') {
                if (text[i] != ' ' && lastSpace > start) {
                    end = lastSpace;
                }
                next = text[i] == ' ' || lastSpace > start ? end + 1 : end;
            }
            while (end > start && text[end - 1] == ' ') {
                end--;
            }
            lines.add(start, end - start, this.getTextWidth(text, start, end - start, size));
            if (i >= text.length) {
                return lines;
            }
            start = next;
            while (text[i] != '\n' && start < text.length && text[start] == ' ') {
                start++;
            }
        }
    }

    // Form fields: the name the font has in the resources of a field's appearance.
    private String formFontName;

    /** Gets the name the font is given in the resources of form field appearances. */
    public String getResourceName() {
        return "F" + this.getUid();
    }

    public String getFormFontName() {
        return this.formFontName;
    }

    public void setFormFontName(String name) {
        this.formFontName = name;
    }

    /** Tells whether the font is one of a form read from another document. */
    public boolean isFormFont() {
        return false;
    }

    /** Breaks text into lines a leading apart, telling whether they overflow a height. */
    public TextLineList getTextLinesWithLeading(char[] text, float width, float height, float size, float leading) {
        TextLineList lines = this.getTextLines(text, width, size);
        lines.setLayout(leading, height);
        lines.setHeight(height);
        return lines;
    }

    /** Breaks text into lines at the font's default leading, telling whether they overflow a height. */
    public TextLineList getTextLines(char[] text, float width, float height, float size) {
        return this.getTextLinesWithLeading(text, width, height, size, this.getDefaultLeading(size));
    }

    /** Writes a reference to the font's object. */
    public void writeReference(DocumentWriter writer) {
        writer.writeReference(this);
    }

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName("Type1");
        writer.writeName("BaseFont");
        writer.writeName(this.name);
        writer.writeName("Encoding");
        writer.writeName("WinAnsiEncoding");
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    /** Writes a reference to the font's object. */
    public void drawReference(DocumentWriter writer) {
        writer.writeReference(this);
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.FONT;
    }

    /** Gets the ascent for a font size, in points. */
    public float getAscender(float size) {
        return this.ascent * size / 1000;
    }

    /** Gets the descent for a font size, in points (negative). */
    public float getDescender(float size) {
        return this.descent * size / 1000;
    }
}
