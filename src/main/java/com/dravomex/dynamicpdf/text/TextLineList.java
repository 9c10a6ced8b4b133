package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The lines text is broken into: where each starts in the text, its length and its width.
 */
public class TextLineList {
    private int[] starts = new int[4];
    private int[] lengths = new int[4];
    private float[] widths = new float[4];
    private int count;

    public void add(int start, int length, float width) {
        if (this.count == this.starts.length) {
            this.starts = java.util.Arrays.copyOf(this.starts, this.count * 2);
            this.lengths = java.util.Arrays.copyOf(this.lengths, this.count * 2);
            this.widths = java.util.Arrays.copyOf(this.widths, this.count * 2);
        }
        this.starts[this.count] = start;
        this.lengths[this.count] = length;
        this.widths[this.count++] = width;
    }

    public int size() {
        return this.count;
    }

    public int getStart(int line) {
        return this.starts[line];
    }

    public int getLength(int line) {
        return this.lengths[line];
    }

    public float getWidth(int line) {
        return this.widths[line];
    }

    // The text the lines come from, and the box they are drawn in.
    private Font font;
    private char[] text;
    private float fontSize;
    private float boxWidth;
    private float boxHeight = Float.MAX_VALUE;

    /** Records the text, font and box width the lines were made for. */
    public void setSource(Font font, char[] text, float fontSize, float width) {
        this.font = font;
        this.text = text;
        this.fontSize = fontSize;
        this.boxWidth = width;
    }

    /** Gets the width of the box the lines are aligned in. */
    public float getWidth() {
        return this.boxWidth;
    }

    public void setWidth(float width) {
        this.boxWidth = width;
    }

    /** Gets the height of the box: the height set, else the height all lines need. */
    public float getHeight() {
        return this.boxHeight == Float.MAX_VALUE ? this.getRequiredHeight(0) : this.boxHeight;
    }

    /** Sets the height of the box: only the lines that fit in it are drawn (the first always). */
    public void setHeight(float height) {
        this.boxHeight = height;
    }

    /** Gets the height a number of lines take: the leading between them and one line's height. */
    public float getTextHeight(int lines) {
        if (lines <= 0) {
            return 0;
        }
        float lineHeight = (this.font.getAscent() - this.font.getDescent()) * this.fontSize / 1000;
        return (lines - 1) * this.font.getDefaultLeading(this.fontSize) + lineHeight;
    }

    /** Gets the height of the lines that are drawn. */
    public float getTextHeight() {
        return this.getTextHeight(this.getVisibleCount());
    }

    /** Gets the height the lines from a line on need. */
    public float getRequiredHeight(int from) {
        return this.getTextHeight(this.count - from);
    }

    private int getVisibleCount() {
        int lines = Math.min(1, this.count);
        while (lines < this.count && this.getTextHeight(lines + 1) <= this.boxHeight) {
            lines++;
        }
        return lines;
    }

    // Gets where a line starts when aligned in the box's width from its left edge x.
    private float getLineStart(int line, float x, TextAlign align) {
        float space = this.boxWidth - this.widths[line];
        return x + (align == TextAlign.CENTER ? space / 2 : align == TextAlign.RIGHT ? space : 0);
    }

    /**
     * Draws the lines that fit in the box from its top left corner, aligned in its width,
     * underlined if asked.
     */
    public void draw(PageWriter writer, float x, float y, TextAlign align, Color color, boolean underline, boolean rightToLeft) {
        int lines = this.getVisibleCount();
        float leading = this.font.getDefaultLeading(this.fontSize);
        float ascent = this.font.getAscent() * this.fontSize / 1000;
        float[] starts = new float[lines];
        writer.setGraphicsMode();
        writer.setTextMode();
        writer.setFont(this.font, this.fontSize);
        if (color != null) {
            writer.setFillColor(color);
        }
        for (int i = 0; i < lines; i++) {
            starts[i] = this.getLineStart(i, x, align);
            writer.write_Tm(starts[i], y + ascent + i * leading);
            writer.write_Tj_(this.text, this.starts[i], this.lengths[i], rightToLeft);
        }
        writer.setGraphicsMode();
        if (underline) {
            if (color != null) {
                writer.setStrokeColor(color);
            }
            writer.setLineWidth(this.fontSize * 0.05f);
            for (int i = 0; i < lines; i++) {
                float lineY = y + ascent + i * leading + this.fontSize * 0.1f;
                writer.write_m_(starts[i], lineY);
                writer.write_l_(starts[i] + this.widths[i], lineY);
                writer.write_S();
            }
        }
    }

    // Lines laid out a given leading apart in a box of a given height (form field appearances).
    private float leading = -1;
    private boolean overflow;

    /** Sets the leading of the lines and the height they must fit in. */
    public void setLayout(float leading, float height) {
        this.leading = leading;
        this.overflow = this.count * leading > height;
    }

    /** Gets the distance between the baselines of the lines. */
    public float getLeading() {
        return this.leading >= 0 ? this.leading : this.font.getDefaultLeading(this.fontSize);
    }

    /** Tells whether the lines are taller than the height they were laid out in. */
    public boolean hasOverflow() {
        return this.overflow;
    }

    /** Draws the lines, a leading apart, into a content stream from a top left corner. */
    public void draw(OperatorWriter writer, float x, float y, TextAlign align, Color color, boolean underline, boolean rightToLeft) {
        float leading = this.getLeading();
        float baseLine = this.font.getBaseLine(this.fontSize, leading);
        writer.write_BT();
        writer.write_Tf(this.font, this.fontSize);
        color.drawFill(writer);
        for (int i = 0; i < this.count; i++) {
            float start = this.getLineStart(i, x, align);
            writer.writeOperator("Tm", 1, 0, 0, 1, writer.getDimensions().pdfX(start), writer.getDimensions().pdfY(y + baseLine + i * leading));
            char[] line = java.util.Arrays.copyOfRange(this.text, this.starts[i], this.starts[i] + this.lengths[i]);
            writer.write_Tj_(line, rightToLeft);
        }
        writer.write_ET();
        if (underline) {
            color.drawStroke(writer);
            writer.write_w_(this.fontSize * 0.05f);
            for (int i = 0; i < this.count; i++) {
                float start = this.getLineStart(i, x, align);
                float lineY = y + baseLine + i * leading + this.fontSize * 0.1f;
                writer.write_m_(start, lineY);
                writer.write_l_(start + this.widths[i], lineY);
                writer.writeOperator("S");
            }
        }
    }

    /** Tells whether there are no lines. */
    public boolean hasNoLines() {
        return this.count == 0;
    }

    /** Gets the indent of the first line of paragraphs: lines are drawn without one. */
    public float getParagraphIndent() {
        return 0;
    }

    /** Gets the space between paragraphs: lines are drawn without any. */
    public float getParagraphSpacing() {
        return 0;
    }
}
