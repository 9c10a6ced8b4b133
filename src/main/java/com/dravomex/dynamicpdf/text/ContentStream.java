/*
 * Accumulates bytes in a growable buffer, then emits them either raw to an OutputStream or as a
 * compressed PDF stream object followed by a separate object holding the stream's length. Callers
 * append through writeByte, writeShort, writeBytes and skip, which first call ensureCapacity so
 * the buffer quadruples until the request fits. Alongside the bytes it keeps an offsets table with
 * one slot per entry of the caller's used flags, every slot starting at -1, plus an object index
 * that the caller sets and reads back.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.IOException;
import java.io.OutputStream;

class ContentStream extends CffOutput
{
    /**
     * Only the first position bytes are written content; the rest is spare capacity left by grow.
     */
    private byte[] data;
    private int capacity;
    private int position;
    /**
     * Same length as used; the constructor sets every slot to -1, and this class writes no other
     * value into it.
     */
    private int[] offsets;
    /**
     * The caller's own array is stored by reference, so later changes made by either side are seen
     * by both.
     */
    private boolean[] used;
    private int objectIndex;
    private static String[] strings;
    private static int DEFAULT_CAPACITY;
    private static byte[] fontNameKey;
    private static byte[] typeName;
    private static byte[] encodingKey;
    private static byte[] descriptorKey;
    
    ContentStream(final boolean[] used) {
        this.position = 0;
        this.data = new byte[this.capacity = ContentStream.DEFAULT_CAPACITY];
        this.used = used;
        this.offsets = new int[used.length];
        int index = 0;
        // Marks every offset slot as -1.
        if (ControlFlags.forceLoops || index < this.offsets.length) {
            do {
                this.offsets[index] = -1;
            } while (++index < this.offsets.length);
        }
    }
    
    /**
     * XORs each char in place with one of five keys picked by its index mod 5, then returns the
     * interned result.
     */
    private static String decodeString(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            array[i] ^= (char)(switch (i % 5) {
                default -> 48;
                case 0 -> 32;
                case 1 -> 118;
                case 2 -> 90;
                case 3 -> 33;
            });
        }
        return new String(array).intern();
    }
    
    /**
     * Only a one-character input is XORed here; longer inputs are returned unchanged.
     */
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int first = 0;
            charArray[first] ^= (char)0x30;
        }
        return charArray;
    }
    
    /**
     * Quadruples capacity and copies the old bytes across; position is untouched, so written
     * content keeps its place.
     */
    void grow() {
        this.capacity *= 4;
        final byte[] data = new byte[this.capacity];
        System.arraycopy(this.data, 0, data, 0, this.data.length);
        this.data = data;
    }
    
    void writeByte(final byte value) {
        this.ensureCapacity(1);
        this.data[this.position++] = value;
    }
    
    /**
     * Grows repeatedly until the request fits: with capacity 32768, position 32000 and needed
     * 1000, one grow gives 131072.
     */
    void ensureCapacity(final int needed) {
        while (this.capacity - this.position < needed) {
            this.grow();
        }
    }
    
    void writeObject(final DocumentWriter documentWriter) {
        documentWriter.writeBeginObject();
        documentWriter.writeDictionaryOpen();
        documentWriter.writeName(ContentStream.typeName);
        documentWriter.writeReference(documentWriter.getObjectNumber(1));
        documentWriter.writeName(ContentStream.fontNameKey);
        documentWriter.writeName(ContentStream.encodingKey);
        documentWriter.writeName(ContentStream.descriptorKey);
        documentWriter.writeName(ContentStream.strings[1]);
        documentWriter.writeDictionaryClose();
        // Only data[0..position) is compressed; the returned length is what the next object
        // records.
        final int streamWithCompression = documentWriter.writeStreamWithCompression(this.data, this.position);
        documentWriter.writeEndObject();
        // The stream length is written as the following indirect object.
        documentWriter.writeBeginObject();
        documentWriter.writeNumber(streamWithCompression);
        documentWriter.writeEndObject();
    }
    
    void writeTo(final OutputStream outputStream) {
        try {
            outputStream.write(this.data, 0, this.position);
        }
        catch (IOException ex) {
            // The IOException is wrapped in a GeneratorException whose message is strings[0]
            // followed by the exception's text.
            throw new GeneratorException(String.valueOf(ContentStream.strings[0]) + ex);
        }
    }
    
    void writeBytes(final byte[] bytes) {
        this.ensureCapacity(bytes.length);
        System.arraycopy(bytes, 0, this.data, this.position, bytes.length);
        this.position += bytes.length;
    }
    
    void writeBytes(final byte[] bytes, final int offset, final int length) {
        this.ensureCapacity(length);
        System.arraycopy(bytes, offset, this.data, this.position, length);
        this.position += length;
    }
    
    /**
     * Advances to the next multiple of 4: position 10 gives padding 2 and ends at 12, while
     * position 12 gives padding 4 and stays put.
     */
    void padTo4() {
        final int padding = 4 - this.position % 4;
        if (padding < 4) {
            this.position += padding;
        }
    }
    
    /**
     * Big-endian, keeping only the low 16 bits: 0x1234 writes 0x12 then 0x34.
     */
    void writeShort(final int value) {
        this.ensureCapacity(2);
        this.data[this.position++] = (byte)(value >> 8);
        this.data[this.position++] = (byte)value;
    }
    
    /**
     * Skipped bytes are zero unless written before, since fresh Java arrays start zeroed and
     * position only moves forward.
     */
    void skip(final int count) {
        this.ensureCapacity(count);
        this.position += count;
    }
    
    /**
     * Returns the internal array itself, usually longer than getSize; only the first getSize bytes
     * are content.
     */
    byte[] getData() {
        return this.data;
    }
    
    void setObjectIndex(final int objectIndex) {
        this.objectIndex = objectIndex;
    }
    
    boolean[] getUsed() {
        return this.used;
    }
    
    int[] getOffsets() {
        return this.offsets;
    }
    
    int getPosition() {
        return this.position;
    }
    
    /**
     * Same value as getPosition.
     */
    int getSize() {
        return this.position;
    }
    
    int getObjectIndex() {
        return this.objectIndex;
    }
    
    static {
        ContentStream.strings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")) };
        ContentStream.DEFAULT_CAPACITY = 32768;
        ContentStream.typeName = new byte[0];
        ContentStream.fontNameKey = new byte[0];
        ContentStream.encodingKey = new byte[0];
        ContentStream.descriptorKey = new byte[0];
    }
}
