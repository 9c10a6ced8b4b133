package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A table laid out by TableGrid: its leading rows repeat on every page, and the rows that do
 * not fit in its height go on in the table getOverflowRows gives, to be placed on a next page.
 */
public class Table extends TaggablePageElement {
    private final TableGrid grid;
    private final float x;
    private final float y;
    private final float height;
    private final int startRow;

    /** Creates a table placed at x, y whose pages hold rows up to a height; its columns make its width. */
    public Table(float x, float y, float height) {
        this(new TableGrid(), x, y, height, 0);
    }

    private Table(TableGrid grid, float x, float y, float height, int startRow) {
        this.grid = grid;
        this.x = x;
        this.y = y;
        this.height = height;
        this.startRow = startRow;
    }

    public ColumnList getColumns() {
        return this.grid.columns;
    }

    public RowList getRows() {
        return this.grid.rows;
    }

    /** Sets how many leading rows repeat at the top of every page. */
    public void setRepeatRowHeaderCount(int count) {
        this.grid.rowCount = count;
        this.grid.rowHeightsNeedCompute = true;
    }

    /** Sets the space between the cells' borders and their text. */
    public void setCellPadding(float padding) {
        this.grid.padding = padding;
    }

    /** Gets the table of the rows that do not fit, or null. */
    public Table getOverflowRows() {
        int last = this.getEndRow();
        if (last >= this.grid.rows.size() - 1) {
            return null;
        }
        return new Table(this.grid, this.x, this.y, this.height, last + 1);
    }

    @Override
    public void draw(PageWriter writer) {
        // In a tagged document the table's element holds a row element for each row drawn and a
        // cell element for each cell; an artifact marks every cell's content.
        boolean tagged = writer.getDocument().getTag() != null;
        if (tagged) {
            if (this.getTag() == null) {
                this.setTag(new StructureElement(TagType.getTable(), true));
            }
        }
        int last = this.getEndRow();
        float top = this.y;
        int first = this.startRow;
        if (this.grid.rowCount > 0) {
            this.grid.getTotalHeight();
            top = this.drawRows(writer, 0, this.grid.rowEnd - 1, top);
            first = Math.max(first, this.grid.rowEnd);
        }
        this.drawRows(writer, first, last, top);
    }

    /** Draws rows first to last from top, and gives where they end. */
    private float drawRows(PageWriter writer, int first, int last, float top) {
        Tag tag = writer.getDocument().getTag() != null ? this.getTag() : null;
        float[] tops = new float[last - first + 2];
        tops[0] = top;
        for (int r = first; r <= last; r++) {
            tops[r - first + 1] = tops[r - first] + this.grid.rows.getRow(r).getActualRowHeight();
        }
        for (int r = first; r <= last; r++) {
            Tag rowTag = cellParent(tag, r);
            this.grid.rows.getRow(r).setTag(rowTag);
            CellList cells = this.grid.rows.getRow(r).getCellList();
            for (int i = 0; i < cells.size(); i++) {
                Cell cell = cells.getCell(i);
                if (cell.getColumnIndex() == -1) {
                    continue;
                }
                float left = this.x;
                for (int c = 0; c < cell.getColumnIndex(); c++) {
                    left += this.grid.columns.getColumn(c).getWidth();
                }
                int end = Math.min(r + cell.getRowSpan() - 1, last);
                CellBox box = new CellBox(writer, left, tops[r - first], cell.getWidth(), tops[end - first + 1] - tops[r - first]);
                box.setTag(cellTag(rowTag, i, this.grid.rowCount > 0 && r < this.grid.rowEnd));
                box.setTable(this);
                cell.draw(box);
            }
        }
        return tops[last - first + 1];
    }

    /** Gets the row element a row's cells go under (an artifact stays the tag of every cell). */
    static Tag cellParent(Tag tableTag, int row) {
        if (tableTag == null || !tableTag.isStructureElement()) {
            return tableTag;
        }
        StructureElement element = new StructureElement(TagType.getTableRow(), true);
        element.setParent((StructureElement) tableTag);
        element.setOrder(row);
        return element;
    }

    /** Gets the tag of a cell: a header or data cell under its row's element. */
    static Tag cellTag(Tag rowTag, int column, boolean header) {
        if (rowTag == null || !rowTag.isStructureElement()) {
            return rowTag;
        }
        StructureElement element = new StructureElement(header ? TagType.getTableHeader() : TagType.getTableData(), true);
        element.setParent((StructureElement) rowTag);
        element.setOrder(column);
        return element;
    }

    // What the structure attributes of a tagged table read.
    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    /** Gets the angle the table is turned by: tables are drawn upright. */
    public float getAngle() {
        return 0;
    }

    public Color getBackgroundColor() {
        return this.grid.background;
    }

    public Color getBorderColor() {
        return this.grid.borderColor;
    }

    public float getBorderWidth() {
        return this.grid.lineWidth;
    }

    public float getPadding() {
        return this.grid.padding;
    }

    public Color getTextColor() {
        return this.grid.textColor;
    }

    /** Gets the first row this page holds. */
    public int getStartRow() {
        return this.startRow;
    }

    /** Gets the last row this page holds. */
    public int getEndRow() {
        return this.grid.findRowIndex(this.startRow, this.height);
    }

    public int getStartColumn() {
        return 0;
    }

    /** Gets the number of columns. */
    public int getEndColumn() {
        return this.grid.columns.size();
    }

    public int getRepeatRowHeaderCount() {
        return this.grid.rowCount;
    }

    /** Gets the number of leading columns repeated: a grid repeats none. */
    public int getRepeatColumnHeaderCount() {
        return 0;
    }

    public int headerColumnCount() {
        return 0;
    }

    /** Gets the width of the columns. */
    public float getVisibleWidth() {
        float width = 0;
        for (int c = 0; c < this.grid.columns.size(); c++) {
            width += this.grid.columns.getColumn(c).getWidth();
        }
        return width;
    }

    /** Gets the height of the rows this page holds, the repeated header rows included. */
    public float getVisibleHeight() {
        float height = 0;
        int first = this.startRow;
        if (this.grid.rowCount > 0) {
            height += this.grid.getTotalHeight();
            first = Math.max(first, this.grid.rowEnd);
        }
        for (int r = first; r <= this.getEndRow(); r++) {
            height += this.grid.rows.getRow(r).getActualRowHeight();
        }
        return height;
    }

    @Override
    public byte getElementType() {
        return 48;
    }

    /** Gets the width of the table: the width of its columns. */
    public float getWidth() {
        return this.getVisibleWidth();
    }
}
