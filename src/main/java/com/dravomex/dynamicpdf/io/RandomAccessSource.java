package com.dravomex.dynamicpdf.io;

/**
 * Bytes read from any position.
 */
public abstract class RandomAccessSource {
    /** Gets the number of bytes left to read. */
    public int available() {
        return this.length() - this.getFilePointer();
    }

    public abstract void close();

    public abstract int getFilePointer();

    public abstract int length();

    public abstract int read();

    public abstract int read(byte[] buffer, int offset, int length);

    public abstract void seek(int offset);

    public abstract int skip(int count);
}
