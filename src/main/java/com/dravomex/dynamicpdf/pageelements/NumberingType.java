package com.dravomex.dynamicpdf.pageelements;

/**
 * How a page number is written. NONE (7) takes the numbering style of the section.
 */
public enum NumberingType {
    NUMERIC(1), ALPHABETIC_LOWER_CASE(2), ALPHABETIC_UPPER_CASE(3), ROMAN_LOWER_CASE(4), ROMAN_UPPER_CASE(5), NONE(7);

    private final int value;

    NumberingType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
