package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.CharStringCursor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

import java.util.IdentityHashMap;

/**
 * A table laid out by TableLayout: its leading rows repeat on every page, and the rows that
 * do not fit in its height go on in the table getOverflowRows gives, to be placed on a next
 * page. Splittable cells carry the lines that do not fit over to it.
 */
public class Table2 extends TaggablePageElement {
    private final TableLayout layout;
    private final float x;
    private final float y;
    private final float height;
    private final int startRow;
    private final int splitRow;
    private int firstRow;
    private int lastRow = -1;
    private boolean split;
    private float[] heights;
    private final IdentityHashMap<Cell2, TextLineList> lines = new IdentityHashMap<Cell2, TextLineList>();
    private final IdentityHashMap<Cell2, int[]> shown = new IdentityHashMap<Cell2, int[]>();

    /** Creates a table placed at x, y whose pages hold rows up to a height; its columns make its width. */
    public Table2(float x, float y, float height) {
        this(new TableLayout(), x, y, height, 0, -1);
    }

    private Table2(TableLayout layout, float x, float y, float height, int startRow, int splitRow) {
        this.layout = layout;
        this.x = x;
        this.y = y;
        this.height = height;
        this.startRow = startRow;
        this.splitRow = splitRow;
    }

    public Column2List getColumns() {
        return this.layout.getColumns();
    }

    public Row2List getRows() {
        return this.layout.getRows();
    }

    /** Gets the settings all cells take unless their column, row or themselves set their own. */
    public CellDefault getCellDefault() {
        return this.layout.getCellDefault();
    }

    /** Sets how many leading rows repeat at the top of every page. */
    public void setRepeatRowHeaderCount(int count) {
        this.layout.setRowCount(count);
        this.layout.setRowHeightsDirty(true);
    }

    /** Works out, once, the rows this page holds, their heights and the lines each of their cells shows. */
    private void layOut() {
        if (this.lastRow >= 0) {
            return;
        }
        Row2 row = this.splitRow >= 0 ? this.layout.getRows().getRow2(this.splitRow) : null;
        this.lastRow = this.layout.findBreakWithRow(this.startRow, this.height, row, this.splitRow,
                new CharStringCursor(Integer.MIN_VALUE));
        this.split = this.layout.isPendingSplit();
        this.firstRow = this.startRow == 0 && this.layout.getRowCount() > 0 ? this.layout.getLastRow() : this.startRow;
        this.heights = new float[this.lastRow + 1];
        for (int r = 0; r <= this.lastRow; r++) {
            if (r >= this.layout.getLastRow() && r < this.firstRow) {
                continue;
            }
            this.heights[r] = this.layout.getRows().getRow2(r).getCalculatedHeight();
            Cell2List cells = this.layout.getRows().getRow2(r).getCells();
            for (int i = 0; i < cells.size(); i++) {
                Cell2 cell = cells.getCell2(i);
                if (cell.getLines() != null) {
                    int end = cell.getSplittable() && cell.isLaidOut() ? cell.getLineIndex() : cell.getLines().size();
                    this.lines.put(cell, cell.getLines());
                    this.shown.put(cell, new int[] {cell.getStartLine(), end});
                }
            }
        }
    }

    /** Gets the table of the rows (or the rest of the split row) that do not fit, or null. */
    public Table2 getOverflowRows() {
        this.layOut();
        if (this.split) {
            Row2 row = this.layout.getRows().getRow2(this.lastRow);
            float rest = 0;
            for (int i = 0; i < row.getCells().size(); i++) {
                Cell2 cell = row.getCells().getCell2(i);
                if (cell.getLines() != null) {
                    cell.carryOver();
                }
                rest = Math.max(rest, cell.getRequiredHeight());
            }
            row.setCalculatedHeight(rest);
            return new Table2(this.layout, this.x, this.y, this.height, this.lastRow, this.lastRow);
        }
        if (this.lastRow >= this.layout.getRows().size() - 1) {
            return null;
        }
        return new Table2(this.layout, this.x, this.y, this.height, this.lastRow + 1, -1);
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
        this.layOut();
        float top = this.y;
        if (this.layout.getRowCount() > 0) {
            top = this.drawRows(writer, 0, this.layout.getLastRow() - 1, top);
        }
        float bottom = this.drawRows(writer, this.firstRow, this.lastRow, top);
        Cell2.drawBorder(writer, this.layout.getBorder(), this.x, this.y, this.getVisibleWidth(), bottom - this.y);
    }

