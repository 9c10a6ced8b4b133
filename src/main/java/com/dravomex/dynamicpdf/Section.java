package com.dravomex.dynamicpdf;

/**
 * A run of pages numbered from their own starting page number.
 */
public class Section {
    private final int firstPageIndex;
    private final int startingPageNumber;
    private NumberingStyle numberingStyle = NumberingStyle.NUMERIC;
    private String prefix = "";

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

    /** Gets the style of the section's page numbers. */
    public NumberingStyle getNumberingStyle() {
        return this.numberingStyle;
    }

    /** Gets the text page numbering writes before the section's numbers. */
    public String getPrefix() {
        return this.prefix;
    }
}
