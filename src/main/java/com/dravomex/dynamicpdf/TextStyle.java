package com.dravomex.dynamicpdf;

/**
 * The style of a bookmark's text: regular, italic, bold or both.
 */
public class TextStyle {
    public static final TextStyle REGULAR = new TextStyle(0);
    public static final TextStyle ITALIC = new TextStyle(1);
    public static final TextStyle BOLD = new TextStyle(2);
    public static final TextStyle BOLD_ITALIC = new TextStyle(3);

    private final int value;

    private TextStyle(int value) {
        this.value = value;
    }

    /** Gets the flags of the outline item's F entry. */
    public int getValue() {
        return this.value;
    }
}
