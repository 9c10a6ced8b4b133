/*
 * Holds a slice of stream data and writes it between the stream keywords. The data is encrypted
 * with the key of the object number given through setEncrypter, which must be called before
 * getLength or writeTo.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * The data of a stream encrypted with the key of its object when written.
 */
class EncryptedSegment extends PdfItem implements Encryptable {
    private final byte[] data;
    private final int offset;
    private final int length;
    private Encrypter encrypter;
    private int objectNumber;

    EncryptedSegment(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.length = length;
    }

    public void setEncrypter(PdfWriter writer, int objectNumber) {
        this.encrypter = writer.getEncrypter();
        this.objectNumber = objectNumber;
    }

    int getLength() {
        // RC4 output is as long as the data
        int length = this.encrypter instanceof BlockEncrypter ? BlockEncrypter.getEncryptedLength(this.length) : this.length;
        return length + STREAM_START.length + STREAM_END.length;
    }

    void writeTo(OutputStream out) {
        write(out, STREAM_START, 0, STREAM_START.length);
        // Resetting to this object's number first ties the key to this object.
        this.encrypter.reset(this.objectNumber);
        this.encrypter.encrypt(out, this.data, this.offset, this.length);
        write(out, STREAM_END, 0, STREAM_END.length);
    }
}
