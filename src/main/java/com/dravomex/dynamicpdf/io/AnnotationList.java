package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.merger.PdfIndirectObject;

import java.util.ArrayList;

/**
 * The forms (XObjects) of the resources of a form field read from another document, by their
 * names there: written into the resources of the field's new appearance when forms are
 * flattened, the objects being written once each.
 */
public class AnnotationList {
    private final ArrayList objects;
    private final ArrayList names;

    public AnnotationList(ArrayList objects, ArrayList names) {
        this.objects = objects;
        this.names = names;
    }

    /** Writes the XObject resource dictionary of the forms. */
    public void writeAnnotations(DocumentWriter writer) {
        writer.writeName("XObject");
        writer.writeDictionaryOpen();
        for (int i = 0; i < this.objects.size(); i++) {
            writer.writeName((String) this.names.get(i));
            writer.writeReference((PdfIndirectObject) this.objects.get(i));
        }
        writer.writeDictionaryClose();
    }
}
