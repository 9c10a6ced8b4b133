package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * A field of an interactive form, written as an object of the document; flattening draws its
 * appearance onto the page instead.
 */
public abstract class FormField extends Resource {
    private final ArrayList childAnnotations = new ArrayList();

    /** Gets the widget annotations of the field written as objects of their own. */
    public ArrayList getChildFields() {
        return this.childAnnotations;
    }

    /** Writes references to the field's widget annotations. */
    public void drawChildAnnotations(DocumentWriter writer) {
        for (int i = 0; i < this.childAnnotations.size(); i++) {
            writer.writeReference((Resource) this.childAnnotations.get(i));
        }
    }

    /** Draws the field's appearance onto a page. */
    public abstract void flatten(PageWriter writer, int pageNumber);
}
