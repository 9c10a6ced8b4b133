package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.forms.FormField;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.IndirectReference;
import com.dravomex.dynamicpdf.merger.PdfArray;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfName;
import com.dravomex.dynamicpdf.merger.PdfNumber;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.XrefTable;

/**
 * A form field of an imported page: written as its source object, or flattened by drawing its
 * normal appearance (for a button, the one of its appearance state) where its rectangle is.
 */
public class PdfFormField extends FormField {

    private static final int RECT = 4872436;
    private static final int AP = 80;
    private static final int N = 14;
    private static final int AS = 83;

    private final IndirectReference reference;
    private final PdfDictionary form;
    private final DocumentContext context;

    public PdfFormField(IndirectReference reference, PdfDictionary form, DocumentContext context) {
        this.reference = reference;
        this.form = form;
        this.context = context;
    }

    /** Gets the field as a resource of the page with this number. */
    public FormField createField(int pageNumber) {
        return this;
    }

    public FormField getField(int pageNumber) {
        return this;
    }

    @Override
    public void draw(DocumentWriter writer) {
        this.reference.resolve().draw(writer);
    }

    /** Refers to the field's source object as the new document writes it (a widget: as its page's annotation). */
    @Override
    public void writeReference(DocumentWriter writer) {
        this.reference.draw(writer);
    }

    @Override
    public void flatten(PageWriter writer, int pageNumber) {
        PdfDictionary field = (PdfDictionary) this.reference.dereference(this.context);
        PdfArray rect = (PdfArray) XrefTable.find(field, RECT);
        PdfObject appearances = XrefTable.find(field, AP);
        if (rect == null || !(appearances instanceof PdfDictionary)) {
            return;
        }
        IndirectReference normal = ((PdfDictionary) appearances).getReference(N);
        PdfObject states = XrefTable.find((PdfDictionary) appearances, N);
        PdfObject state = XrefTable.find(field, AS);
        if (states instanceof PdfDictionary && state instanceof PdfName) {
            normal = ((PdfDictionary) states).getReference(((PdfName) state).getHash());
        }
        if (normal == null) {
            return;
        }
        float left = Math.min(((PdfNumber) rect.getItem(0)).getFloatValue(), ((PdfNumber) rect.getItem(2)).getFloatValue());
        float bottom = Math.min(((PdfNumber) rect.getItem(1)).getFloatValue(), ((PdfNumber) rect.getItem(3)).getFloatValue());
        writer.writeOperator("q");
        writer.writeOperator("cm", 1, 0, 0, 1, left, bottom);
        writer.getXObjects().add(normal.resolve(), writer);
        writer.write(new byte[] {' '});
        writer.writeOperator("Do");
        writer.writeOperator("Q");
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.DEFAULT;
    }
}
