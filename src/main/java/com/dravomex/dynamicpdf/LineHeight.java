package com.dravomex.dynamicpdf;

/**
 * The height of lines of text when it is not a number (the LineHeight attribute).
 */
public enum LineHeight {
    NORMAL("Normal"),
    AUTO("Auto");

    private final String name;

    LineHeight(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
