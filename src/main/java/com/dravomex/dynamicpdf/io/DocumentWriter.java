package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.Section;
import com.dravomex.dynamicpdf.merger.ResourceArray;
import com.dravomex.dynamicpdf.text.IFontSubsettable;

import java.util.Hashtable;

/**
 * Base of the writers that turn a document into PDF objects.
 */
public abstract class DocumentWriter {
    static int controlFlag = 0;
    static int I = 0;
    static final byte[] text_pdf_1_3_header = "%PDF-1.3\n".getBytes();
    static final byte[] text_pdf_1_4_header = "%PDF-1.4\n".getBytes();
    static final byte[] text_pdf_1_5_header = "%PDF-1.5\n".getBytes();
    static final byte[] text_pdf_1_6_header = "%PDF-1.6\n".getBytes();
    static final byte[] text_pdf_1_7_header = "%PDF-1.7\n".getBytes();
    static final byte[] text__00000_n_ = " 00000 n \n".getBytes();
    static final byte[] text_true = "true".getBytes();
    static final byte[] text_false = "false".getBytes();
    static final byte[] text_null = "null".getBytes();
    // Unicode values of the WinAnsiEncoding codes 128 to 159.
    private static final String WIN_ANSI_HIGH = "\u20ac\u0000\u201a\u0192\u201e\u2026\u2020\u2021\u02c6\u2030\u0160\u2039\u0152\u0000\u017d\u0000"
            + "\u0000\u2018\u2019\u201c\u201d\u2022\u2013\u2014\u02dc\u2122\u0161\u203a\u0153\u0000\u017e\u0178";
    private static final ObjectReference[] NO_REFERENCES = new ObjectReference[0];
    private final Document document;
    private int rootObjectNumber = -1;
    private int encryptionObjectNumber = -1;
    private int currentPageObjectNumber;
    private Section currentSection;
    private int attributeClassIndex;
    private int structureIndex;
    private final Hashtable pageSources = new Hashtable();
    private ResourceArray resourceArray;
    private int resourceIndex;

    protected DocumentWriter(Document document) {
        this.document = document;
    }

    /** Encodes a character in WinAnsiEncoding; returns 0 when it has no code there. */
    public static byte encodeChar(char c) {
        if ((c >= 32 && c < 127) || (c >= 160 && c < 256)) {
            return (byte) c;
        }
        int index = WIN_ANSI_HIGH.indexOf(c);
        return c != 0 && index >= 0 ? (byte) (128 + index) : 0;
    }

    public Document getDocument() {
        return this.document;
    }

    /** Sets the object number of the document catalog (the root of the document). */
    void setDocumentObjectNumber(int number) {
        this.rootObjectNumber = number;
    }

    int getRootObjectNumber() {
        return this.rootObjectNumber;
    }

    void setEncryptionObjectNumber(int number) {
        this.encryptionObjectNumber = number;
    }

    int getEncryptionObjectNumber() {
        return this.encryptionObjectNumber;
    }

    public int getCurrentPageObjectNumber() {
        return this.currentPageObjectNumber;
    }

    /** Sets the object number of the page being drawn. */
    public void setCurrentPageObjectNumber(int number) {
        this.currentPageObjectNumber = number;
    }

    /** Returns true when a section of the document begins with the page at this index. */
    boolean isSectionStart(int pageIndex) {
        Section section = this.document.getSections().getSectionAt(pageIndex);
        if (section == null) {
            return false;
        }
        this.currentSection = section;
        return true;
    }

    public Section getCurrentSection() {
        return this.currentSection;
    }

    /** Gets the number of pages of the current section (of the document when it has no section). */
    public int getSectionPageTotal() {
        int count = this.document.getPages().size();
        if (this.currentSection == null) {
            return count;
        }
        int end = this.currentSection.getFirstPageIndex() + 1;
        while (end < count && this.document.getSections().getSectionAt(end) == null) {
            end++;
        }
        return end - this.currentSection.getFirstPageIndex();
    }

    /** Gets the number given to the last attribute class names were made from. */
    public int getAttributeClassIndex() {
        return this.attributeClassIndex;
    }

    public void setAttributeClassIndex(int index) {
        this.attributeClassIndex = index;
    }

    /** Gets the number of structure elements written so far. */
    public int getStructureIndex() {
        return this.structureIndex;
    }

    public void setStructureIndex(int index) {
        this.structureIndex = index;
    }

    /** Gets the references whose offsets are filled in once the layout is known. */
    ObjectReference[] getObjectReferences() {
        return NO_REFERENCES;
    }

    /** Records the object number given to a page that comes from another source. */
    void registerPageSource(Page page, int objectNumber) {
        this.pageSources.put(page.getSource(), new Integer(objectNumber));
    }

    /** Gets the object number given to a page source, or -1. */
    public int getPageSourceObject(Object source) {
        Integer number = (Integer) this.pageSources.get(source);
        return number == null ? -1 : number.intValue();
    }

    /** Standard fonts and images need no preparation before the resources are written. */
    void prepareResources(ResourceTable resources) {
    }

    /** Writes a reference to a resource, the resource being written once with the others. */
    public void writeReference(Resource resource) {
        this.writeReference(this.getResources().getObjectNumber(resource));
    }

