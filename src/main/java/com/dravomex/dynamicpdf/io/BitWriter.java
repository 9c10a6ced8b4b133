/*
 * Packs values of chosen bit widths into bytes, most significant bit first, keeping unfinished
 * bits in bits and bitCount until flushBits pads the last byte.
 */
package com.dravomex.dynamicpdf.io;

import java.io.ByteArrayOutputStream;

/**
 * Writes numbers of any bit width, most significant bit first.
 */
class BitWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int bits;
    private int bitCount;

    /**
     * Bits needed for a non-negative value: 5 needs 3, and 0 needs 0.
     */
    int bitsFor(int value) {
        return 32 - Integer.numberOfLeadingZeros(value);
    }

    int bitsForRange(int min, int max) {
        return this.bitsFor(max - min);
    }

    void writeBits(int value, int width) {
        // Only the low width bits of value are written.
        for (int i = width - 1; i >= 0; i--) {
            this.bits = this.bits << 1 | (value >> i & 1);
            if (++this.bitCount == 8) {
                this.out.write(this.bits);
                this.bits = this.bitCount = 0;
            }
        }
    }

    void flushBits() {
        if (this.bitCount > 0) {
            this.writeBits(0, 8 - this.bitCount);
        }
    }

    void writeInt(int value) {
        this.writeBits(value, 32);
    }

    void writeShort(int value) {
        this.writeBits(value, 16);
    }

    void writeNumber(int value) {
        this.writeInt(value);
    }

    byte[] toByteArray() {
        return this.out.toByteArray();
    }
}
