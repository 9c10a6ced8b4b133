package com.dravomex.dynamicpdf;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The content held under a context tag of a DER structure: one element, kept with its tag.
 */
class AttributeSet {
    private int tag;
    private byte[] content;

    /** Reads one element: its tag, length and content. */
    void readFrom(InputStream in) throws IOException {
        this.tag = in.read();
        int length = TlvEncoder.readLength(in);
        this.content = new byte[Math.max(length, 0)];
        int off = 0;
        while (off < this.content.length) {
            int n = in.read(this.content, off, this.content.length - off);
            if (n < 0) {
                throw new EOFException();
            }
            off += n;
        }
    }
}
