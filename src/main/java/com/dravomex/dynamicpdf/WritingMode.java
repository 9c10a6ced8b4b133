package com.dravomex.dynamicpdf;

/**
 * The direction text is written in (the WritingMode attribute).
 */
public enum WritingMode {
    LRTB("LrTb"),
    RLTB("RlTb"),
    TBRL("TbRl");

    private final String name;

    WritingMode(String name) {
        this.name = name;
    }

    /** Gets the name the value is written under. */
    @Override
    public String toString() {
        return this.name;
    }
}
