package com.dravomex.dynamicpdf;

/**
 * The state of a check box or radio button (the checked attribute).
 */
public enum Checked {
    ON("on"),
    OFF("off"),
    NEUTRAL("neutral");

    private final String name;

    Checked(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
