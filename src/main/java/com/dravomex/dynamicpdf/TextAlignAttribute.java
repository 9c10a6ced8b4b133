package com.dravomex.dynamicpdf;

/**
 * How lines of text are aligned (the TextAlign attribute).
 */
public enum TextAlignAttribute {
    START("Start"),
    CENTER("Center"),
    END("End"),
    JUSTIFY("Justify");

    private final String name;

    TextAlignAttribute(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
