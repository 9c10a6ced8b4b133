package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The rows of a TableLayout table.
 */
public class Row2List {
    private final ArrayList<Row2> rows = new ArrayList<Row2>();
    private TableLayout table;

    void setTable(TableLayout table) {
        this.table = table;
    }

    /** Adds a row of a least height: its cells' content makes it taller. */
    public Row2 add(float height) {
        Row2 row = new Row2(this.table, height);
        this.rows.add(row);
        this.table.setCellsDirty(true);
        this.table.setRowOffsetsDirty(true);
        this.table.setRowSpansDirty(true);
        this.table.setRowHeightsDirty(true);
        this.table.setCellStyles(null);
        return row;
    }

    public Row2 getRow2(int index) {
        return this.rows.get(index);
    }

    public int size() {
        return this.rows.size();
    }
}
