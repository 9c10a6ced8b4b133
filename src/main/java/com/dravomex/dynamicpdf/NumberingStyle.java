package com.dravomex.dynamicpdf;

/**
 * How numbers are written: digits, letters, roman numerals, or not at all.
 */
public enum NumberingStyle {
    NUMERIC(0), ALPHABETIC_LOWER_CASE(1), ALPHABETIC_UPPER_CASE(2), ROMAN_LOWER_CASE(3), ROMAN_UPPER_CASE(4), NONE(5);

    private final int value;

    NumberingStyle(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
