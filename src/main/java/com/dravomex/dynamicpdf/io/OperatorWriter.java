package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;

/**
 * Writes content stream operators into a buffer, the stream being written as a resource.
 */
public class OperatorWriter extends Resource {
    private static final byte[] TJ = " Tj".getBytes();
    private final DocumentWriter documentWriter;
    private final ContentBuffer buffer;
    private final AreaDimensions dimensions;
    private final PageXObjectList xObjects;

    public OperatorWriter(DocumentWriter documentWriter, ContentBuffer buffer, AreaDimensions dimensions) {
        this(documentWriter, buffer, dimensions, new PageXObjectList());
    }

    OperatorWriter(DocumentWriter documentWriter, ContentBuffer buffer, AreaDimensions dimensions, PageXObjectList xObjects) {
        this.documentWriter = documentWriter;
        this.buffer = buffer;
        this.dimensions = dimensions;
        this.xObjects = xObjects;
    }

    /** Gets the images and forms the content uses. */
    public PageXObjectList getXObjects() {
        return this.xObjects;
    }

    public DocumentWriter getDocumentWriter() {
        return this.documentWriter;
    }

    public Document getDocument() {
        return this.documentWriter.getDocument();
    }

    public AreaDimensions getDimensions() {
        return this.dimensions;
    }

    public ContentBuffer getContentBuffer() {
        return this.buffer;
    }

    /** Writes bytes (such as a resource name) as they are. */
    public void write(byte[] bytes) {
        this.buffer.allocateChunk(bytes.length);
        this.buffer.writeBytes(bytes);
    }

    /** Writes a whole number. */
    public void write(int value) {
        this.buffer.allocateChunk(11);
        this.buffer.writeInt(value);
    }

    /** Writes an operator after its operands. */
    public void writeOperator(String operator, float... operands) {
        this.buffer.allocateChunk(14 * operands.length + operator.length() + 1);
        for (float operand : operands) {
            this.buffer.writeFloat2(operand);
            this.buffer.writeSpace();
        }
        this.buffer.writeBytes(operator.getBytes());
        this.buffer.writeNewline();
    }

    /** Writes a colour operator after its components (0 to 1). */
    public void writeColor(float[] components, String operator) {
        this.buffer.allocateChunk(6 * components.length + 3);
        for (float component : components) {
            this.buffer.writeFloat4(component);
            this.buffer.writeSpace();
        }
        this.buffer.writeBytes(operator.getBytes());
        this.buffer.writeNewline();
    }

    /** Writes text (in the font's encoding) with the show text operator. */
    public void write_Tj(char[] text, int start, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = Font.encode(text[start + i]);
        }
        this.buffer.allocateChunk(2 * length + 6);
        this.buffer.writeLiteral(bytes);
        this.buffer.writeBytes(TJ);
        this.buffer.writeNewline();
    }

    /** Writes the content stream object, Flate-compressed. */
    @Override
    public void draw(DocumentWriter writer) {
        ChunkedBuffer compressed = new ChunkedBuffer();
        compressed.saveMark();
        int length = this.buffer.compressTo(6, compressed);
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Filter);
        writer.writeName(Resource.text_FlateDecode);
        writer.writeName(Resource.text_Length);
        writer.writeStreamLength(length);
        writer.writeDictionaryClose();
        writer.writeStream(compressed, compressed.getMarkChunk(), compressed.getMarkOffset(), compressed.getChunkIndex(), compressed.getOffset(), length);
        writer.writeEndObject();
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.CONTENT;
    }
}
