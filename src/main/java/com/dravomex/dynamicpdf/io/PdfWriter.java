package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.EmptyDocumentException;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.PageList;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.cryptography.Aes128Security;
import com.dravomex.dynamicpdf.cryptography.Aes256Security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Writes the objects of a document as PDF output.
 */
public class PdfWriter extends DocumentWriter {
    private static final int DEFAULT_BUFFER_SIZE = 4096;
    private static final int SEGMENT_SIZE = 4096;
    private int objectNumber = 0;
    private int firstPageObject;
    private ResourceTable resources;
    boolean spacePending = false;
    int position;
    byte[] buffer;
    ObjectRecord currentObject = null;
    private OutputStream output;
    private ObjectTable objectTable;
    private ObjectRecord previousObject = null;
    private static String[] errorMessages = {
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars("")),
            unscramble(toChars(""))};
    private int marker = Integer.MIN_VALUE;
    private byte flags = 0;
    private String idString = new StringBuffer().append(errorMessages[3]).append(System.currentTimeMillis()).toString();
    private byte[] idBytes = idString.getBytes();
    private byte[][] buffers = new byte[3][];
    private int[] bufferLengths = new int[3];
    private int bufferCount = 0;
    private int bufferSize;
    int segmentStart;
    int streamLength;
    private ElementTable xrefTable;
    private int offsetBase;
    Security security;
    private Encrypter encrypter;

    /**
     * Construct a PdfWriter object with a document to write and an OutputStream to write to.
     *
     * @param stream   The output stream.
     * @param document The document.
     */
    public PdfWriter(OutputStream stream, Document document) {
        super(document);
        this.buffer = new byte[4096];
        this.bufferSize = 8192;
        this.streamLength = 0;
        this.offsetBase = 4096;
        this.xrefTable = null;
        this.output = stream;
        this.security = this.getDocument().getSecurity();
        this.objectTable = new ObjectTable(this.getDocument().getPages().size());
    }

    private void writeHexByte(byte value) {
        this.writeHexDigit((byte) (value / 16));
        this.writeHexDigit((byte) (value % 16));
    }

    private void writeEscapedString(String text) {
        boolean strict;
        byte character;
        strict = ObjectRecord.strictMode;
        this.ensureCapacity(text.length() * 2);
        int index = 0;
        if (strict || index < text.length()) {
            do {
                character = (byte) text.charAt(index);
                switch (character) {
                    case 13: {
                        this.buffer[this.position++] = 92;
                        this.buffer[this.position++] = 114;
                        if (!strict) {
                            continue;
                        }
                    }
                    case 40:
                    case 41:
                    case 92: {
                        this.buffer[this.position++] = 92;
                        this.buffer[this.position++] = character;
                        if (!strict) {
                            continue;
                        }
                    }
                    default: {
                        this.buffer[this.position++] = character;
                        continue;
                    }
                }
            } while (++index < text.length());
        }
    }

    private void writeHexString(byte[] bytes) {
        int index;
        this.ensureCapacity(bytes.length * 2 + 2);
        this.buffer[this.position++] = 60;
        index = 0;
        if (!ObjectRecord.strictMode && index >= bytes.length) {
            this.buffer[this.position++] = 62;
            this.spacePending = false;
            return;
        }

        do {
            this.writeHexByte(bytes[index]);
        } while (++index < bytes.length);
        this.buffer[this.position++] = 62;
        this.spacePending = false;
    }

    private void writeHexDigit(byte digit) {
        boolean strict = ObjectRecord.strictMode;
        if (digit < 10) {
            this.buffer[this.position++] = (byte) (digit + 48);
            if (!strict) {
                return;
            }
        }

        this.buffer[this.position++] = (byte) (digit + 87);
    }

    private void writeRawString(String text) {
        int index;
        boolean strict;
        this.ensureCapacity(text.length());
        strict = ObjectRecord.strictMode;
        index = 0;
        if (strict || index < text.length()) {
            do {
                this.buffer[this.position++] = (byte) text.charAt(index);
            }
            while (++index < text.length());
        }

    }

    private byte[] toBytes(String text) {
        byte[] bytes = new byte[text.length()];
        int index;
        boolean strict;
        strict = ObjectRecord.strictMode;
        index = 0;
        if (strict || index < bytes.length) {
            do {
                bytes[index] = (byte) text.charAt(index);
                ++index;
            }
            while (index < bytes.length);
        }

        return bytes;
    }

    private void drawPages(int nextObject) {
        boolean strict;
        int pageCount;
        int pageObject;
        int priority;
        int treeNode;
        int pageIndex;
        int pageNumber;
        strict = ObjectRecord.strictMode;
        pageCount = this.getDocument().getPages().size();
        this.xrefTable = new ElementTable(pageCount);
        boolean hasSections = this.getDocument().getSections().getCount() != 0;
        pageIndex = 0;
        pageObject = this.firstPageObject;
        priority = Integer.MIN_VALUE;
        if (this.getDocument().getPages().size() > 16) {
            treeNode = 2;
            pageNumber = 1;
        } else {
            treeNode = 1;
            pageNumber = 1;
        }

        if (pageIndex >= this.getDocument().getPages().size()) {
            return;
        }

        do {
            if (hasSections && this.isSectionStart(pageIndex)) {
                pageNumber = this.getCurrentSection().getStartingPageNumber();
            }
            this.getDocument().getPages().getPage(pageIndex++).setObjectNumber(this.objectNumber);
            this.getDocument().getPages().getPage(pageIndex - 1).draw(this, treeNode, pageIndex, pageNumber);
            this.xrefTable.add(this.previousObject);
            if (pageIndex == 1) {
                this.objectTable.getRecord(pageObject).setPriority(Integer.MAX_VALUE);
                ++pageObject;
                if (strict) {
                    this.objectTable.getRecord(pageObject).setPriority(priority);
                    ++priority;
                    ++pageObject;
                }
            } else {
                this.objectTable.getRecord(pageObject).setPriority(priority);
                ++priority;
                ++pageObject;
            }
            this.resources.endPage();
            ++pageNumber;
            // A new page tree node begins every 16 pages.
            if (pageIndex % 16 == 0) {
                ++treeNode;
            }
        }
        while (pageIndex < this.getDocument().getPages().size());
    }

    private void writeIntLine(int value) {
        boolean strict;
        int divisor;
        this.ensureCapacity(10);
        strict = ObjectRecord.strictMode;
        divisor = 1000000000;
        if (strict || divisor >= 1) {
            do {
                byte digit = (byte) (value / divisor);
                this.buffer[this.position++] = (byte) (digit + 48);
                value -= digit * divisor;
                divisor /= 10;
            }
            while (divisor >= 1);
        }

        this.write(text__00000_n_);
    }

    private void updateOffsets() {
        boolean strict;
        int index;
        ObjectReference[] references = this.getObjectReferences();
        strict = ObjectRecord.strictMode;
        index = 0;
        if (strict || index < references.length) {
            do {
                ObjectRecord record = this.objectTable.getRecord(references[index].getObjectNumber());
                int start = record.getMark() + Integer.toString(record.getIndex()).length() + 18;
                references[index].setStartOffset(start);
                int end = start + (references[index].getLength() + 10);
                references[index].setEndOffset(end);
            }
            while (++index < references.length);
        }

    }

    private void writeSpace() {
        this.ensureCapacity(1);
        this.buffer[this.position++] = 32;
    }

    private void writeNewline() {
        this.ensureCapacity(1);
        this.buffer[this.position++] = 10;
    }

    private void writeSpaceIfNeeded() {
        if (this.spacePending) {
            this.writeSpace();
        }

    }

    private void writeSecurityDictionary() {
        if (this.security != null) {
            this.setEncryptionObjectNumber(this.objectNumber);
            this.writeBeginObject();
            this.security.draw(this, this.encrypter);
            this.writeEndObject();
        }

    }

    /**
     * Gets the flags applied to objects as they begin.
     *
     * @return The flags applied to objects as they begin.
     */
    byte getFlags() {
        return this.flags;
    }


    /**
     * Gets the object info for the current page.
     *
     * @return The object info for the current page.
     */
    ObjectRecord getCurrentPageInfo() {
        return this.objectTable.getRecord(this.getCurrentPageObjectNumber());
    }

    /**
     * Gets the object info for the first object.
     *
     * @return The object info for the first object.
     */
    ObjectRecord getFirstObjectInfo() {
        return this.objectTable.getRecord(0);
    }

    /**
     * Gets the object info for the root object.
     *
     * @return The object info for the root object, or null if there is none.
     */
    ObjectRecord getRootObjectInfo() {
        if (this.getRootObjectNumber() < 0) {
            return null;
        }

        return this.objectTable.getRecord(this.getRootObjectNumber());
    }

    /**
     * Gets the bytes of the document identifier.
     *
     * @return The bytes of the document identifier.
     */
    byte[] getIdBytes() {
        return this.idBytes;
    }

    /**
     * Gets the xref table for the document.
     *
     * @return The xref table for the document.
     */
    ElementTable getXRefTable() {
        return this.xrefTable;
    }

    /**
     * Returns the object info. This is an object that contains information on the objects written
     * so far.
     */
    public ObjectTable getObjectTable() {
        return this.objectTable;
    }

    /**
     * Writes out a byte.
     *
     * @param value The byte to write out.
     */
    @Override
    public void writeByte(byte value) {
        this.ensureCapacity(1);
        this.buffer[this.position++] = value;
    }

    /**
     * Writes out a length, padded for AES encryption where required.
     *
     * @param length The length to write out.
     */
    @Override
    public void writeEncryptedLength(int length) {
        boolean strict;
        strict = ObjectRecord.strictMode;
        Security currentSecurity = this.security;
        if (currentSecurity instanceof Aes128Security || currentSecurity instanceof Aes256Security) {
            if (currentSecurity.usesPlainLength()) {
                this.writeNumber(length);
                if (!strict) {
                    return;
                }
            }

            this.writeNumber(length + 16 + 16 - length % 16);
            if (!strict) {
                return;
            }
        }

        this.writeNumber(length);
    }

    /**
     * Writes out a string.
     *
     * @param text The string to write out.
     */
    @Override
    public void writeLiteralString(String text) {
        if (this.encryptsStreams()) {
            this.writeEncryptedString(text.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            return;
        }
        this.ensureCapacity(text.length() + 2);
        this.buffer[this.position++] = 40;
        this.writeEscapedString(text);
        this.buffer[this.position++] = 41;
        this.spacePending = true;
    }

    /**
     * Writes out bytes enclosed in parentheses.
     *
     * @param bytes The bytes to write out.
     */
    @Override
    public void writeLiteralBytes(byte[] bytes) {
        if (this.encryptsStreams()) {
            this.writeEncryptedString(bytes);
            return;
        }
        this.ensureCapacity(bytes.length + 2);
        this.buffer[this.position++] = 40;
        System.arraycopy(bytes, 0, this.buffer, this.position, bytes.length);
        this.position += bytes.length;
        this.buffer[this.position++] = 41;
        this.spacePending = true;
    }

    /**
     * Writes out stream data without encryption.
     *
     * @param data   The stream data.
     * @param length The number of bytes to write.
     */
    @Override
    public void writeStreamWithoutEncryption(byte[] data, int length) {
        this.writeStreamWithoutEncryption(data, 0, length);
    }

    /**
     * Writes out stream data without encryption.
     *
     * @param data   The stream data.
     * @param offset The offset to start writing at.
     * @param length The number of bytes to write.
     */
    @Override
    public void writeStreamWithoutEncryption(byte[] data, int offset, int length) {
        ObjectRecord record = this.currentObject;
        record.setGeneration((byte) (record.getGeneration() | 128));
        this.streamLength += length;
        this.addRawSegment();
        this.currentObject.getChildren().add(new ByteSegment(data, offset, length));
    }

    /**
     * Writes out bytes as a text string with a UTF-16 byte order mark.
     *
     * @param bytes The bytes to write out.
     */
    @Override
    public void writeUnicodeText(byte[] bytes, boolean flag) {
        if (this.encryptsStreams()) {
            byte[] text = new byte[2 * bytes.length + 2];
            text[0] = -2;
            text[1] = -1;
            for (int i = 0; i < bytes.length; i++) {
                text[2 * i + 2] = (byte) (bytes[i] >> 8);
                text[2 * i + 3] = bytes[i];
            }
            this.writeEncryptedString(text);
            return;
        }
        boolean strict;
        this.ensureCapacity(bytes.length * 4 + 4);
        this.buffer[this.position++] = 40;
        this.buffer[this.position++] = -2;
        this.buffer[this.position++] = -1;
        strict = ObjectRecord.strictMode;
        int index = 0;
        if (strict || index < bytes.length) {
            do {
                this.writeEscapedByte((byte) (bytes[index] >> 8));
                this.writeEscapedByte(bytes[index]);
            }
            while (++index < bytes.length);
        }

        this.buffer[this.position++] = 41;
        this.spacePending = false;
    }

    /**
     * Adds a raw segment to the PDF file.
     */
    public void addRawSegment() {
        if (this.segmentStart != this.position) {
            this.currentObject.getChildren().add(new BufferSegment(this.buffer, this.segmentStart, this.position - this.segmentStart));
            this.segmentStart = this.position;
        }
    }

    /**
     * Writes out stream data with encryption.
     *
     * @param data   The stream data.
     * @param length The number of bytes to write.
     */
    @Override
    public void writeStreamWithEncryption(byte[] data, int length) {
        this.writeStreamWithEncryption(data, 0, length);
    }

    void writeEscapedByte(byte value) {
        boolean strict = ObjectRecord.strictMode;
        switch (value) {
            case 40:
            case 41: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = value;
                if (!strict) {
                    return;
                }
            }
            case 10: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = 110;
                if (!strict) {
                    return;
                }
            }
            case 13: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = 114;
                if (!strict) {
                    return;
                }
            }
            case 9: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = 116;
                if (!strict) {
                    return;
                }
            }
            case 8: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = 98;
                if (!strict) {
                    return;
                }
            }
            case 12: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = 102;
                if (!strict) {
                    return;
                }
            }
            case 92: {
                this.buffer[this.position++] = 92;
                this.buffer[this.position++] = 92;
                if (!strict) {
                    return;
                }
            }
            default: {
                this.buffer[this.position++] = value;
            }
        }
    }

    @Override
    public void draw() {
        boolean strict;
        PageList pages;
        int nextObject;
        strict = ObjectRecord.strictMode;
        if (this.security != null) {
            this.getDocument().requireLicense(3);
            this.encrypter = this.security.getEncrypter(this.idBytes);
        }

        pages = this.getDocument().getPages();
        this.firstPageObject = pages.getTreeObjectCount() + 1;
        int pageIndex = 0;
        if (strict || pageIndex < pages.size()) {
            do {
                if (pages.getPage(pageIndex).getSource() == null) {
                    continue;
                }

                this.registerPageSource(pages.getPage(pageIndex), this.firstPageObject + pageIndex);
            }
            while (++pageIndex < pages.size());
        }
        try {

            switch (this.getDocument().getPdfVersion().getValue()) {
                case 14: {
                    this.output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
                    if (!strict) {
                        break;
                    }
                }
                case 13: {
                    this.output.write(text_pdf_1_3_header, 0, text_pdf_1_3_header.length);
                    if (!strict) {
                        break;
                    }
                }
                case 15: {
                    this.output.write(text_pdf_1_5_header, 0, text_pdf_1_5_header.length);
                    if (!strict) {
                        break;
                    }
                }
                case 16: {
                    this.output.write(text_pdf_1_6_header, 0, text_pdf_1_6_header.length);
                    if (!strict) {
                        break;
                    }
                }
                case 17: {
                    this.output.write(text_pdf_1_7_header, 0, text_pdf_1_7_header.length);
                    if (!strict) {
                        break;
                    }
                }
                default: {
                    this.output.write(text_pdf_1_4_header, 0, text_pdf_1_4_header.length);
                }
            }
        } catch (IOException e) {
            throw new GeneratorException(new StringBuffer().append(errorMessages[2]).append(e).toString());
        }

        nextObject = this.firstPageObject + this.getDocument().getPages().size() + 1;
        this.resources = new ResourceTable(nextObject, this.getDocument().getPages().size());
        this.marker = 2147483645;
        this.getDocument().drawLeadingObjects(this);
        pages.drawPageTree(this, this.firstPageObject, nextObject - 2);
        this.marker = 2147483645;
        this.drawPages(nextObject);
        this.marker = 2147483646;
        this.setDocumentObjectNumber(this.objectNumber);
        this.getDocument().drawClosingObjects(this);
        this.prepareResources(this.resources);
        this.marker = 2147483645;
        this.resources.draw(this);
        this.xrefTable.assignLevels();
        this.marker = 2147483646;
        this.writeSecurityDictionary();

        OutputLayout layout = this.objectTable.createLayout(this);
        if (this.getObjectReferences() != null && this.getObjectReferences().length > 0) {
            this.updateOffsets();
        }

        layout.writeTo(this.output);
    }

    void writeRawByte(byte value) {
        this.buffer[this.position++] = value;
    }

    /**
     * Sets the flags applied to objects as they begin.
     *
     * @param value The flags applied to objects as they begin.
     */
    public void setFlags(byte value) {
        this.flags = value;
    }

    /**
     * Returns the object number for the next object to be drawn.
     */
    @Override
    public int getObjectNumber() {
        return this.objectNumber;
    }

    /**
     * Returns the object number for the next object to be drawn, relative to an offset.
     *
     * @param offset The offset of the target object.
     */
    @Override
    public int getObjectNumber(int offset) {
        return this.objectNumber + offset;
    }

    /**
     * Returns the object number for a page.
     *
     * @param pageNumber The page number.
     */
    @Override
    public int getPageObject(int pageNumber) {
        if (pageNumber <= this.getDocument().getPages().size() && pageNumber >= 1) {
            return this.firstPageObject + (pageNumber - 1);
        }

        if (this.getDocument().getPages().size() > 0) {
            throw new GeneratorException(errorMessages[1]);
        }

        throw new EmptyDocumentException(errorMessages[0]);
    }

    /**
     * Gets the resources of the document.
     */
    @Override
    public DocumentResourceList getResources() {
        return this.resources;
    }

    /**
     * Gets the type of the document writer.
     */
    @Override
    public int getWriterType() {
        return 1;
    }

    /**
     * Gets the offset in the output stream that subsequent content will be inserted.
     */
    @Override
    public int getCurrentOffset() {
        return this.position + (this.output != null ? ((ByteArrayOutputStream) this.output).size() : 0);
    }

    void ensureCapacity(int size) {
        if (this.position + size > this.buffer.length) {
            if (this.currentObject != null) {
                this.addRawSegment();
            }
            byte[][] grownBuffers;
            int[] grownLengths;
            if (this.bufferCount == this.buffers.length) {
                grownBuffers = new byte[this.buffers.length * 3][];
                grownLengths = new int[this.buffers.length * 3];
                System.arraycopy(this.buffers, 0, grownBuffers, 0, this.buffers.length);
                System.arraycopy(this.bufferLengths, 0, grownLengths, 0, this.bufferLengths.length);
                this.buffers = grownBuffers;
                this.bufferLengths = grownLengths;
            }
            this.buffers[this.bufferCount] = this.buffer;
            this.bufferLengths[this.bufferCount++] = this.position;
            if (this.bufferSize < size) {
                this.buffer = new byte[size];
                if (ObjectRecord.strictMode) {
                    this.buffer = new byte[this.bufferSize];
                }
            } else {
                this.buffer = new byte[this.bufferSize];
            }
            this.segmentStart = this.position = 0;
            this.offsetBase += this.buffer.length;
            this.bufferSize += 4096;
        }
    }

    void writeInteger(int value) {
        boolean strict = ObjectRecord.strictMode;
        int divisor = 10;
        this.ensureCapacity(10);
        if (value < 10 && !strict) {
            divisor = 1;
        } else if (value >= 100 || strict) {
            divisor = 1000;
            if (value < 1000 && !strict) {
                divisor = 100;
            } else if (value >= 10000 || strict) {
                if (value < 1000000 && !strict) {
                    divisor = 100000;
                } else {
                    divisor = 1000000000;
                }
            }
        }
        int written = 0;
        if (strict || divisor >= 1) {
            do {
                byte digit = (byte) (value / divisor);
                if (written == 1 || digit > 0) {
                    this.buffer[this.position++] = (byte) (digit + 48);
                    written = 1;
                }

                value -= digit * divisor;
                divisor /= 10;
            }
            while (divisor >= 1);
        }

    }

    /**
     * Sets the priority given to the objects written next. Used internally.
     *
     * @param value The priority.
     */
    public void setMarker(int value) {
        this.marker = value;
    }

    /**
     * Writes a "true" boolean object.
     */
    @Override
    public void writeTrue() {
        this.ensureCapacity(4);
        this.buffer[this.position++] = 116;
        this.buffer[this.position++] = 114;
        this.buffer[this.position++] = 117;
        this.buffer[this.position++] = 101;
    }

    /**
     * Gets the current write position.
     */
    int getPosition() {
        return this.position;
    }

    /**
     * Gets the current buffer.
     */
    byte[] getBuffer() {
        return this.buffer;
    }

    /**
     * Writes an array of bytes to the output.
     *
     * @param bytes The array to write.
     */
    @Override
    public void write(byte[] bytes) {
        this.ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, this.buffer, this.position, bytes.length);
        this.position += bytes.length;
    }

    /**
     * Writes an array of bytes to the output.
     *
     * @param bytes  The array to write.
     * @param length The number of bytes to write.
     */
    @Override
    public void write(byte[] bytes, int length) {
        this.ensureCapacity(length);
        System.arraycopy(bytes, 0, this.buffer, this.position, length);
        this.position += length;
    }

    /**
     * Writes an array of bytes to the output.
     *
     * @param bytes  The array to write.
     * @param offset The offset in the array.
     * @param length The number of bytes to write.
     */
    @Override
    public void write(byte[] bytes, int offset, int length) {
        this.ensureCapacity(length);
        System.arraycopy(bytes, offset, this.buffer, this.position, length);
        this.position += length;
    }

    /**
     * Writes the array close token to the output.
     */
    @Override
    public void writeArrayClose() {
        this.ensureCapacity(1);
        this.buffer[this.position++] = 93;
        this.spacePending = false;
    }

    /**
     * Writes the array open token to the output.
     */
    @Override
    public void writeArrayOpen() {
        this.ensureCapacity(1);
        this.buffer[this.position++] = 91;
        this.spacePending = false;
    }

    /**
     * Writes the begin object syntax to the output.
     */
    @Override
    public int writeBeginObject() {
        this.currentObject = this.objectTable.getOrCreateRecord(this.objectNumber);
        this.currentObject.setPriority(this.marker);
        this.currentObject.setGeneration(this.flags);
        this.spacePending = false;
        return this.objectNumber;
    }

    /**
     * Writes a boolean value to the output.
     *
     * @param value The boolean value to write.
     */
    @Override
    public void writeBoolean(boolean value) {
        boolean strict = ObjectRecord.strictMode;
        this.writeSpaceIfNeeded();
        if (value) {
            this.ensureCapacity(4);
            System.arraycopy(text_true, 0, this.buffer, this.position, text_true.length);
            this.position += 4;
            if (strict) {
                this.ensureCapacity(5);
                System.arraycopy(text_false, 0, this.buffer, this.position, text_false.length);
                this.position += 5;
            }
        } else {
            this.ensureCapacity(5);
            System.arraycopy(text_false, 0, this.buffer, this.position, text_false.length);
            this.position += 5;
        }

        this.spacePending = true;
    }

    /**
     * Writes the dictionary close token to the output.
     */
    @Override
    public void writeDictionaryClose() {
        this.ensureCapacity(2);
        this.buffer[this.position++] = 62;
        this.buffer[this.position++] = 62;
        this.spacePending = false;
    }

    /**
     * Writes the dictionary open token to the output.
     */
    @Override
    public void writeDictionaryOpen() {
        this.ensureCapacity(2);
        this.buffer[this.position++] = 60;
        this.buffer[this.position++] = 60;
        this.spacePending = false;
    }

    /**
     * Writes the end object token to the output.
     */
    @Override
    public void writeEndObject() {
        this.addRawSegment();
        this.previousObject = this.currentObject;
        this.currentObject = null;
        ++this.objectNumber;
    }

    /**
     * Writes a name to the output.
     *
     * @param name The name to write.
     */
    @Override
    public void writeName(byte name) {
        this.ensureCapacity(2);
        this.buffer[this.position++] = 47;
        this.buffer[this.position++] = name;
        this.spacePending = true;
    }

    /**
     * Writes a name to the output.
     *
     * @param name   The name to write.
     * @param number The number to append to the name.
     */
    @Override
    public void writeName(byte name, int number) {
        boolean strict;
        int written;
        this.ensureCapacity(12);
        this.buffer[this.position++] = 47;
        this.buffer[this.position++] = name;
        if (number < 100000000) {
            strict = ObjectRecord.strictMode;
            written = 0;
            int divisor = 10000000;
            if (strict || divisor >= 1) {
                do {
                    byte digit = (byte) (number / divisor);
                    if (written == 1 || digit > 0) {
                        this.buffer[this.position++] = (byte) (digit + 48);
                        written = 1;
                    }

                    number -= digit * divisor;
                    divisor /= 10;
                }
                while (divisor >= 1);
            }

            if (written == 0) {
                this.buffer[this.position++] = 48;
            }

            this.spacePending = true;
            return;
        }

        throw new GeneratorException(errorMessages[5]);
    }

    /**
     * Writes a name to the output.
     *
     * @param name The name to write.
     */
    @Override
    public void writeName(String name) {
        this.ensureCapacity(name.length() + 1);
        this.buffer[this.position++] = 47;
        this.writeRawString(name);
        this.spacePending = true;
    }

    /**
     * Writes a name to the output.
     *
     * @param name The name to write.
     */
    @Override
    public void writeName(byte[] name) {
        this.ensureCapacity(name.length + 1);
        this.buffer[this.position++] = 47;
        this.write(name);
        this.spacePending = true;
    }

    /**
     * Writes a name to the output.
     *
     * @param name   The name to write.
     * @param offset The offset of the name to write.
     * @param length The number of bytes to write.
     */
    @Override
    public void writeName(byte[] name, int offset, int length) {
        this.ensureCapacity(length);
        this.write(name, offset, length);
        this.spacePending = true;
    }

    /**
     * Writes a name to the output.
     *
     * @param name   The name to write.
     * @param suffix The text to append to the name.
     */
    @Override
    public void writeName(byte[] name, String suffix) {
        this.ensureCapacity(name.length + 1);
        this.buffer[this.position++] = 47;
        this.write(name);
        this.writeRawString(suffix);
        this.spacePending = true;
    }

    /**
     * Writes a null object to the output.
     */
    @Override
    public void writeNull() {
        this.writeSpaceIfNeeded();
        this.ensureCapacity(4);
        System.arraycopy(text_null, 0, this.buffer, this.position, text_null.length);
        this.position += 4;
        this.spacePending = true;
    }

    /**
     * Writes a number to the output.
     *
     * @param value The value to write.
     */
    @Override
    public void writeNumber(float value) {
        boolean strict = ObjectRecord.strictMode;
        this.writeSpaceIfNeeded();
        this.ensureCapacity(10);
        // The value is written with at most two decimal places.
        int scaled = (int) (value * 100.0f);
        if (scaled < 0) {
            scaled = -scaled;
            this.buffer[this.position++] = 45;
        }

        int divisor;
        if (scaled < 100 && !strict) {
            divisor = 10;
        } else if (scaled < 1000 && !strict) {
            divisor = 100;
        } else if (scaled < 10000 && !strict) {
            divisor = 1000;
        } else if (scaled < 100000 && !strict) {
            divisor = 10000;
        } else if (scaled < 1000000 && !strict) {
            divisor = 100000;
        } else if (scaled < 10000000 && !strict) {
            divisor = 1000000;
        } else if (scaled < 100000000 && !strict) {
            divisor = 10000000;
        } else if (scaled < 1000000000 && !strict) {
            divisor = 100000000;
        } else {
            throw new GeneratorException(errorMessages[4]);
        }

        boolean digitWritten = false;
        for (; divisor >= 100; divisor /= 10) {
            int digit = scaled / divisor;
            if (digitWritten || digit > 0) {
                this.buffer[this.position++] = (byte) (digit + 48);
                digitWritten = true;
            }

            scaled -= digit * divisor;
        }

        if (scaled > 0) {
            this.buffer[this.position++] = 46;
            do {
                int digit = scaled / divisor;
                this.buffer[this.position++] = (byte) (digit + 48);
                scaled -= digit * divisor;
                divisor /= 10;
                digitWritten = true;
            }
            while (scaled > 0);
        }

        if (!digitWritten) {
            this.buffer[this.position++] = 48;
        }

        this.spacePending = true;
    }

    /**
     * Writes a number to the output.
     *
     * @param value The value to write.
     */
    @Override
    public void writeNumber(int value) {
        boolean strict = ObjectRecord.strictMode;
        this.writeSpaceIfNeeded();
        this.ensureCapacity(11);
        if (value < 0) {
            value = -value;
            this.buffer[this.position++] = 45;
        }

        int divisor = 10;
        if (value < 10 && !strict) {
            divisor = 1;
        } else if (value >= 100 || strict) {
            divisor = 1000;
            if (value < 1000 && !strict) {
                divisor = 100;
            } else if (value >= 10000 || strict) {
                if (value < 1000000 && !strict) {
                    divisor = 100000;
                } else {
                    divisor = 1000000000;
                }
            }
        }
        int written = 0;
        if (strict || divisor >= 1) {
            do {
                byte digit = (byte) (value / divisor);
                if (written == 1 || digit > 0) {
                    this.buffer[this.position++] = (byte) (digit + 48);
                    written = 1;
                }

                value -= digit * divisor;
                divisor /= 10;
            }
            while (divisor >= 1);
        }

        if (written == 0) {
            this.buffer[this.position++] = 48;
        }

        this.spacePending = true;
    }

    /**
     * Writes a number to the output.
     *
     * @param value The value to write.
     */
    @Override
    public void writeNumber(short value) {
        int number = value;
        boolean strict = ObjectRecord.strictMode;
        this.writeSpaceIfNeeded();
        this.ensureCapacity(11);
        if (number < 0) {
            number = -number;
            this.buffer[this.position++] = 45;
        }

        int divisor;
        if ((number < 10) && !strict) {
            divisor = 1;
        } else if ((number < 100) && !strict) {
            divisor = 10;
        } else if ((number < 1000) && !strict) {
            divisor = 100;
        } else if ((number < 10000) && !strict) {
            divisor = 1000;
        } else {
            divisor = 10000;
        }

        byte digit;
        boolean digitWritten = false;
        if (strict || divisor >= 1) {
            do {
                digit = (byte) (number / divisor);
                if (digitWritten || digit > 0) {
                    this.buffer[this.position++] = (byte) (digit + 48);
                    digitWritten = true;
                }

                number -= digit * divisor;
                divisor /= 10;
            }
            while (divisor >= 1);
        }

        if (!digitWritten) {
            this.buffer[this.position++] = 48;
        }

        this.spacePending = true;
    }

    /**
     * Writes a number to the output.
     *
     * @param bytes  The value to write.
     * @param offset The offset of the value to write.
     * @param length The number of characters to write.
     */
    @Override
    public void writeNumber(byte[] bytes, int offset, int length) {
        this.writeSpaceIfNeeded();
        this.write(bytes, offset, length);
        this.spacePending = true;
    }

    /**
     * Writes the number zero to the output.
     */
    @Override
    public void writeNumber0() {
        this.writeSpaceIfNeeded();
        this.ensureCapacity(1);
        this.buffer[this.position++] = 48;
        this.spacePending = true;
    }

    /**
     * Writes the number one to the output.
     */
    @Override
    public void writeNumber1() {
        this.writeSpaceIfNeeded();
        this.ensureCapacity(1);
        this.buffer[this.position++] = 49;
        this.spacePending = true;
    }

    /**
     * Writes a number to the output as a color value (from 0 to 1).
     *
     * @param value The value to write.
     */
    @Override
    public void writeNumberColor(float value) {
        boolean strict = ObjectRecord.strictMode;
        this.writeSpaceIfNeeded();
        int scaled = (int) (10000 * value);
        this.ensureCapacity(5);
        if (scaled <= 0) {
            this.buffer[this.position++] = 48;
            if (!strict) {
                this.spacePending = true;
                return;
            }
        }

        if (scaled >= 10000) {
            this.buffer[this.position++] = 49;
            if (!strict) {
                this.spacePending = true;
                return;
            }
        }

        this.buffer[this.position++] = 46;
        boolean digitWritten = false;
        int divisor = 1000;
        if (strict || scaled > 0) {
            do {
                byte digit = (byte) (scaled / divisor);
                this.buffer[this.position++] = (byte) (digit + 48);
                scaled -= digit * divisor;
                divisor /= 10;
                digitWritten = true;
            }
            while (scaled > 0);
        }

        if (!digitWritten) {
            int last = this.position - 1;
            this.position = last + 1;
            this.buffer[last] = 48;
        }

        this.spacePending = true;
    }

    /**
     * Writes the number -1 to the output.
     */
    @Override
    public void writeNumberNeg1() {
        this.writeSpaceIfNeeded();
        this.ensureCapacity(2);
        this.buffer[this.position++] = 45;
        this.buffer[this.position++] = 49;
        this.spacePending = true;
    }

    /**
     * Writes a reference to an object.
     *
     * @param number The object number to reference.
     */
    @Override
    public void writeReference(int number) {
        this.writeSpaceIfNeeded();
        this.addRawSegment();
        this.currentObject.getChildren().add(new PdfReference(this.objectTable.getOrCreateRecord(number)));
        this.spacePending = true;
    }

    /**
     * Writes a reference to an object.
     *
     * @param number The object number to reference.
     */
    @Override
    public void writeReferenceShallow(int number) {
        this.writeSpaceIfNeeded();
        this.addRawSegment();
        this.currentObject.getChildren().addReference(new PdfReference(this.objectTable.getOrCreateRecord(number)));
        this.spacePending = true;
    }

    /**
     * Writes a stream to the output.
     *
     * @param source The source buffer.
     * @param length The number of content bytes to write.
     */
    @Override
    public void writeStream(Buffer source, int bufferOffset, int bufferLength, int dataOffset, int dataLength, int length) {
        ObjectRecord record = this.currentObject;
        record.setGeneration((byte) (record.getGeneration() | 128));
        this.streamLength += length;
        this.addRawSegment();
        this.currentObject.getChildren().add(new StreamSegment(source, bufferOffset, bufferLength, dataOffset, dataLength, length));
    }

    /**
     * Writes a stream to the output.
     *
     * @param data   The contents of the stream.
     * @param length The number of bytes to write.
     */
    @Override
    public void writeStream(byte[] data, int length) {
        this.writeStream(data, 0, length);
    }

    /**
     * Writes a stream to the output.
     *
     * @param data   The contents of the stream.
     * @param offset The offset in the array.
     * @param length The number of bytes to write.
     */
    @Override
    public void writeStream(byte[] data, int offset, int length) {
        if (this.encryptsStreams()) {
            this.writeStreamWithEncryption(data, offset, length);
            return;
        }
        ObjectRecord record = this.currentObject;
        record.setGeneration((byte) (record.getGeneration() | 128));
        this.streamLength += length;
        this.addRawSegment();
        this.currentObject.getChildren().add(new ByteSegment(data, offset, length));
    }

    /**
     * Writes a compressed stream to the output.
     *
     * @param data   The contents of the stream.
     * @param length The number of bytes to compress.
     * @return The number of compressed bytes written.
     */
    @Override
    public int writeStreamWithCompression(byte[] data, int length) {
        ObjectRecord record = this.currentObject;
        record.setGeneration((byte) (record.getGeneration() | 128));
        this.addRawSegment();
        int compressedLength = (int) (length * 1.002f + 12.0f);
        this.ensureCapacity(compressedLength);
        Deflater deflater = new Deflater();
        deflater.setInput(data, 0, length);
        deflater.finish();
        compressedLength = deflater.deflate(this.buffer, this.position, compressedLength);
        this.currentObject.getChildren().add(this.encryptsStreams() ? new EncryptedSegment(this.buffer, this.position, compressedLength)
                : new ByteSegment(this.buffer, this.position, compressedLength));
        this.segmentStart = this.position += compressedLength;
        this.streamLength += compressedLength;
        if (this.encryptsStreams() && this.encrypter instanceof BlockEncrypter) {
            return BlockEncrypter.getEncryptedLength(compressedLength);
        }
        return compressedLength;
    }

    /**
     * Writes an encrypted stream to the output.
     *
     * @param data   The contents of the stream.
     * @param offset The offset in the array.
     * @param length The number of bytes to write.
     */
    public void writeStreamWithEncryption(byte[] data, int offset, int length) {
        ObjectRecord record = this.currentObject;
        record.setGeneration((byte) (record.getGeneration() | 128));
        this.streamLength += 16 + length + (16 - length % 16);
        this.addRawSegment();
        this.currentObject.getChildren().add(new EncryptedSegment(data, offset, length));
    }

    /**
     * Writes a string to the output.
     *
     * @param text The string to write.
     */
    @Override
    public void writeText(String text) {
        if (this.encryptsStreams()) {
            byte[] encoded = new byte[text.length()];
            for (int i = 0; i < text.length(); i++) {
                encoded[i] = this.encodeChar(text.charAt(i));
                if (encoded[i] == 0) {
                    this.writeEncryptedString(("\uFEFF" + text).getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
                    return;
                }
            }
            this.writeEncryptedString(encoded);
            return;
        }
        boolean strict = ObjectRecord.strictMode;
        this.ensureCapacity(text.length() * 4 + 4);
        int start = this.position + 1;
        this.buffer[this.position] = 40;
        this.position = start;
        boolean needsUnicode = false;
        int index = 0;
        if (strict || index < text.length()) {
            do {
                byte encoded = this.encodeChar(text.charAt(index));
                if (encoded == 0) {
                    needsUnicode = true;
                    if (!strict)
                        break;
                }
                this.writeEscapedByte(encoded);
            } while (++index < text.length());

        }

        if (needsUnicode) {
            // Rewrite from the opening parenthesis as UTF-16 with a byte order mark.
            this.buffer[start] = -2;
            this.buffer[start + 1] = -1;
            this.position = start + 2;
            int charIndex = 0;
            if (strict || charIndex < text.length()) {
                do {
                    this.writeEscapedByte((byte) (text.charAt(charIndex) >> 8));
                    this.writeEscapedByte((byte) text.charAt(charIndex));
                }
                while (++charIndex < text.length());

            }
        }

        this.buffer[this.position++] = 41;
        this.spacePending = false;
    }

    /**
     * Writes a string to the output.
     *
     * @param bytes The string to write.
     */
    @Override
    public void writeText(byte[] bytes) {
        if (this.encryptsStreams()) {
            this.writeEncryptedString(bytes);
            return;
        }
        int index;
        this.ensureCapacity(bytes.length * 2 + 2);
        this.buffer[this.position++] = 40;
        index = 0;
        if (!ObjectRecord.strictMode && index >= bytes.length) {
            this.buffer[this.position++] = 41;
            this.spacePending = false;
            return;
        }

        do {
            this.writeEscapedByte(bytes[index]);
            ++index;
        }
        while (index < bytes.length);

        this.buffer[this.position++] = 41;
        this.spacePending = false;
    }

    /**
     * Writes raw bytes to the output without encryption.
     *
     * @param bytes  The bytes to write.
     * @param offset The offset in the array.
     * @param length The number of bytes to write.
     */
    @Override
    public void writeTextRawWithoutEncryption(byte[] bytes, int offset, int length) {
        this.ensureCapacity(bytes.length * 2 + 2);
        this.write(bytes, offset, length);
        this.spacePending = false;
    }

    /**
     * Writes a string to the output without encryption.
     *
     * @param bytes The string to write.
     */
    @Override
    public void writeTextWithoutEncryption(byte[] bytes) {
        int index;
        this.ensureCapacity(bytes.length * 2 + 2);
        this.buffer[this.position++] = 40;
        index = 0;
        if (!ObjectRecord.strictMode && index >= bytes.length) {
            this.buffer[this.position++] = 41;
            this.spacePending = false;
            return;
        }

        do {
            this.writeEscapedByte(bytes[index]);
            ++index;
        }
        while (index < bytes.length);

        this.buffer[this.position++] = 41;
        this.spacePending = false;
    }

    /**
     * Gets the total size of the buffers and streams written so far.
     */
    int getOffset() {
        return this.offsetBase + this.streamLength;
    }

    /**
     * Adds a string that is encrypted with the key of its object when written.
     */
    private void writeEncryptedString(byte[] bytes) {
        this.addRawSegment();
        this.currentObject.getChildren().add(new EncryptedString(bytes));
        this.spacePending = false;
    }

    /**
     * Tells whether streams and strings are encrypted: the document has security that does not leave them plain.
     */
    boolean encryptsStreams() {
        return this.encrypter != null && !this.security.usesPlainLength();
    }

    /**
     * Writes the length of a stream: the length of its encrypted data where streams are encrypted.
     */
    @Override
    public void writeStreamLength(int length) {
        if (this.encryptsStreams()) {
            this.writeEncryptedLength(length);
        } else {
            this.writeNumber(length);
        }
    }

    /**
     * Gets the current encrypter.
     */
    Encrypter getEncrypter() {
        return this.encrypter;
    }

    /**
     * Gets the priority given to the objects written next. Used internally.
     */
    int getMarker() {
        return this.marker;
    }

    private static String unscramble(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            char current = chars[index];
            int keyIndex = index % 5;
            chars[index] = ((char) (current ^ (keyIndex != 0 ? keyIndex != 1 ? keyIndex != 2 ? keyIndex != 3 ? (char) 6 : (char) 17 : (char) 83 : (char) 38 : (char) 93)));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 6);
        }
        return chars;
    }
}
