/*
 * Holds a slice of a byte array whose length and output are the bare bytes, without the stream
 * keywords ByteSegment adds around its data.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Bytes of an object written into the writer's buffer.
 */
class BufferSegment extends PdfItem {
    private final byte[] data;
    private final int offset;
    private final int length;

    BufferSegment(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    int getLength() {
        return this.length;
    }

    void writeTo(OutputStream out) {
        write(out, this.data, this.offset, this.length);
    }
}
