package com.dravomex.dynamicpdf.pageelements;

/**
 * What a page-numbering token stands for. TEXT marks a segment of literal text.
 */
public enum NumberingTokens {
    CURRENT_PAGE(0), TOTAL_PAGES(1), SECTION_PAGE(2), SECTION_TOTAL(3), SECTION_PREFIX(4), TEXT(-1);

    private final int value;

    NumberingTokens(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
