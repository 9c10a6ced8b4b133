package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;

/**
 * An existing PDF document opened for reading: its cross-reference, catalog and pages.
 */
public class PdfDocument {
    static int compatibilityMode = 0;
    static int controlFlag = 0;
    static int flowFlag = 0;

    private static final int ROOT = 4914164;
    private static final int INFO = 2550191;
    private static final int ENCRYPT = 96088205;
    private static final int ID = 580;
    private static final int PAGES = 277248371;
    private static final int KIDS = 3053875;
    private static final int ACRO_FORM = 26072939;
    private static final int OUTLINES = 265658970;

    private final DocumentContext context;
    private final byte[] data;
    private final Decryptor plain;
    private final XrefTable xrefTable;
    private final PdfDictionary catalog;
    private SecurityHandler securityHandler;
    private int encryptObject = -1;
    private final ArrayList pages = new ArrayList();

    /** Opens a PDF file. */
    public PdfDocument(String path) {
        this(new FileStreamSource(path), "");
    }

    /** Opens an encrypted PDF file with its user or owner password. */
    public PdfDocument(String path, String password) {
        this(new FileStreamSource(path), password);
    }

    private PdfDocument(DocumentContext context, String password) {
        this.context = context;
        this.data = context.getReader().readAll();
        context.release();
        this.plain = new Decryptor(this, null, -1, 0);
        this.xrefTable = new XrefTable(this);
        this.xrefTable.load();
        PdfDictionary trailer = this.xrefTable.getTrailer();
        PdfEntry encrypt = entry(trailer, ENCRYPT);
        if (encrypt != null) {
            if (encrypt.getValue() instanceof IndirectReference) {
                this.encryptObject = ((IndirectReference) encrypt.getValue()).getObjectNumber();
            }
            PdfObject id = XrefTable.find(trailer, ID);
            PdfString firstId = id instanceof PdfArray ? (PdfString) ((PdfArray) id).getItem(0) : null;
            this.securityHandler = SecurityHandler.create((PdfDictionary) encrypt.getValue().dereference(context),
                    password == null ? "" : password, firstId, context);
        }
        this.catalog = dictionary(trailer, ROOT);
        if (this.catalog == null) {
            throw new MergerException("The PDF document has no catalog.");
        }
        PdfEntry pageTree = entry(this.catalog, PAGES);
        if (pageTree != null) {
            this.addPages(pageTree.getValue(), null);
        }
    }

    // Walks the page tree, making a page of each leaf.
    private void addPages(PdfObject reference, PageNode parent) {
        PdfObject object = reference.dereference(this.context);
        if (!(object instanceof PdfDictionary)) {
            return;
        }
        PdfDictionary node = (PdfDictionary) object;
        PdfEntry kids = entry(node, KIDS);
        if (kids == null) {
            int number = reference instanceof IndirectReference ? ((IndirectReference) reference).getObjectNumber() : -1;
            PdfPage page = new PdfPage(node, number, new PageNode(this, node, parent));
            this.pages.add(page);
            return;
        }
        PageNode pageNode = new PageNode(this, node, parent);
        PdfArray array = (PdfArray) kids.getValue().dereference(this.context);
        for (int i = 0; i < array.getCount(); i++) {
            this.addPages(array.getItem(i), pageNode);
        }
    }

    static PdfEntry entry(PdfDictionary dictionary, int key) {
        for (PdfEntry entry = dictionary.getEntries(); entry != null; entry = entry.getNext()) {
            if (entry.getKey().getHash() == key) {
                return entry;
            }
        }
        return null;
    }

    // The dictionary a key of a dictionary gives, or null.
    private static PdfDictionary dictionary(PdfDictionary dictionary, int key) {
        PdfObject value = XrefTable.find(dictionary, key);
        return value instanceof PdfDictionary ? (PdfDictionary) value : null;
    }

    byte[] getData() {
        return this.data;
    }

    /** Gets the decryptor of an object (one that does nothing when the document is not encrypted). */
    Decryptor getDecryptor(int objectNumber, int generation) {
        if (this.securityHandler == null || objectNumber < 0 || objectNumber == this.encryptObject) {
            return this.plain;
        }
        return new Decryptor(this, this.securityHandler, objectNumber, generation);
    }

    /** Gets a page, numbered from 1. */
    public PdfPage getPage(int pageNumber) {
        if (pageNumber < 1 || pageNumber > this.pages.size()) {
            throw new MergerException("The PDF document has no page " + pageNumber + ".");
        }
        return (PdfPage) this.pages.get(pageNumber - 1);
    }

    /** Gets the page of an object number, or null. */
    PdfPage findPage(int objectNumber) {
        for (int i = 0; i < this.pages.size(); i++) {
            if (((PdfPage) this.pages.get(i)).getObjectNumber() == objectNumber) {
                return (PdfPage) this.pages.get(i);
            }
        }
        return null;
    }

    public int getPageCount() {
        return this.pages.size();
    }

    /** Gets the document catalog (the root dictionary). */
    PdfDictionary getCatalog() {
        return this.catalog;
    }

    /** Gets the root of the document's outline (its bookmarks), or null. */
    public PdfDictionary getOutlines() {
        return dictionary(this.catalog, OUTLINES);
    }

    public XrefTable getXrefTable() {
        return this.xrefTable;
    }

    /** Gets the table the document's objects are found in by number. */
    public XrefTable getObjectTable() {
        return this.xrefTable;
    }

    /** Gets the source the document is read from. */
    public DocumentContext getReader() {
        return this.context;
    }

    XrefTable getResourceMap() {
        return this.xrefTable;
    }

    PdfDocument getContextHolder() {
        return this;
    }

    DocumentContext getDocumentContext() {
        return this.context;
    }

    /** Gets the document information dictionary, or null. */
    PdfDictionary getDocumentInfo() {
        return dictionary(this.xrefTable.getTrailer(), INFO);
    }

    /** Gets the interactive form dictionary, or null. */
    PdfDictionary getForm() {
        return dictionary(this.catalog, ACRO_FORM);
    }

    /** Gets the parser of the file: its cross-reference. */
    XrefTable getParser() {
        return this.xrefTable;
    }
}
