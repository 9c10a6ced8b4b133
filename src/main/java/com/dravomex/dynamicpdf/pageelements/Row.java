package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

import com.dravomex.dynamicpdf.Tag;

/**
 * A row of a TableGrid table.
 */
public class Row {
    private final TableGrid grid;
    private final float height;
    private final CellList cells;
    private int span = 1;
    private int index;

    Row(TableGrid grid, float height) {
        this.grid = grid;
        this.height = height;
        this.cells = new CellList(this);
    }

    TableGrid getGrid() {
        return this.grid;
    }

    public CellList getCellList() {
        return this.cells;
    }

    /** Gets the number of rows, from this one, joined to it by row spans. */
    int getSpan() {
        return this.span;
    }

    void setSpan(int span) {
        this.span = span;
    }

    /**
     * Places the row's cells in the [column][row] grid: each in the first free slot of the
     * row, over the slots its spans cover within the grid. A cell left without a slot stays out.
     */
    void fillGrid(int row, Cell[][] grid) {
        int column = 0;
        for (int i = 0; i < this.cells.size(); i++) {
            Cell cell = this.cells.getCell(i);
            while (column < grid.length && grid[column][row] != null) {
                column++;
            }
            if (column >= grid.length) {
                continue;
            }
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

    /** Clears the grid position of the row's cells. */
    void resetCellIndices() {
        for (int i = 0; i < this.cells.size(); i++) {
            this.cells.getCell(i).setIndices(-1, -1);
        }
    }

    /** Gives each of the row's cells the grid column where it starts; cells left out keep -1. */
    void setCellIndices(int row) {
        this.index = row;
        Cell[][] grid = this.grid.grid;
        for (int column = grid.length - 1; column >= 0; column--) {
            Cell cell = grid[column][row];
            if (cell != null && cell.getRow() == this) {
                cell.setIndices(column, row);
            }
        }
    }

    /**
     * Gets the row's full height: its own height, or more when a cell's text needs it. A cell
     * spanning rows adds what its text needs beyond those rows to the last of them.
     */
    public float getActualRowHeight() {
        float rowHeight = this.height;
        Cell[][] grid = this.grid.grid;
        for (int column = 0; grid != null && column < grid.length; column++) {
            Cell cell = grid[column][this.index];
            if (cell == null || cell.getColumnIndex() != column) {
                continue;
            }
            int first = cell.getRowIndex();
            int last = Math.min(first + cell.getRowSpan(), grid[column].length) - 1;
            if (last != this.index) {
                continue;
            }
            float above = 0;
            for (int r = first; r < last; r++) {
                above += this.grid.rows.getRow(r).getActualRowHeight();
            }
            rowHeight = Math.max(rowHeight, cell.getRequiredHeight() - above);
        }
        return rowHeight;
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

    public Color getBackgroundColor() {
        return this.grid.background;
    }

    public float getPadding() {
        return this.grid.padding;
    }
}
