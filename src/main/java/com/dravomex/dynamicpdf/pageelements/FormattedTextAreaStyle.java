package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.FontFamily;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * The style text of a formatted text area starts with: font, paragraph layout, rise and
 * underline. Tags in the text change a copy of it.
 */
public class FormattedTextAreaStyle {
    public FontStyle font;
    public ParagraphStyle paragraph;
    public float textRise;
    public boolean underline;
    /** The line part of the style: the leading of its font at its size when the style was made. */
    public LineSpacing line;

    public FormattedTextAreaStyle(FontFamily fontFamily, float fontSize, boolean preserveWhiteSpace) {
        this.font = new FontStyle(fontFamily, fontSize, Grayscale.getBlack(), false, false);
        this.paragraph = new ParagraphStyle(0, 0, 0, 0, 0, TextAlign.LEFT, false, preserveWhiteSpace);
        this.line = new LineSpacing(this.getFont().getDefaultLeading(fontSize));
    }

    /** Copies a style, its font and paragraph parts included. */
    public FormattedTextAreaStyle(FormattedTextAreaStyle style) {
        this.font = new FontStyle(style.font.family, style.font.size, style.font.color, style.font.bold, style.font.italic);
        ParagraphStyle p = style.paragraph;
        this.paragraph = new ParagraphStyle(p.spacingBefore, p.spacingAfter, p.indent, p.leftIndent, p.rightIndent, p.align, p.allowOrphanLines, p.preserveWhiteSpace);
        this.textRise = style.textRise;
        this.underline = style.underline;
        this.line = new LineSpacing(style.line.leading);
    }

    /** Gets the face of the family for the style's weight and slant. */
    public Font getFont() {
        return this.font.family.getFont(this.font.bold, this.font.italic);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FormattedTextAreaStyle)) {
            return false;
        }
        FormattedTextAreaStyle style = (FormattedTextAreaStyle) other;
        return this.font.equals(style.font) && this.paragraph.equals(style.paragraph)
                && this.textRise == style.textRise && this.underline == style.underline;
    }

    @Override
    public int hashCode() {
        return this.font.hashCode() ^ this.paragraph.getHashCode();
    }

    /**
     * The font part of a style: family, size, colour, weight and slant.
     */
    public static class FontStyle {
        public FontFamily family;
        public float size;
        public Color color;
        public boolean bold;
        public boolean italic;

        FontStyle(FontFamily family, float size, Color color, boolean bold, boolean italic) {
            this.family = family;
            this.size = size;
            this.color = color;
            this.bold = bold;
            this.italic = italic;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof FontStyle)) {
                return false;
            }
            FontStyle style = (FontStyle) other;
            return this.family == style.family && this.size == style.size && this.color.equals(style.color)
                    && this.bold == style.bold && this.italic == style.italic;
        }

        @Override
        public int hashCode() {
            return Float.floatToIntBits(this.size) ^ this.color.hashCode() ^ (this.bold ? 1 : 0) ^ (this.italic ? 2 : 0);
        }
    }

    /**
     * The line part of a style: the distance between baselines.
     */
    public static class LineSpacing {
        public float leading;

        LineSpacing(float leading) {
            this.leading = leading;
        }
    }
}
