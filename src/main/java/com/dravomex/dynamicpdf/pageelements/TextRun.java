package com.dravomex.dynamicpdf.pageelements;

/**
 * A piece of formatted text in one style: where it is in the text, its width and its spaces.
 */
class TextRun {
    private final int start;
    private int length;
    private float width;
    private float trailingWidth;
    private int spaceCount;
    private final FormattedTextAreaStyle style;

    TextRun(int start, FormattedTextAreaStyle style) {
        this.start = start;
        this.style = style;
    }

    /** Adds the next character of the text, of a width. */
    void add(char c, float charWidth) {
        this.length++;
        this.width += charWidth;
        if (c == ' ') {
            this.spaceCount++;
            this.trailingWidth += charWidth;
        } else {
            this.trailingWidth = 0;
        }
    }

    int getStart() {
        return this.start;
    }

    int getLength() {
        return this.length;
    }

    float getWidth() {
        return this.width;
    }

    /** Gets the width of the spaces the run ends with. */
    float getTrailingWidth() {
        return this.trailingWidth;
    }

    int getSpaceCount() {
        return this.spaceCount;
    }

    FormattedTextAreaStyle getStyle() {
        return this.style;
    }
}
