package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Writes a laid out file: header, information, objects, cross-reference table and trailer.
 * Each object is written as "n 0 obj", its body and "endobj" (the 15 bytes ObjectRecord counts).
 */
class OutputLayout {
    private static final byte[] OBJ = " 0 obj\n".getBytes();
    private static final byte[] ENDOBJ = "\nendobj\n".getBytes();
    private final DocumentLayout layout;

    OutputLayout(DocumentLayout layout) {
        this.layout = layout;
    }

    private void writeObjects(OutputStream out, int from, int to) {
        for (int i = from; i < to; i++) {
            ObjectRecord record = this.layout.getObject(i);
            record.writeData(out);
            PdfItem.write(out, OBJ, 0, OBJ.length);
            record.getChildren().writeTo(out);
            PdfItem.write(out, ENDOBJ, 0, ENDOBJ.length);
        }
    }

    void writeTo(OutputStream out) {
        this.layout.getHeader().writeTo(out);
        this.layout.getInfo().writeTo(out);
        this.writeObjects(out, this.layout.getTypeOneEnd(), this.layout.getTypeTwoEnd());
        this.layout.getCrossRef().writeTo(out);
        this.writeObjects(out, this.layout.getTypeTwoEnd(), this.layout.getObjectCount());
        this.writeObjects(out, 0, this.layout.getTypeOneEnd());
        this.layout.getTrailer().writeTo(out);
    }
}
