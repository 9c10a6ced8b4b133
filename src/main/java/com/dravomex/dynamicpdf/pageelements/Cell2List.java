package com.dravomex.dynamicpdf.pageelements;

import java.util.ArrayList;

/**
 * The cells of a row of a TableLayout table, in the order they take the free grid slots.
 */
public class Cell2List {
    private final ArrayList<Cell2> cells = new ArrayList<Cell2>();
    private final Row2 row;

    Cell2List(Row2 row) {
        this.row = row;
    }

    /** Adds a cell holding text. */
    public Cell2 add(String text) {
        Cell2 cell = new Cell2(this.row, text);
        this.cells.add(cell);
        return cell;
    }

    /** Adds a cell holding a page element of a height, placed from the cell's padded corner. */
    public Cell2 add(PageElement element, float height) {
        Cell2 cell = new Cell2(this.row, element, height);
        this.cells.add(cell);
        return cell;
    }

    Cell2 getCell2(int index) {
        return this.cells.get(index);
    }

    public int size() {
        return this.cells.size();
    }
}
