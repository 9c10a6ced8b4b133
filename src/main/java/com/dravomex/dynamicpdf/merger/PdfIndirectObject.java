package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.forms.FormFieldList;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.forms.PdfFormField;
import com.dravomex.dynamicpdf.merger.forms.PdfSignatureField;

/**
 * An object of a PDF file found through its cross-reference: parsed when first asked for, and
 * written to a new document once, as a resource, however often it is referred to.
 */
public class PdfIndirectObject extends Resource implements ResourceEntry {

    private static final int LENGTH = 211216860;
    private static final int TYPE = 5479461;
    private static final int PAGE = 4332005;
    private static final int SUBTYPE = 332800284;
    private static final int WIDGET = 396773841;
    private static final int FT = 404;
    private static final int SIG = 80487;
    private static final int N = 14;
    private static final int FIRST = 111619316;
    private static final int PARENT = 277293402;

    private final XrefTable table;
    private final int number;
    private final int generation;
    private final int offset;
    private final int streamNumber;
    private final int streamIndex;
    private PdfObject object;
    // The widget annotation a page of the source has this object as, and the form field made of it.
    private WidgetAnnotation widget;
    private PdfFormField field;

    /** An object stored at an offset of the file. */
    PdfIndirectObject(XrefTable table, int number, int generation, int offset) {
        this.table = table;
        this.number = number;
        this.generation = generation;
        this.offset = offset;
        this.streamNumber = -1;
        this.streamIndex = -1;
    }

    /** An object stored in an object stream. */
    PdfIndirectObject(XrefTable table, int number, int streamNumber, int streamIndex, boolean compressed) {
        this.table = table;
        this.number = number;
        this.generation = 0;
        this.offset = -1;
        this.streamNumber = streamNumber;
        this.streamIndex = streamIndex;
    }

    /** Gets the object, parsing it the first time. */
    public PdfObject getObject(DocumentContext context) {
        if (this.object == null) {
            this.object = this.offset >= 0 ? this.parseAtOffset() : this.parseInStream();
        }
        return this.object;
    }

    private PdfObject parseAtOffset() {
        byte[] data = this.table.getDocument().getData();
        int index = this.offset;
        // "n g obj"
        for (int field = 0; field < 3; field++) {
            int tokenStart = index;
            while (index < data.length && data[index] > ' ' && (field < 2 || index - tokenStart < 3)) {
                index++;
            }
            while (index < data.length && data[index] <= ' ') {
                index++;
            }
        }
        Decryptor decryptor = this.table.getDocument().getDecryptor(this.number, this.generation);
        PdfObject value = PdfObject.parse(decryptor, data, index);
        if (value instanceof PdfDictionary && ((PdfDictionary) value).hasStream()) {
            PdfDictionary dictionary = (PdfDictionary) value;
            int start = dictionary.getEnd() + 6;
            if (data[start] == '\r') {
                start++;
            }
            if (data[start] == '\n') {
                start++;
            }
            int length = XrefTable.number(dictionary, LENGTH, -1);
            if (length < 0 || start + length > data.length || !endsStream(data, start + length)) {
                length = findEndStream(data, start) - start;
            }
            return new ContentStream(dictionary, start, length);
        }
        return value;
    }

    // Tells whether "endstream" follows an index, after an end of line.
    private static boolean endsStream(byte[] data, int index) {
        while (index < data.length && (data[index] == '\r' || data[index] == '\n' || data[index] == ' ')) {
            index++;
        }
        return XrefTable.startsWith(data, index, "endstream");
    }

    private static int findEndStream(byte[] data, int start) {
        int index = XrefTable.indexOf(data, "endstream", start);
        if (index < 0) {
            throw new MergerException("A stream has no end.");
        }
        if (index > start && data[index - 1] == '\n') {
            index--;
        }
        if (index > start && data[index - 1] == '\r') {
            index--;
        }
        return index;
    }

