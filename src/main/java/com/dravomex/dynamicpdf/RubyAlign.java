package com.dravomex.dynamicpdf;

/**
 * How ruby text is aligned (the RubyAlign attribute).
 */
public enum RubyAlign {
    START("Start"),
    CENTER("Center"),
    END("End"),
    JUSTIFY("Justify"),
    DISTRIBUTE("Distribute");

    private final String name;

    RubyAlign(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
