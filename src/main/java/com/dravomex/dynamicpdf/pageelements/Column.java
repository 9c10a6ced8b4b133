package com.dravomex.dynamicpdf.pageelements;

/**
 * A column of a TableGrid table.
 */
public class Column {
    private final float width;
    private int span = 1;

    Column(float width) {
        this.width = width;
    }

    public float getWidth() {
        return this.width;
    }

    /** Gets the number of columns, from this one, joined to it by column spans. */
    int getSpan() {
        return this.span;
    }

    void setSpan(int span) {
        this.span = span;
    }
}
