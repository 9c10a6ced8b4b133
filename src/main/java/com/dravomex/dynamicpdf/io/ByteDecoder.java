package com.dravomex.dynamicpdf.io;

/**
 * Decodes LZW data as TIFF writes it (codes of 9 to 12 bits, most significant bit first,
 * 256 clears the table, 257 ends the data, the code width grows one code early) into a
 * buffer of the expected length.
 */
public class ByteDecoder {
    private final byte[] data;
    private int length;

    public ByteDecoder(byte[] encoded, int expectedLength) {
        this.data = new byte[Math.max(expectedLength, 0)];
        this.decode(encoded);
    }

    private void decode(byte[] encoded) {
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        short[] sizes = new short[4096];
        for (int i = 0; i < 256; i++) {
            suffix[i] = (byte) i;
            sizes[i] = 1;
        }
        int next = 258;
        int width = 9;
        int old = -1;
        int bit = 0;
        long bitCount = (long) encoded.length * 8;
        while (bit + width <= bitCount && this.length < this.data.length) {
            int code = 0;
            for (int i = 0; i < width; i++, bit++) {
                code = code << 1 | (encoded[bit >> 3] >> (7 - (bit & 7)) & 1);
            }
            if (code == 257) {
                break;
            }
            if (code == 256) {
                next = 258;
                width = 9;
                old = -1;
                continue;
            }
            if (old == -1) {
                if (code > 255) {
                    break;
                }
                this.data[this.length++] = (byte) code;
                old = code;
                continue;
            }
            int string = code < next ? code : old;
            if (code > next) {
                break;
            }
            byte first = this.write(string, prefix, suffix, sizes);
            if (code == next) {
                // the new code is the old string followed by its own first byte
                if (this.length < this.data.length) {
                    this.data[this.length++] = first;
                }
            }
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next] = first;
                sizes[next] = (short) (sizes[old] + 1);
                next++;
                if (next == 511 || next == 1023 || next == 2047) {
                    width++;
                }
            }
            old = code;
        }
    }

    // Writes the string of a code (as much as fits) and returns its first byte.
    private byte write(int code, short[] prefix, byte[] suffix, short[] sizes) {
        int size = sizes[code];
        int end = this.length + size;
        int at = end - 1;
        int c = code;
        while (c > 255) {
            if (at < this.data.length) {
                this.data[at] = suffix[c];
            }
            at--;
            c = prefix[c];
        }
        if (at < this.data.length) {
            this.data[at] = (byte) c;
        }
        this.length = Math.min(end, this.data.length);
        return (byte) c;
    }

    /** Gets the decoded bytes (a buffer of the expected length). */
    public byte[] getData() {
        return this.data;
    }

    /** Gets the number of bytes decoded. */
    public int getLength() {
        return this.length;
    }
}
