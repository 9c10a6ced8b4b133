package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The rows of a TableGrid table.
 */
public class RowList {
    private final ArrayList<Row> rows = new ArrayList<Row>();
    private TableGrid grid;

    void setGrid(TableGrid grid) {
        this.grid = grid;
    }

    /** Adds a row of a least height: its cells' text makes it taller. */
    public Row add(float height) {
        Row row = new Row(this.grid, height);
        this.rows.add(row);
        this.grid.gridNeedsBuild = true;
        this.grid.rowsNeedUpdate = true;
        this.grid.rowSpansNeedResolve = true;
        this.grid.rowHeightsNeedCompute = true;
        return row;
    }

    public Row getRow(int index) {
        return this.rows.get(index);
    }

    public int size() {
        return this.rows.size();
    }
}