    private PdfObject parseInStream() {
        PdfObject container = this.table.getIndirectObject(this.streamNumber).getObject(null);
        if (!(container instanceof ContentStream)) {
            throw new MergerException("Object stream " + this.streamNumber + " is missing.");
        }
        ContentStream stream = (ContentStream) container;
        int count = XrefTable.number(stream, N, 0);
        int first = XrefTable.number(stream, FIRST, 0);
        byte[] data = this.table.getObjectStreamData(this.streamNumber, stream);
        // The header holds pairs of object number and offset.
        Decryptor decryptor = this.table.getDocument().getDecryptor(-1, 0);
        int index = 0;
        for (int i = 0; i < count; i++) {
            PdfNumber objectNumber = (PdfNumber) PdfObject.parse(decryptor, data, index);
            PdfNumber objectOffset = (PdfNumber) PdfObject.parse(decryptor, data, objectNumber.getEnd());
            index = objectOffset.getEnd();
            if (objectNumber.getIntValue() == this.number) {
                return PdfObject.parse(decryptor, data, first + objectOffset.getIntValue());
            }
        }
        throw new MergerException("Object " + this.number + " is not in its object stream.");
    }

    /**
     * Writes a reference to the object, which is then written once in the new document. A page
     * refers to the page made of it, or to nothing when it is not imported; a widget, to the
     * annotation its page writes.
     */
    public void drawReference(DocumentWriter writer) {
        if (this.widget != null && this.widget.resource != null) {
            this.widget.writeReference(writer);
            return;
        }
        PdfObject object = this.getObject(null);
        if (object instanceof PdfDictionary && XrefTable.hasName((PdfDictionary) object, TYPE, PAGE)) {
            PdfPage page = this.table.getDocument().findPage(this.number);
            int pageObject = page == null ? -1 : writer.getPageSourceObject(page);
            if (pageObject < 0) {
                writer.writeNull();
            } else {
                writer.writeReferenceShallow(pageObject);
            }
            return;
        }
        writer.writeReference(this);
    }

    /** Gets the entry of a page's annotation array this object is: a widget, or another annotation. */
    ResourceEntry createEntry(ResourceArray owner, int index, DocumentContext context, PdfPage page) {
        PdfObject object = this.getObject(context);
        if (object instanceof PdfDictionary && XrefTable.hasName((PdfDictionary) object, SUBTYPE, WIDGET)) {
            this.widget = new WidgetAnnotation(owner, index, (PdfDictionary) object, page);
            return this.widget;
        }
        return this;
    }

    /** Gets the form field this object is (made once). */
    PdfFormField createFormField(IndirectReference reference, PdfDictionary form, DocumentContext context) {
        PdfObject object = this.getObject(context);
        if (this.field == null) {
            boolean signature = object instanceof PdfDictionary && XrefTable.hasName((PdfDictionary) object, FT, SIG);
            this.field = signature ? new PdfSignatureField(reference, form, context) : new PdfFormField(reference, form, context);
        }
        return this.field;
    }

    /** Gets the field at the top of the form this object (a widget or a field) belongs to: itself, or its last parent. */
    PdfFormField getTopField(IndirectReference reference, DocumentContext context) {
        PdfObject object = this.getObject(context);
        IndirectReference parent = object instanceof PdfDictionary ? ((PdfDictionary) object).getReference(PARENT) : null;
        if (parent != null) {
            return this.table.getIndirectObject(parent).getTopField(parent, context);
        }
        return this.createFormField(reference, this.table.getDocument().getForm(), context);
    }

    /** An annotation other than a widget is written as its object when annotations are imported. */
    @Override
    public Resource createResource(Document document, FormFieldList list, boolean includeResource,
            boolean includeMarkup, int flags, boolean master) {
        return includeResource ? this : null;
    }

    @Override
    public int getOriginalObjectNumber() {
        return this.number;
    }

    /** Gets the object, parsed in a context the first time. */
    public PdfObject loadPdfObject(DocumentContext context) {
        return this.getObject(context);
    }

    /** Writes the object itself in place of a reference. */
    public void write(DocumentWriter writer) {
        this.getObject(null).draw(writer);
    }

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        this.getObject(null).draw(writer);
        writer.writeEndObject();
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.DEFAULT;
    }
}