    /** Draws rows first to last from top, and gives where they end. */
    private float drawRows(PageWriter writer, int first, int last, float top) {
        Tag tag = writer.getDocument().getTag() != null ? this.getTag() : null;
        float[] tops = new float[last - first + 2];
        tops[0] = top;
        for (int r = first; r <= last; r++) {
            tops[r - first + 1] = tops[r - first] + this.heights[r];
        }
        for (int r = first; r <= last; r++) {
            Tag rowTag = Table.cellParent(tag, r);
            this.layout.getRows().getRow2(r).setTag(rowTag);
            Cell2List cells = this.layout.getRows().getRow2(r).getCells();
            for (int i = 0; i < cells.size(); i++) {
                Cell2 cell = cells.getCell2(i);
                if (cell.getColumnIndex() == -1) {
                    continue;
                }
                float left = this.x;
                for (int c = 0; c < cell.getColumnIndex(); c++) {
                    left += this.layout.getColumns().getColumn2(c).getWidth();
                }
                int end = Math.min(r + cell.getRowSpan() - 1, last);
                int[] shown = this.shown.get(cell);
                Cell2Context context = new Cell2Context(writer, left, tops[r - first], cell.getWidth(), tops[end - first + 1] - tops[r - first]);
                context.setTag(Table.cellTag(rowTag, i, this.layout.getRowCount() > 0 && r < this.layout.getLastRow()));
                context.setTable(this);
                cell.setTag(context.getTag());
                if (context.getTag() != null) {
                    context.getTag().write(writer, null);
                }
                cell.draw(context, this.lines.get(cell), shown == null ? 0 : shown[0], shown == null ? 0 : shown[1]);
                if (context.getTag() != null) {
                    Tag.endTaggedContent(writer);
                }
            }
        }
        return tops[last - first + 1];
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

    /** Gets the first row this page holds. */
    public int getStartRow() {
        this.layOut();
        return this.firstRow;
    }

    /** Gets the last row this page holds. */
    public int getEndRow() {
        this.layOut();
        return this.lastRow;
    }

    public int getStartColumn() {
        return 0;
    }

    /** Gets the number of columns. */
    public int getEndColumn() {
        return this.layout.getColumns().size();
    }

    public int getRepeatRowHeaderCount() {
        return this.layout.getRowCount();
    }

    /** Gets the number of leading columns repeated: a layout repeats none. */
    public int getRepeatColumnHeaderCount() {
        return 0;
    }

    public int headerColumnCount() {
        return 0;
    }

    /** Gets the width of the columns. */
    public float getVisibleWidth() {
        float width = 0;
        for (int c = 0; c < this.layout.getColumns().size(); c++) {
            width += this.layout.getColumns().getColumn2(c).getWidth();
        }
        return width;
    }

    /** Gets the height of the rows this page holds, the repeated header rows included. */
    public float getVisibleHeight() {
        this.layOut();
        float height = 0;
        for (int r = 0; r < this.heights.length; r++) {
            if (r < this.layout.getLastRow() && this.layout.getRowCount() > 0 || r >= this.firstRow) {
                height += this.heights[r];
            }
        }
        return height;
    }

    @Override
    public byte getElementType() {
        return 80;
    }

    /** Gets the width of the table: the width of its columns. */
    public float getWidth() {
        return this.getVisibleWidth();
    }
}
