package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;

/**
 * A row of a TableLayout table: its cells and how it is laid out on the current page.
 */
public class Row2 {
    private final TableLayout table;
    private final float height;
    private final Cell2List cells;
    private CellDefault cellDefault;
    private int spanRows = 1;
    private int index;
    private float actualHeight = -1;
    private float calculatedHeight = -1;
    private boolean laidOut;
    private int splitStart = -1;

    Row2(TableLayout table, float height) {
        this.table = table;
        this.height = height;
        this.cells = new Cell2List(this);
    }

    TableLayout getTable() {
        return this.table;
    }

    public Cell2List getCells() {
        return this.cells;
    }

    /** Gets the settings of the row's cells, created on first use. */
    public CellDefault getCellDefault() {
        if (this.cellDefault == null) {
            this.cellDefault = new CellDefault(this.table);
        }
        return this.cellDefault;
    }

    /** Gets the settings of the row's cells, or null when none were asked for. */
    CellDefault peekCellDefault() {
        return this.cellDefault;
    }

    /**
     * Places the row's cells in the [column][row] grid: each in the first free slot of the
     * row, over the slots its spans cover within the grid. A cell left without a slot gets the
     * grid column -1.
     */
    void fillCells(int row, Cell2[][] grid) {
        int column = 0;
        for (int i = 0; i < this.cells.size(); i++) {
            Cell2 cell = this.cells.getCell2(i);
            while (column < grid.length && grid[column][row] != null) {
                column++;
            }
            if (column >= grid.length) {
                cell.setGridPosition(-1, row);
                continue;
            }
            cell.setGridPosition(column, row);
            int columnEnd = Math.min(column + cell.getColumnSpan(), grid.length);
            int rowEnd = Math.min(row + cell.getRowSpan(), grid[column].length);
            for (int c = column; c < columnEnd; c++) {
                for (int r = row; r < rowEnd; r++) {
                    if (grid[c][r] == null) {
                        grid[c][r] = cell;
                    }
                }
            }
            column = columnEnd;
        }
    }

    /** Gets the number of rows, from this one, joined to it by row spans. */
    int getSpanRows() {
        return this.spanRows;
    }

    void setSpanRows(int spanRows) {
        this.spanRows = spanRows;
    }

    void setIndex(int index) {
        this.index = index;
    }

    /**
     * Gets the row's full height: its own height, or more when a cell's content needs it. A
     * cell spanning rows adds what its content needs beyond those rows to the last of them.
     */
    public float getActualRowHeight() {
        if (this.actualHeight >= 0) {
            return this.actualHeight;
        }
        float rowHeight = this.height;
        Cell2[][] grid = this.table.getCellGrid();
        for (int column = 0; grid != null && column < grid.length; column++) {
            Cell2 cell = grid[column][this.index];
            if (cell == null || cell.getColumnIndex() != column) {
                continue;
            }
            int first = cell.getGridRow();
            int last = Math.min(first + cell.getRowSpan(), grid[column].length) - 1;
            if (last != this.index) {
                continue;
            }
            float above = 0;
            for (int r = first; r < last; r++) {
                above += this.table.getRows().getRow2(r).getActualRowHeight();
            }
            rowHeight = Math.max(rowHeight, cell.getFullHeight() - above);
        }
        this.actualHeight = rowHeight;
        return rowHeight;
    }

    /** Gets the height the row takes on the current page: its full height unless it was split. */
    float getCalculatedHeight() {
        return this.calculatedHeight >= 0 ? this.calculatedHeight : this.getActualRowHeight();
    }

    void setCalculatedHeight(float calculatedHeight) {
        this.calculatedHeight = calculatedHeight;
    }

    /** Gets the height the row was laid out to on the current page. */
    float getLayoutHeight() {
        return this.getCalculatedHeight();
    }

    void setLaidOut(boolean laidOut) {
        this.laidOut = laidOut;
    }

    /** Records the first row of the span group a split of this row starts from. */
    void setSplitStart(int splitStart) {
        this.splitStart = splitStart;
    }

    /** Clears the row's layout: heights are worked out again and its cells start over. */
    void reset() {
        this.actualHeight = -1;
        this.calculatedHeight = -1;
        this.laidOut = false;
        this.splitStart = -1;
        for (int i = 0; i < this.cells.size(); i++) {
            this.cells.getCell2(i).reset();
        }
    }

    // The tag of the row when it was last drawn in a tagged document.
    private Tag tag;

    /** Gets the tag the row was last drawn with in a tagged document, or null. */
    public Tag getTag() {
        return this.tag;
    }

    void setTag(Tag tag) {
        this.tag = tag;
    }

    /** Gets the height the row is drawn with. */
    public float getHeight() {
        return this.getActualRowHeight();
    }
}
