package com.dravomex.dynamicpdf.io;

/**
 * A growing byte array.
 */
public class ByteArrayBuffer {
    private byte[] buffer;
    private int length;

    public ByteArrayBuffer(int capacity) {
        this.buffer = new byte[capacity];
    }

    public void write(byte[] data, int offset, int count) {
        if (this.length + count > this.buffer.length) {
            this.buffer = java.util.Arrays.copyOf(this.buffer, Math.max(this.buffer.length * 2, this.length + count));
        }
        System.arraycopy(data, offset, this.buffer, this.length, count);
        this.length += count;
    }

    /** Gets the array holding the bytes (it may be longer than the bytes written). */
    public byte[] getBuffer() {
        return this.buffer;
    }

    public int getLength() {
        return this.length;
    }
}
