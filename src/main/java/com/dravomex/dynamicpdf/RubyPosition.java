package com.dravomex.dynamicpdf;

/**
 * Where ruby text is placed (the RubyPosition attribute).
 */
public enum RubyPosition {
    BEFORE("Before"),
    AFTER("After"),
    WARICHU("Warichu"),
    INLINE("Inline");

    private final String name;

    RubyPosition(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
