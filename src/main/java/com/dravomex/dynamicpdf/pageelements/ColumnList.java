/*
 * Keeps a TableGrid table's columns in the order they were added, and flags the grid on each add
 * so that its layout is worked out again.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a TableGrid table.
 */
public class ColumnList {
    private final ArrayList<Column> columns = new ArrayList<Column>();
    private TableGrid grid;

    void setGrid(TableGrid grid) {
        this.grid = grid;
    }

    /** Adds a column of a width. */
    public Column add(float width) {
        Column column = new Column(width);
        this.columns.add(column);
        // This line reads the grid set by setGrid, so setGrid must come first; the four flags have
        // the grid, rows, column spans and column widths redone.
        this.grid.gridNeedsBuild = true;
        this.grid.rowsNeedUpdate = true;
        this.grid.columnSpansNeedResolve = true;
        this.grid.columnWidthsNeedCompute = true;
        return column;
    }

    public Column getColumn(int index) {
        return this.columns.get(index);
    }

    public int size() {
        return this.columns.size();
    }
}
