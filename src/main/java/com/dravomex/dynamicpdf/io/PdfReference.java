package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * A reference to an object, written with the number the object gets in the file.
 */
class PdfReference extends PdfItem {
    private final ObjectRecord record;

    PdfReference(ObjectRecord record) {
        this.record = record;
    }

    ObjectRecord getRecord() {
        return this.record;
    }

    private byte[] toBytes() {
        return (this.record.getIndex() + " 0 R").getBytes();
    }

    int getLength() {
        return this.toBytes().length;
    }

    void writeTo(OutputStream out) {
        byte[] bytes = this.toBytes();
        write(out, bytes, 0, bytes.length);
    }
}
