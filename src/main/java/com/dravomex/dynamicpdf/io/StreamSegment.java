package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * The data of a stream held in a chunked buffer, written between the stream keywords.
 */
class StreamSegment extends PdfItem {
    private final Buffer source;
    private final int startChunk;
    private final int startOffset;
    private final int endChunk;
    private final int endOffset;
    private final int length;

    StreamSegment(Buffer source, int startChunk, int startOffset, int endChunk, int endOffset, int length) {
        this.source = source;
        this.startChunk = startChunk;
        this.startOffset = startOffset;
        this.endChunk = endChunk;
        this.endOffset = endOffset;
        this.length = length;
    }

    int getLength() {
        return this.length + STREAM_START.length + STREAM_END.length;
    }

    void writeTo(OutputStream out) {
        write(out, STREAM_START, 0, STREAM_START.length);
        this.source.write(out, this.startChunk, this.startOffset, this.endChunk, this.endOffset);
        write(out, STREAM_END, 0, STREAM_END.length);
    }
}