    /** Writes a reference to a content stream, which is always a new object. */
    public void writeReferenceUnique(PageWriter writer) {
        this.writeReference(this.getResources().addUnique(writer));
    }

    /** Writes the length of a stream. */
    public void writeStreamLength(int length) {
        this.writeNumber(length);
    }

    /** Writes the length of a stream (TIFF images). */
    public void writeLength(int length) {
        this.writeStreamLength(length);
    }

    /** Gets a buffer for content drawn beneath the content of a page taken from another document. */
    public ContentBuffer getPrependStream() {
        return new ContentBuffer();
    }

    /** Gets a buffer for content drawn over the content of a page taken from another document. */
    public ContentBuffer getAppendStream() {
        return new ContentBuffer();
    }

    /** Sets the annotation array of an imported page being written (null when done). */
    public void setResourceArray(ResourceArray array) {
        this.resourceArray = array;
    }

    /** Sets the index in the annotation array of the annotation being written. */
    public void setResourceIndex(int index) {
        this.resourceIndex = index;
    }

    /** Gets the index in its annotation array of the annotation being written. */
    public int getResourceOffset() {
        return this.resourceArray == null ? 0 : this.resourceIndex;
    }

    /** Writes bytes as a hexadecimal string; to be encrypted, as an encrypted string. */
    public void writeHexText(byte[] bytes, boolean encrypt) {
        if (encrypt && this.getDocument().getSecurity() != null) {
            this.writeText(bytes);
            return;
        }
        byte[] hex = new byte[bytes.length * 2 + 2];
        hex[0] = '<';
        for (int i = 0; i < bytes.length; i++) {
            hex[1 + 2 * i] = (byte) Character.forDigit((bytes[i] >> 4) & 0xF, 16);
            hex[2 + 2 * i] = (byte) Character.forDigit(bytes[i] & 0xF, 16);
        }
        hex[hex.length - 1] = '>';
        this.writeTextRawWithoutEncryption(hex, 0, hex.length);
    }

    // Form field appearances.
    private IFontSubsettable fontSubsetter;

    /** Gets a new buffer for a content stream (a form field's appearance). */
    public ContentBuffer createContentBuffer() {
        return new ContentBuffer();
    }

    /** Gets a new buffer for a content stream written as a resource of its own. */
    public ContentBuffer getContentBuffer() {
        return this.createContentBuffer();
    }

    /** Records the font, loaded from a file, that a form field's appearance last set. */
    public void setFontSubsetter(IFontSubsettable font) {
        this.fontSubsetter = font;
    }

    /** Writes a whole number (a stream length); PdfWriter's raw writeInteger(int) is another method. */
    public void writeInteger(long value) {
        this.writeNumber((int) value);
    }

    public abstract void draw();
    public abstract int getObjectNumber();
    public abstract int getObjectNumber(int offset);
    public abstract int getPageObject(int pageNumber);
    public abstract DocumentResourceList getResources();
    public abstract int getWriterType();
    public abstract int getCurrentOffset();
    public abstract void writeByte(byte value);
    public abstract void writeEncryptedLength(int length);
    public abstract void writeLiteralString(String text);
    public abstract void writeLiteralBytes(byte[] bytes);
    public abstract void writeStreamWithoutEncryption(byte[] data, int length);
    public abstract void writeStreamWithoutEncryption(byte[] data, int offset, int length);
    public abstract void writeUnicodeText(byte[] bytes, boolean flag);
    public abstract void writeStreamWithEncryption(byte[] data, int length);
    public abstract void writeTrue();
    public abstract void write(byte[] bytes);
    public abstract void write(byte[] bytes, int length);
    public abstract void write(byte[] bytes, int offset, int length);
    public abstract void writeArrayClose();
    public abstract void writeArrayOpen();
    public abstract int writeBeginObject();
    public abstract void writeBoolean(boolean value);
    public abstract void writeDictionaryClose();
    public abstract void writeDictionaryOpen();
    public abstract void writeEndObject();
    public abstract void writeName(byte name);
    public abstract void writeName(byte name, int number);
    public abstract void writeName(String name);
    public abstract void writeName(byte[] name);
    public abstract void writeName(byte[] name, int offset, int length);
    public abstract void writeName(byte[] name, String suffix);
    public abstract void writeNull();
    public abstract void writeNumber(float value);
    public abstract void writeNumber(int value);
    public abstract void writeNumber(short value);
    public abstract void writeNumber(byte[] bytes, int offset, int length);
    public abstract void writeNumber0();
    public abstract void writeNumber1();
    public abstract void writeNumberColor(float value);
    public abstract void writeNumberNeg1();
    public abstract void writeReference(int number);
    public abstract void writeReferenceShallow(int number);
    public abstract void writeStream(Buffer source, int startChunk, int startOffset, int endChunk, int endOffset, int length);
    public abstract void writeStream(byte[] data, int length);
    public abstract void writeStream(byte[] data, int offset, int length);
    public abstract int writeStreamWithCompression(byte[] data, int length);
    public abstract void writeText(String text);
    public abstract void writeText(byte[] bytes);
    public abstract void writeTextRawWithoutEncryption(byte[] bytes, int offset, int length);
    public abstract void writeTextWithoutEncryption(byte[] bytes);
}
