package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The border of a form field (BS): its width and style, solid (S), dashed (D), beveled (B),
 * inset (I) or underline (U).
 */
public class BorderStyle {
    /** Borders of width 1 of each style the structure attributes tell apart (compared by identity). */
    public static final BorderStyle SOLID = new BorderStyle(1, 'S');
    public static final BorderStyle DASHED = new BorderStyle(1, 'D');
    public static final BorderStyle INSET = new BorderStyle(1, 'I');
    private final int type;
    private final int width;

    /** Creates a border of a width and style: the letter of its PDF name, S, D, B, I or U. */
    public BorderStyle(int width, char type) {
        this.type = type;
        this.width = width;
    }

    public int getBorderWidth() {
        return this.width;
    }

    /** Gets the style: the character of its PDF name. */
    public int getType() {
        return this.type;
    }

    /** Writes the border style dictionary (BS) of a widget. */
    public void draw(DocumentWriter writer) {
        writer.writeName("BS");
        writer.writeDictionaryOpen();
        writer.writeName("W");
        writer.writeNumber(this.width);
        writer.writeName("S");
        writer.writeName((byte) this.type);
        if (this.type == 'D') {
            writer.writeName("D");
            writer.writeArrayOpen();
            writer.writeNumber(3);
            writer.writeArrayClose();
        }
        writer.writeDictionaryClose();
    }
}
