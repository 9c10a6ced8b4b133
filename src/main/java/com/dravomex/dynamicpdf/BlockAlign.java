package com.dravomex.dynamicpdf;

/**
 * How a block is aligned in its container (the BlockAlign attribute).
 */
public enum BlockAlign {
    BEFORE("Before"),
    MIDDLE("Middle"),
    AFTER("After"),
    JUSTIFY("Justify");

    private final String name;

    BlockAlign(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
