package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The cells of a row of a TableGrid table, in the order they take the free grid slots.
 */
public class CellList {
    private final ArrayList<Cell> cells = new ArrayList<Cell>();
    private final Row row;

    CellList(Row row) {
        this.row = row;
    }

    /** Adds a cell holding text. */
    public Cell add(String text) {
        Cell cell = new Cell(this.row, text);
        this.cells.add(cell);
        return cell;
    }

    Cell getCell(int index) {
        return this.cells.get(index);
    }

    public int size() {
        return this.cells.size();
    }
}
