/*
 * Keeps a TableLayout table's columns in the order they were added, and tells the table on each
 * add that its cached layout is out of date.
 */
package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The columns of a TableLayout table.
 */
public class Column2List {
    private final ArrayList<Column2> columns = new ArrayList<Column2>();
    private TableLayout table;

    void setTable(TableLayout table) {
        this.table = table;
    }

    /** Adds a column of a width. */
    public Column2 add(float width) {
        Column2 column = new Column2(width);
        this.columns.add(column);
        // This call reads the table set by setTable, so setTable must come first; the flags and
        // the cleared cell styles make the table recompute cells, spans, widths and styles.
        this.table.setCellsDirty(true);
        this.table.setColumnSpansDirty(true);
        this.table.setColumnWidthsDirty(true);
        this.table.setCellStyles(null);
        return column;
    }

    public Column2 getColumn2(int index) {
        return this.columns.get(index);
    }

    public int size() {
        return this.columns.size();
    }
}
