package com.dravomex.dynamicpdf;

/**
 * What a table header cell heads (the Scope attribute).
 */
public enum Scope {
    ROW("Row"),
    COLUMN("Column"),
    BOTH("Both");

    private final String name;

    Scope(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
