/*
 * Serves the reader operations over one byte array with a cursor. Reads advance the cursor, seek
 * and skip move it, and close returns it to the start while keeping the bytes.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * Reads a PDF file held in memory.
 */
class ByteArrayReader extends PdfReader {

    private byte[] data;
    private int position = 0;

    ByteArrayReader(byte[] data) {
        this.data = data;
    }

    ByteArrayReader(ByteArrayInputStream input) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // reset returns the stream to its mark, which is the start unless it was marked, so bytes
        // read earlier are copied too.
        input.reset();
        while ((read = input.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, read);
        }
        this.data = out.toByteArray();
    }

    @Override
    public int read() {
        // Masking gives 0 to 255, so a byte of 0xFF is not mistaken for the -1 end marker.
        return this.position < this.data.length ? this.data[this.position++] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (this.position >= this.data.length) {
            return -1;
        }
        // Gives fewer bytes than asked when fewer remain: with 3 left, a request for 4096 returns
        // 3.
        int count = Math.min(length, this.data.length - this.position);
        System.arraycopy(this.data, this.position, buffer, offset, count);
        this.position += count;
        return count;
    }

    @Override
    public void seek(int position) {
        // The position is not checked; beyond the end, read returns -1.
        this.position = position;
    }

    @Override
    public int skip(int count) {
        count = Math.min(count, this.data.length - this.position);
        this.position += count;
        return count;
    }

    @Override
    public int getFilePointer() {
        return this.position;
    }

    @Override
    public int length() {
        return this.data.length;
    }

    @Override
    public void close() {
        this.position = 0;
    }
}
