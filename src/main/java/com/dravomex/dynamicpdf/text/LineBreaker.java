package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * Breaks text into the lines that fit a box.
 */
public class LineBreaker {
    private static final LineBreaker DEFAULT = new LineBreaker();

    public static LineBreaker getDefault() {
        return DEFAULT;
    }

    /**
     * Breaks part of text into lines no wider than a width, keeping those whose leading fits a
     * height (the first line always).
     */
    public TextLineList getLines(char[] text, int start, int length, float width, float height, Font font, float fontSize) {
        char[] part = java.util.Arrays.copyOfRange(text, start, start + length);
        TextLineList all = font.getTextLines(part, width, fontSize);
        float leading = font.getDefaultLeading(fontSize);
        TextLineList lines = new TextLineList();
        for (int i = 0; i < all.size() && (i == 0 || (i + 1) * leading <= height); i++) {
            lines.add(all.getStart(i), all.getLength(i), all.getWidth(i));
        }
        lines.setSource(font, part, fontSize, width);
        return lines;
    }
}
