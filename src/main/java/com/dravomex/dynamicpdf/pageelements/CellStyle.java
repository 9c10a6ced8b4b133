package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.TextAlign;

/**
 * The style a cell is drawn with, resolved from its own, its row's, its column's and the
 * table's settings.
 */
public class CellStyle {
    private CellTextStyle textStyle;
    private Border border;
    private CellPadding padding;

    public CellTextStyle getTextStyle() {
        return this.textStyle;
    }

    void setTextStyle(CellTextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public Border getBorder() {
        return this.border;
    }

    void setBorder(Border border) {
        this.border = border;
    }

    public CellPadding getPadding() {
        return this.padding;
    }

    void setPadding(CellPadding padding) {
        this.padding = padding;
    }

    public TextAlign getAlign() {
        return this.textStyle.getAlign();
    }

    public Color getTextColor() {
        return this.textStyle.getTextColor();
    }

    public InheritableBoolean getUnderline() {
        return this.textStyle.isUnderline() ? InheritableBoolean.TRUE : InheritableBoolean.FALSE;
    }

    public InheritableBoolean getRightToLeft() {
        return this.textStyle.get(CellTextStyle.RIGHT_TO_LEFT) == InheritableBoolean.TRUE ? InheritableBoolean.TRUE : InheritableBoolean.FALSE;
    }

    /** Gets the background colour: cells of a TableLayout have none (null). */
    public Color getBackgroundColor() {
        return null;
    }
}
