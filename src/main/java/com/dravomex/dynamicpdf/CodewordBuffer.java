package com.dravomex.dynamicpdf;

/**
 * A growing list of bytes (codewords or packed bits).
 */
public class CodewordBuffer {
    private byte[] buffer;
    private int size;

    public CodewordBuffer() {
        this(16);
    }

    public CodewordBuffer(int capacity) {
        this.buffer = new byte[Math.max(capacity, 1)];
    }

    public void add(byte value) {
        if (this.size == this.buffer.length) {
            byte[] larger = new byte[this.buffer.length * 2];
            System.arraycopy(this.buffer, 0, larger, 0, this.size);
            this.buffer = larger;
        }
        this.buffer[this.size++] = value;
    }

    /** Gets the array the bytes are held in; it may be longer than the bytes held. */
    public byte[] getBuffer() {
        return this.buffer;
    }

    public int size() {
        return this.size;
    }

    public int getLength() {
        return this.size;
    }

    /** Sets how many bytes of the array are held (after writing into it directly). */
    public void setSize(int size) {
        this.size = size;
    }

    public void setLength(int length) {
        this.size = length;
    }

    public byte[] toArray() {
        byte[] bytes = new byte[this.size];
        System.arraycopy(this.buffer, 0, bytes, 0, this.size);
        return bytes;
    }
}
