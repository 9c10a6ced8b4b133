/*
 * Collects entries as bytes in one growing buffer, recording where each entry ends, then turns
 * them into a CFF INDEX whose offsets are 1-based. The string helpers write one ISO-8859-1 byte
 * per character. Calling build can happen at any point and reflects the entries added so far.
 */
package com.dravomex.dynamicpdf.text;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Builds a CFF INDEX entry by entry (the strings of a rebuilt font, the kept font DICTs).
 */
class CharStringWriter {
    private final ByteArrayOutputStream data;
    private int[] ends;
    private int count;

    CharStringWriter() {
        this(16, 256);
    }

    CharStringWriter(int entries, int dataSize) {
        this.ends = new int[Math.max(entries, 1)];
        this.data = new ByteArrayOutputStream(Math.max(dataSize, 16));
    }

    void add(byte[] bytes, int offset, int length) {
        this.data.write(bytes, offset, length);
        if (this.count == this.ends.length) {
            // The array holds at least one slot, so doubling a full array always grows it.
            this.ends = java.util.Arrays.copyOf(this.ends, this.count * 2);
        }
        this.ends[this.count++] = this.data.size();
    }

    void addString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
        this.add(bytes, 0, bytes.length);
    }

    void addStringBytes(byte[] bytes, int offset, int length) {
        this.add(bytes, offset, length);
    }

    int getCount() {
        return this.count;
    }

    /** Gets the index the next entry will have. */
    int nextIndex() {
        return this.count;
    }

    CffIndex build() {
        CffIndex index = new CffIndex();
        index.setCount(this.count);
        int end = this.data.size() + 1;
        // The offset size is the fewest bytes that hold the largest offset, the data size plus 1.
        // For example, 300 data bytes give 301, above 0xFF, so 2 bytes.
        byte offSize = (byte) (end <= 0xFF ? 1 : end <= 0xFFFF ? 2 : end <= 0xFFFFFF ? 3 : 4);
        index.setOffSize(offSize);
        index.setOffsets(new byte[(this.count + 1) * offSize]);
        index.setOffset(0, 1);
        for (int i = 0; i < this.count; i++) {
            // Each end is stored plus 1 because INDEX offsets count from 1.
            index.setOffset(i + 1, this.ends[i] + 1);
        }
        index.setData(this.data.toByteArray());
        return index;
    }

    CffIndex toIndex() {
        return this.build();
    }
}
