package com.dravomex.dynamicpdf;

/**
 * Whether a document has been trapped: the Trapped entry of its information.
 */
public enum Trapped {
    TRUE("True"), FALSE("False"), UNKNOWN("Unknown");

    private final String name;

    Trapped(String name) {
        this.name = name;
    }

    /** Gets the name written for the entry. */
    public String getName() {
        return this.name;
    }
}
