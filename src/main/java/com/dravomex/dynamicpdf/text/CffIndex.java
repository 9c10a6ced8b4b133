package com.dravomex.dynamicpdf.text;

/**
 * A CFF INDEX: a count, the size of its offsets, the offsets (1-based, count + 1 of them) and
 * the data of its entries.
 */
class CffIndex {
    private int count;
    private byte offSize;
    private byte[] offsets = new byte[0];
    private byte[] data = new byte[0];

    int getCount() {
        return this.count;
    }

    void setCount(int count) {
        this.count = count;
    }

    int getOffSize() {
        return this.offSize & 0xFF;
    }

    void setOffSize(byte offSize) {
        this.offSize = offSize;
    }

    void setOffsets(byte[] offsets) {
        this.offsets = offsets;
    }

    byte[] getOffsets() {
        return this.offsets;
    }

    byte[] getData() {
        return this.data;
    }

    void setData(byte[] data) {
        this.data = data;
    }

    /** Gets where an entry starts in the data (entry count is where the last one ends). */
    int getOffset(int index) {
        int value = 0;
        int size = this.getOffSize();
        for (int i = index * size; i < (index + 1) * size; i++) {
            value = value << 8 | this.offsets[i] & 0xFF;
        }
        return value - 1;
    }

    /** Sets an offset as the INDEX stores it (1 for the start of the data). */
    void setOffset(int index, int value) {
        int size = this.getOffSize();
        for (int i = 0; i < size; i++) {
            this.offsets[index * size + i] = (byte) (value >> 8 * (size - 1 - i));
        }
    }

    /** Gets the number of bytes the INDEX takes when written. */
    int getSize() {
        return this.count == 0 ? 2 : 3 + this.offsets.length + this.data.length;
    }

    void writeTo(CffOutput output) {
        output.writeShort(this.count);
        if (this.count > 0) {
            output.writeByte(this.offSize);
            output.writeBytes(this.offsets);
            output.writeBytes(this.data);
        }
    }
}
