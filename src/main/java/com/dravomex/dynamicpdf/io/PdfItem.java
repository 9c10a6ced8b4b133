package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * A piece of the body of a PDF object: bytes, a stream or a reference.
 */
public abstract class PdfItem {
    static final byte[] STREAM_START = "stream\n".getBytes();
    static final byte[] STREAM_END = "\nendstream".getBytes();

    /** Gets the number of bytes the item writes. */
    abstract int getLength();

    /** Writes the item. */
    abstract void writeTo(OutputStream out);

    static void write(OutputStream out, byte[] data, int offset, int length) {
        try {
            out.write(data, offset, length);
        } catch (java.io.IOException e) {
            throw new com.dravomex.dynamicpdf.GeneratorException(e.toString());
        }
    }
}
