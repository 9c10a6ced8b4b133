package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Text in a box: broken into lines within the box's width, aligned in it, and cut to the
 * lines that fit its height (the first line is always drawn).
 */
public class Label extends TaggablePageElement {
    private String text;
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private final Font font;
    private final float fontSize;
    private final TextAlign align;
    private VAlign vAlign = VAlign.TOP;
    private Color textColor = Grayscale.getBlack();

    public Label(String text, float x, float y, float width, float height, Font font, float fontSize, TextAlign align) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.font = font;
        this.fontSize = fontSize;
        this.align = align;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    public void setVAlign(VAlign vAlign) {
        this.vAlign = vAlign;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return this.width;
    }

    /** Gets the angle the label is turned by: labels are drawn upright. */
    public float getAngle() {
        return 0;
    }

    public TextAlign getAlign() {
        return this.align;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    /** Tells whether the text runs right to left: labels draw it left to right. */
    public boolean getRightToLeft() {
        return false;
    }

    /** Tells whether the text is underlined: labels draw it without a line. */
    public boolean getUnderline() {
        return false;
    }

    /** Gets the lines the text is broken into in the label's box. */
    public TextLineList getTextLines() {
        return this.font.getTextLines(this.text.toCharArray(), this.width, this.height, this.fontSize);
    }

    @Override
    public byte getElementType() {
        return 66;
    }

    @Override
    public void draw(PageWriter writer) {
        // In a tagged document the element's content is marked with its tag.
        boolean tagged = writer.getDocument().getTag() != null;
        if (tagged) {
            if (this.getTag() == null) {
                this.setTag(new StructureElement(TagType.getParagraph(), true));
            }
            this.getTag().write(writer, this);
        }
        char[] chars = this.text.toCharArray();
        TextLineList lines = this.font.getTextLines(chars, this.width, this.fontSize);
        float leading = this.font.getDefaultLeading(this.fontSize);
        float ascent = this.font.getAscent() * this.fontSize / 1000;
        float lineHeight = ascent - this.font.getDescent() * this.fontSize / 1000;
        int count = 1;
        // The 0.001 margin absorbs float rounding of a height summed from row tops (a table cell's).
        while (count < lines.size() && count * leading + lineHeight <= this.height + 0.001F) {
            count++;
        }
        float free = this.height - (count - 1) * leading - lineHeight;
        float top = this.y + ascent + (this.vAlign == VAlign.TOP ? 0 : this.vAlign == VAlign.CENTER ? free / 2 : free);
        writer.writeOperator("BT");
        writer.setFont(this.font, this.fontSize);
        this.textColor.drawFill(writer);
        for (int i = 0; i < count; i++) {
            float space = this.width - lines.getWidth(i);
            float offset = this.align == TextAlign.CENTER ? space / 2 : this.align == TextAlign.RIGHT ? space : 0;
            if (this.align == TextAlign.JUSTIFY) {
                int spaces = 0;
                for (int c = lines.getStart(i); c < lines.getStart(i) + lines.getLength(i); c++) {
                    spaces += chars[c] == ' ' ? 1 : 0;
                }
                boolean last = i == lines.size() - 1 || chars[lines.getStart(i) + lines.getLength(i)] == '\n';
                writer.writeOperator("Tw", last || spaces == 0 ? 0 : space / spaces);
            }
            writer.write_Tm(this.x + offset, top + i * leading);
            writer.write_Tj(chars, lines.getStart(i), lines.getLength(i));
        }
        if (this.align == TextAlign.JUSTIFY) {
            writer.writeOperator("Tw", 0F);
        }
        writer.writeOperator("ET");
        if (tagged) {
            Tag.endTaggedContent(writer);
        }
    }
}
