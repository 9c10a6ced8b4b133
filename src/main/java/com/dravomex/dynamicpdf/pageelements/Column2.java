package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a TableLayout table.
 */
public class Column2 {
    private final float width;
    private int spanColumns = 1;
    private CellDefault cellDefault;

    Column2(float width) {
        this.width = width;
    }

    public float getWidth() {
        return this.width;
    }

    /** Gets the number of columns, from this one, joined to it by column spans. */
    int getSpanColumns() {
        return this.spanColumns;
    }

    void setSpanColumns(int spanColumns) {
        this.spanColumns = spanColumns;
    }

    /** Gets the settings of the column's cells, created on first use. */
    public CellDefault getCellDefault() {
        if (this.cellDefault == null) {
            this.cellDefault = new CellDefault(null);
        }
        return this.cellDefault;
    }

    /** Gets the settings of the column's cells, or null when none were asked for. */
    CellDefault peekCellDefault() {
        return this.cellDefault;
    }
}
