package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The border of a form field (BS): its width and style, solid (S), dashed (D), beveled (B),
 * inset (I) or underline (U).
 */
public class BorderStyle {
    private final int type;
    private final int width;

    private BorderStyle(char type, int width) {
        this.type = type;
        this.width = width;
    }

    public static BorderStyle getSolid(int width) {
        return new BorderStyle('S', width);
    }

    public static BorderStyle getDashed(int width) {
        return new BorderStyle('D', width);
    }

    public static BorderStyle getBeveled(int width) {
        return new BorderStyle('B', width);
    }

    public static BorderStyle getInset(int width) {
        return new BorderStyle('I', width);
    }

    public static BorderStyle getUnderline(int width) {
        return new BorderStyle('U', width);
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
