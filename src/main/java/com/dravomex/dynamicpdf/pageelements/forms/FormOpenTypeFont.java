package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * A font loaded from a file that does not map the printable ASCII characters, given to a list
 * box's default resources in its place.
 */
public class FormOpenTypeFont extends FormFieldFont {

    public FormOpenTypeFont(OpenTypeFont font, LineBreaker lineBreaker) {
        super(font, lineBreaker);
    }
}
