package com.dravomex.dynamicpdf.io;

/**
 * An object that opens a page in the file (the page dictionary), as the page table sees it.
 */
abstract class EntrySource {
    static boolean strictMode;

    abstract int getMark();

    abstract int getSize();

    abstract ObjectTable2 getChildren();

    /** Gets the file offset of the object. */
    int getPosition() {
        return this.getMark();
    }
}
