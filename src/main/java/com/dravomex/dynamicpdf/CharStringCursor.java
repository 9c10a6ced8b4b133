package com.dravomex.dynamicpdf;

/**
 * A position in data that a method moves for its caller.
 */
public class CharStringCursor {
    public int value;

    public CharStringCursor(int value) {
        this.value = value;
    }
}
