package com.dravomex.dynamicpdf;

/**
 * The kind of a form field in the structure (the Role attribute of print fields).
 */
public enum Role {
    RB("rb"),
    CB("cb"),
    PB("pb"),
    TV("tv");

    private final String name;

    Role(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
