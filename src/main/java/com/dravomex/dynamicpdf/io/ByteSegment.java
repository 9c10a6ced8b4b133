package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * The data of a stream held in a byte array, written between the stream keywords.
 */
class ByteSegment extends PdfItem {
    private final byte[] data;
    private final int offset;
    private final int length;

    ByteSegment(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    int getLength() {
        return this.length + STREAM_START.length + STREAM_END.length;
    }

    void writeTo(OutputStream out) {
        write(out, STREAM_START, 0, STREAM_START.length);
        write(out, this.data, this.offset, this.length);
        write(out, STREAM_END, 0, STREAM_END.length);
    }
}
