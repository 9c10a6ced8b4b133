package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * The fonts of a form's default resources (DR), each once.
 */
public class FormFontList {
    private final ArrayList fonts = new ArrayList();

    /** Adds a font unless an equal one is in the list. */
    public void add(Font font) {
        if (font != null && this.find(font) == null) {
            this.fonts.add(font);
        }
    }

    /** Gets the font of the list equal to a font, or null. */
    public Font find(Font font) {
        int index = this.fonts.indexOf(font);
        return index < 0 ? null : (Font) this.fonts.get(index);
    }

    /** Writes the font dictionary: each font by its resource name. */
    void draw(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        for (int i = 0; i < this.fonts.size(); i++) {
            Font font = (Font) this.fonts.get(i);
            writer.writeName(font.getResourceName());
            font.writeReference(writer);
        }
        writer.writeDictionaryClose();
    }
}
