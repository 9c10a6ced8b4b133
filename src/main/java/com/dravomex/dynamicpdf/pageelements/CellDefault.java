package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * The settings the cells of a table, a column or a row take unless they set their own.
 */
public class CellDefault {
    private CellTextStyle textStyle;
    private Border border;
    private CellPadding padding;

    CellDefault(TableLayout table) {
    }

    CellTextStyle getTextStyle() {
        if (this.textStyle == null) {
            this.textStyle = new CellTextStyle();
        }
        return this.textStyle;
    }

    public Border getBorder() {
        if (this.border == null) {
            this.border = new Border((TableLayout) null);
        }
        return this.border;
    }

    /** Gets the border, or null when none was asked for. */
    Border peekBorder() {
        return this.border;
    }

    public CellPadding getPadding() {
        if (this.padding == null) {
            this.padding = new CellPadding();
        }
        return this.padding;
    }

    /** Gets the padding, or null when none was asked for. */
    CellPadding peekPadding() {
        return this.padding;
    }

    public void setFont(Font font) {
        this.getTextStyle().set(CellTextStyle.FONT, font);
    }

    public void setFontSize(float fontSize) {
        this.getTextStyle().set(CellTextStyle.FONT_SIZE, fontSize);
    }

    public void setAlign(TextAlign align) {
        this.getTextStyle().set(CellTextStyle.ALIGN, align);
    }

    public void setVAlign(VAlign vAlign) {
        this.getTextStyle().set(CellTextStyle.V_ALIGN, vAlign);
    }

    public void setTextColor(Color textColor) {
        this.getTextStyle().set(CellTextStyle.TEXT_COLOR, textColor);
    }

    public void setRightToLeft(InheritableBoolean rightToLeft) {
        this.getTextStyle().set(CellTextStyle.RIGHT_TO_LEFT, rightToLeft);
    }

    public void setUnderline(InheritableBoolean underline) {
        this.getTextStyle().set(CellTextStyle.UNDERLINE, underline);
    }

    /** Sets the distance between baselines; Float.MIN_VALUE leaves it to the font. */
    public void setLeading(float leading) {
        this.getTextStyle().set(CellTextStyle.LEADING, leading);
        if (leading != Float.MIN_VALUE) {
            this.getTextStyle().set(CellTextStyle.AUTO_LEADING, InheritableBoolean.FALSE);
        }
    }

    public void setAutoLeading(InheritableBoolean autoLeading) {
        this.getTextStyle().set(CellTextStyle.AUTO_LEADING, autoLeading);
    }

    public void setParagraphIndent(float paragraphIndent) {
        this.getTextStyle().set(CellTextStyle.PARAGRAPH_INDENT, paragraphIndent);
    }

    public void setParagraphSpacing(float paragraphSpacing) {
        this.getTextStyle().set(CellTextStyle.PARAGRAPH_SPACING, paragraphSpacing);
    }

    /** Gets the background colour: cells of a TableLayout have none (null). */
    public Color getBackgroundColor() {
        return null;
    }

    public Color getTextColor() {
        return this.getTextStyle().getTextColor();
    }
}
