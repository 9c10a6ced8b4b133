/*
 * Turns a form field found in a page's annotation array into a resource of the output document,
 * and keeps the object number it was created with.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;

/**
 * An item of a page's annotation array that is a form field (a field and its widget in one).
 */
class FieldEntry implements ResourceEntry {

    private final PdfFormField field;
    private final int objectNumber;

    FieldEntry(PdfFormField field, int objectNumber) {
        this.field = field;
        this.objectNumber = objectNumber;
    }

    PdfFormField getField() {
        return this.field;
    }

    @Override
    public Resource createResource(Document document, FormFieldList list, boolean includeResource,
            boolean includeMarkup, int flags, boolean master) {
        // Without markup, nothing is produced and the field is not added to the list. The resource
        // and master arguments are not used.
        if (!includeMarkup) {
            return null;
        }
        // The field is recorded in the list, when one is given, before its resource is created
        // with the given flags.
        if (list != null) {
            list.add(this.field);
        }
        return this.field.createField(flags);
    }

    @Override
    public int getOriginalObjectNumber() {
        return this.objectNumber;
    }
}
