package com.dravomex.dynamicpdf.merger;

/**
 * A source of the bytes of a PDF file that can be read from any position.
 */
public abstract class PdfReader {

    public abstract int read();

    public abstract int read(byte[] buffer, int offset, int length);

    public abstract void seek(int position);

    public abstract int skip(int count);

    public abstract int getFilePointer();

    public abstract int length();

    public abstract void close();

    /** Reads all the bytes of the source from its start. */
    byte[] readAll() {
        this.seek(0);
        byte[] data = new byte[this.length()];
        int offset = 0;
        while (offset < data.length) {
            int read = this.read(data, offset, data.length - offset);
            if (read <= 0) {
                break;
            }
            offset += read;
        }
        if (offset < data.length) {
            byte[] shorter = new byte[offset];
            System.arraycopy(data, 0, shorter, 0, offset);
            return shorter;
        }
        return data;
    }
}
