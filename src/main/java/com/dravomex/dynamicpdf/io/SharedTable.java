package com.dravomex.dynamicpdf.io;

/**
 * The objects shared by several pages.
 */
class SharedTable {
    private int count;

    void add() {
        this.count++;
    }

    int getCount() {
        return this.count;
    }
}
