package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;

/**
 * Writes content stream operators into a buffer, the stream being written as a resource.
 */
public class OperatorWriter extends Resource {
    private static final byte[] TJ = " Tj".getBytes();
    // Control-flow switch of the form field writers.
    public static boolean toggle;
    private final DocumentWriter documentWriter;
    private ContentBuffer buffer;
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

    // Form field appearances: a content stream closed into a compressed buffer, drawn with
    // operators whose coordinates are given from the area's top left corner.
    private final TextState textState = new TextState();
    private ChunkedBuffer stream;
    private int streamLength;

    /** The font and size the text operators of the content last set. */
    public static class TextState {
        public Font font;
        public float fontSize;
    }

    public TextState getTextState() {
        return this.textState;
    }

    public void setContentBuffer(ContentBuffer buffer) {
        this.buffer = buffer;
    }

    /** Ends the content: it is compressed, to be written as the stream of the object. */
    public void close() {
        this.stream = new ChunkedBuffer();
        this.stream.saveMark();
        this.streamLength = this.buffer.compressTo(6, this.stream);
    }

    public Buffer getStreamBuffer() {
        return this.stream;
    }

    /** Gets the chunk the closed stream starts in. */
    public int getStreamOffset() {
        return this.stream.getMarkChunk();
    }

    /** Gets the offset in its first chunk the closed stream starts at. */
    public int getStreamChunkCount() {
        return this.stream.getMarkOffset();
    }

    /** Gets the chunk the closed stream ends in. */
    public int getStreamLastChunkLength() {
        return this.stream.getChunkIndex();
    }

    /** Gets the offset in its last chunk the closed stream ends at. */
    public int getStreamEncryption() {
        return this.stream.getOffset();
    }

    public int getStreamLength() {
        return this.streamLength;
    }

    public void write_q_() {
        this.writeOperator("q");
    }

    public void write_Q() {
        this.writeOperator("Q");
    }

    public void write_BT() {
        this.writeOperator("BT");
    }

    public void write_ET() {
        this.writeOperator("ET");
    }

    /** Clips to the current path. */
    public void write_W() {
        this.writeOperator("W");
    }

    /** Ends the path without painting it. */
    public void write_n() {
        this.writeOperator("n");
    }

    public void write_f() {
        this.writeOperator("f");
    }

    /** Closes and strokes the current path. */
    public void write_s_() {
        this.writeOperator("s");
    }

    public void write_w_(float width) {
        this.writeOperator("w", width);
    }

    /** Sets a dash pattern of dashes and gaps of one length. */
    public void write_d(int dash, int phase) {
        this.write(("[" + dash + "] " + phase + " d\n").getBytes());
    }

    public void write_g_(Grayscale gray) {
        gray.drawFill(this);
    }

    public void write_rg_(RgbColor color) {
        color.drawFill(this);
    }

    /** Sets the fill colour from its red, green and blue (0 to 1, kept within). */
    public void writeRgbFillColor(float red, float green, float blue) {
        this.writeColor(new float[] {Math.max(0, Math.min(1, red)), Math.max(0, Math.min(1, green)), Math.max(0, Math.min(1, blue))}, "rg");
    }

    public void setFillColor(Color color) {
        color.drawFill(this);
    }

    /** Adds a rectangle whose top left corner is given from the area's top left corner. */
    public void write_re(float x, float y, float width, float height) {
        this.writeOperator("re", this.getDimensions().pdfX(x), this.getDimensions().pdfY(y + height), width, height);
    }

    /** Moves to a point given from the area's top left corner. */
    public void write_m_(float x, float y) {
        this.writeOperator("m", this.getDimensions().pdfX(x), this.getDimensions().pdfY(y));
    }

    /** Adds a line to a point given from the area's top left corner. */
    public void write_l_(float x, float y) {
        this.writeOperator("l", this.getDimensions().pdfX(x), this.getDimensions().pdfY(y));
    }

    /** Moves the text position (PDF units, from the start of the line). */
    public void write_Td_(float x, float y) {
        this.writeOperator("Td", x, y);
    }

    public void write_cm(float a, float b, float c, float d, float e, float f) {
        this.writeOperator("cm", a, b, c, d, e, f);
    }

    /** Shows text; right-to-left text is written in reverse order. */
    public void write_Tj_(char[] text, boolean rightToLeft) {
        if (rightToLeft) {
            char[] reversed = new char[text.length];
            for (int i = 0; i < text.length; i++) {
                reversed[i] = text[text.length - 1 - i];
            }
            text = reversed;
        }
        this.write_Tj(text, 0, text.length);
    }

    /** Sets the font by its resource name, the stream's resources naming it. */
    public void write_Tf(Font font, float fontSize) {
        this.write(("/" + font.getResourceName() + " ").getBytes());
        this.writeOperator("Tf", fontSize);
        this.textState.font = font;
        this.textState.fontSize = fontSize;
    }

    public void setFont(Font font, float fontSize) {
        this.write_Tf(font, fontSize);
    }

    /** Paints an image or form by the name the content's resources give it. */
    public void write_Do(Resource xObject) {
        this.xObjects.add(xObject, this);
        this.write(" Do\n".getBytes());
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.CONTENT;
    }
}
