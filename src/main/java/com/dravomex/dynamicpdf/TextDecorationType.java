package com.dravomex.dynamicpdf;

/**
 * The line drawn with text (the TextDecorationType attribute).
 */
public enum TextDecorationType {
    NONE("None"),
    UNDERLINE("Underline"),
    OVERLINE("Overline"),
    LINETHROUGH("LineThrough");

    private final String name;

    TextDecorationType(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
