package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Text laid out in a box, drawn as a label draws it: lines at the font's leading, with no
 * paragraph indent or spacing.
 */
public class TextArea extends Label {
    public TextArea(String text, float x, float y, float width, float height, Font font, float fontSize, TextAlign align) {
        super(text, x, y, width, height, font, fontSize, align);
    }

    /** Gets the lines the text is drawn in. */
    public TextLineList getLines() {
        return this.getTextLines();
    }

    public TextLineList lines() {
        return this.getTextLines();
    }

    /** Gets the distance between the baselines of the lines. */
    public float getLeading() {
        return this.getTextLines().getLeading();
    }

    /** Gets the indent of the first line of paragraphs: the text is drawn without one. */
    public float getParagraphIndent() {
        return 0;
    }

    /** Gets the space between paragraphs: the text is drawn without any. */
    public float getParagraphSpacing() {
        return 0;
    }

    @Override
    public byte getElementType() {
        return 65;
    }
}
