package com.dravomex.dynamicpdf;

/**
 * A run of pages numbered from their own starting page number.
 */
public class Section {
    private final int firstPageIndex;
    private final int startingPageNumber;

    public Section(int firstPageIndex, int startingPageNumber) {
        this.firstPageIndex = firstPageIndex;
        this.startingPageNumber = startingPageNumber;
    }

    public int getFirstPageIndex() {
        return this.firstPageIndex;
    }

    public int getStartingPageNumber() {
        return this.startingPageNumber;
    }
}
