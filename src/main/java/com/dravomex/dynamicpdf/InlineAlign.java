package com.dravomex.dynamicpdf;

/**
 * How an inline element is aligned in its container (the InlineAlign attribute).
 */
public enum InlineAlign {
    START("Start"),
    CENTER("Center"),
    END("End");

    private final String name;

    InlineAlign(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
