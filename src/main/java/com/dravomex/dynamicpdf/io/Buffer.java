package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Bytes kept in chunks, written out by chunk ranges.
 */
public abstract class Buffer {
    public abstract void write(OutputStream out, int startChunk, int startOffset, int endChunk, int endOffset);

    public abstract void write(OutputStream out, int startChunk, int startOffset, int endChunk, int endOffset, Encrypter encrypter);
}
