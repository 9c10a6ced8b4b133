package com.dravomex.dynamicpdf.pageelements;

/**
 * The style a cell is drawn with, resolved from its own, its row's, its column's and the
 * table's settings.
 */
public class CellStyle {
    private CellTextStyle textStyle;
    private Border border;
    private CellPadding padding;

    CellTextStyle getTextStyle() {
        return this.textStyle;
    }

    void setTextStyle(CellTextStyle textStyle) {
        this.textStyle = textStyle;
    }

    Border getBorder() {
        return this.border;
    }

    void setBorder(Border border) {
        this.border = border;
    }

    CellPadding getPadding() {
        return this.padding;
    }

    void setPadding(CellPadding padding) {
        this.padding = padding;
    }
}
