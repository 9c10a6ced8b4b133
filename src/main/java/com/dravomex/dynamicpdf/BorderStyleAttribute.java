package com.dravomex.dynamicpdf;

/**
 * The style of a border (the BorderStyle and TBorderStyle attributes).
 */
public enum BorderStyleAttribute {
    NONE("None"),
    HIDDEN("Hidden"),
    DOTTED("Dotted"),
    DASHED("Dashed"),
    SOLID("Solid"),
    DOUBLE("Double"),
    GROOVE("Groove"),
    RIDGE("Ridge"),
    INSET("Inset"),
    OUTSET("Outset");

    private final String name;

    BorderStyleAttribute(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
