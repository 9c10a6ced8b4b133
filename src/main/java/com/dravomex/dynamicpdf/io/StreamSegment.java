/*
 * Writes the bytes of one stream between the stream keywords. The bytes are the range of a chunked
 * buffer from (startChunk, startOffset) to (endChunk, endOffset). It also reports in advance how
 * many bytes that write will produce.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * The data of a stream held in a chunked buffer, written between the stream keywords; encrypted
 * with the key of its object where the document encrypts streams.
 */
class StreamSegment extends PdfItem implements Encryptable {
    private final Buffer source;
    private final int startChunk;
    private final int startOffset;
    private final int endChunk;
    private final int endOffset;
    private final int length;
    private Encrypter encrypter;
    private int objectNumber;

    StreamSegment(Buffer source, int startChunk, int startOffset, int endChunk, int endOffset, int length) {
        this.source = source;
        this.startChunk = startChunk;
        this.startOffset = startOffset;
        this.endChunk = endChunk;
        this.endOffset = endOffset;
        this.length = length;
    }

    public void setEncrypter(PdfWriter writer, int objectNumber) {
        // Without stream encryption the encrypter stays null, and writeTo copies the bytes
        // unchanged.
        if (writer.encryptsStreams()) {
            this.encrypter = writer.getEncrypter();
            this.objectNumber = objectNumber;
        }
    }

    int getLength() {
        // Block encryption changes the size, so the plain length goes through getEncryptedLength.
        // The result must equal what writeTo writes.
        int length = this.encrypter instanceof BlockEncrypter ? BlockEncrypter.getEncryptedLength(this.length) : this.length;
        return length + STREAM_START.length + STREAM_END.length;
    }

    void writeTo(OutputStream out) {
        write(out, STREAM_START, 0, STREAM_START.length);
        if (this.encrypter != null) {
            // Resetting on every write loads this object's key, so a repeated writeTo starts the
            // cipher again from that key.
            this.encrypter.reset(this.objectNumber);
            this.source.write(out, this.startChunk, this.startOffset, this.endChunk, this.endOffset, this.encrypter);
        } else {
            this.source.write(out, this.startChunk, this.startOffset, this.endChunk, this.endOffset);
        }
        write(out, STREAM_END, 0, STREAM_END.length);
    }
}
