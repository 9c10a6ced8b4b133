package com.dravomex.dynamicpdf;

/**
 * How an element is placed in its container (the Placement attribute).
 */
public enum Placement {
    BLOCK("Block"),
    INLINE("Inline"),
    BEFORE("Before"),
    START("Start"),
    END("End");

    private final String name;

    Placement(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
