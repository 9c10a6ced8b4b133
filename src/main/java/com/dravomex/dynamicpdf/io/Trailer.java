package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * The end of the file: the offset of the cross-reference table and the end-of-file marker.
 */
class Trailer extends PdfTokenWriter {
    private int offset;

    Trailer(DocumentLayout layout) {
        this.buffer = new byte[40];
        this.writeBytes("startxref\n".getBytes());
        this.writeInt(layout.getCrossRef().getPadding());
        this.writeBytes("\n%%EOF\n".getBytes());
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    int getSize() {
        return this.position;
    }

    void writeTo(OutputStream out) {
        PdfItem.write(out, this.buffer, 0, this.position);
    }
}
