package com.dravomex.dynamicpdf;

/**
 * How list items are numbered (the ListNumbering attribute).
 */
public enum ListNumbering {
    NONE("None"),
    DISC("Disc"),
    CIRCLE("Circle"),
    SQUARE("Square"),
    DECIMAL("Decimal"),
    UPPERROMAN("UpperRoman"),
    LOWERROMAN("LowerRoman"),
    UPPERALPHA("UpperAlpha"),
    LOWERALPHA("LowerAlpha");

    private final String name;

    ListNumbering(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
