package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.Color;

import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * A cell of a TableGrid table, set in the table's font, colours and padding.
 */
public class Cell {
    private final Row row;
    private final String text;
    private int columnSpan = 1;
    private int rowSpan = 1;
    private TextAlign align;
    private int columnIndex = -1;
    private int rowIndex = -1;

    Cell(Row row, String text) {
        this.row = row;
        this.text = text;
    }

    Row getRow() {
        return this.row;
    }

    public int getColumnSpan() {
        return this.columnSpan;
    }

    public void setColumnSpan(int columnSpan) {
        this.columnSpan = columnSpan;
    }

    public int getRowSpan() {
        return this.rowSpan;
    }

    public void setRowSpan(int rowSpan) {
        this.rowSpan = rowSpan;
    }

    /** Gets the alignment of the text: the cell's own, else the table's. */
    public TextAlign getAlign() {
        return this.align != null ? this.align : this.row.getGrid().textAlign;
    }

    public void setAlign(TextAlign align) {
        this.align = align;
    }

    void setIndices(int columnIndex, int rowIndex) {
        this.columnIndex = columnIndex;
        this.rowIndex = rowIndex;
    }

    /** Gets the grid column the cell starts in, -1 when it found no slot. */
    int getColumnIndex() {
        return this.columnIndex;
    }

    int getRowIndex() {
        return this.rowIndex;
    }

    /** Gets the cell's width: its columns', as far as the table has columns. */
    public float getWidth() {
        if (this.columnIndex < 0) {
            return 0;
        }
        ColumnList columns = this.row.getGrid().columns;
        float width = 0;
        for (int c = this.columnIndex; c < Math.min(this.columnIndex + this.columnSpan, columns.size()); c++) {
            width += columns.getColumn(c).getWidth();
        }
        return width;
    }

    /** Gets the text broken into lines within the cell's width less its padding. */
    public TextLineList getTextLines() {
        TableGrid grid = this.row.getGrid();
        return grid.font.getTextLines(this.text.toCharArray(), this.getWidth() - 2 * grid.padding, grid.fontSize);
    }

    /** Gets the height the text needs with the padding. */
    float getRequiredHeight() {
        return this.getTextLines().getRequiredHeight(0) + 2 * this.row.getGrid().padding;
    }

    /** Draws the cell's background, text and border in the box. */
    void draw(CellBox box) {
        TableGrid grid = this.row.getGrid();
        if (grid.background != null) {
            new Rectangle(box.x, box.y, box.width, box.height, null, grid.background, 0).draw(box.getWriter());
        }
        Label label = new Label(this.text, box.x + grid.padding, box.y + grid.padding, box.width - 2 * grid.padding,
                box.height - 2 * grid.padding, grid.font, grid.fontSize, this.getAlign());
        label.setTextColor(grid.textColor);
        label.setVAlign(grid.verticalAlign);
        label.setTag(box.getTag());
        this.tag = box.getTag();
        label.draw(box.getWriter());
        new Rectangle(box.x, box.y, box.width, box.height, grid.borderColor, null, grid.lineWidth).draw(box.getWriter());
    }

    // What the structure attributes of a tagged cell read.
    private Tag tag;

    public Color getBackgroundColor() {
        return this.row.getGrid().background;
    }

    public Color getTextColor() {
        return this.row.getGrid().textColor;
    }

    public float getPadding() {
        return this.row.getGrid().padding;
    }

    /** Gets the height the cell's text and padding need. */
    public float getHeight() {
        return this.getRequiredHeight();
    }

    /** Tells whether the text runs right to left: grid cells draw it left to right. */
    public boolean getRightToLeft() {
        return false;
    }

    /** Tells whether the text is underlined: grid cells draw it without a line. */
    public boolean getUnderline() {
        return false;
    }

    /** Gets the tag the cell was last drawn with in a tagged document, or null. */
    public Tag getTag() {
        return this.tag;
    }
}
