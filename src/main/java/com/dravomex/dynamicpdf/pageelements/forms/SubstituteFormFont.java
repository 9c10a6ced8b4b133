package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * Stands in, in a text field's default resources, for a font loaded from a file whose licence
 * does not allow embedding: measured as the font, written as Helvetica (not embedded).
 */
public class SubstituteFormFont extends FormFieldFont {

    public SubstituteFormFont(OpenTypeFont font, LineBreaker lineBreaker) {
        super(font, lineBreaker);
    }

    @Override
    public int getRequiredPdfObjects() {
        return 1;
    }

    @Override
    public void draw(DocumentWriter writer) {
        Font.getHelvetica().draw(writer);
    }
}
