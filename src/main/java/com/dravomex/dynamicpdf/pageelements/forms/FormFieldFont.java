package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A font loaded from a file as the default resources of a form give it to the viewer, which
 * types with it: its metrics and objects are the font's; lines break with a line breaker.
 */
public class FormFieldFont extends Font {
    private final OpenTypeFont font;
    private final LineBreaker lineBreaker;

    public FormFieldFont(OpenTypeFont font, LineBreaker lineBreaker) {
        this.font = font;
        this.lineBreaker = lineBreaker;
    }

    @Override
    public float getAscent() {
        return this.font.getAscent();
    }

    @Override
    public float getDescent() {
        return this.font.getDescent();
    }

    @Override
    public float getGlyphWidth(char c) {
        return this.font.getGlyphWidth(c);
    }

    @Override
    public TextLineList getTextLines(char[] text, float width, float size) {
        return this.lineBreaker.getLines(text, 0, text.length, width, Float.MAX_VALUE, this.font, size);
    }

    @Override
    public int getRequiredPdfObjects() {
        return this.font.getRequiredPdfObjects();
    }

    @Override
    public void draw(DocumentWriter writer) {
        this.font.draw(writer);
    }

    /** Equal to a form font of the same kind made of the same font. */
    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == this.getClass() && ((FormFieldFont) other).font == this.font;
    }

    @Override
    public int hashCode() {
        return this.font.hashCode();
    }
}
