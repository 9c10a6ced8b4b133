package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * A table of a TrueType or OpenType font file, read through its record in the table directory
 * (tag, checksum, offset, length; big-endian).
 */
class FontTable {
    private final byte[] data;

    FontTable(RandomAccessSource source, byte[] directory, int position) {
        int offset = readInt32(directory, position + 8);
        int length = readInt32(directory, position + 12);
        if (offset < 0 || length < 0 || offset > source.length() - length) {
            throw new GeneratorException("Font table out of the file.");
        }
        this.data = new byte[length];
        source.seek(offset);
        if (length > 0 && source.read(this.data, 0, length) != length) {
            throw new GeneratorException("Font table out of the file.");
        }
    }

    static int readInt32(byte[] data, int offset) {
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
    }

    /** Ends the reading of the table: nothing to let go, its bytes were copied when it was made. */
    void finish() {
    }

    byte[] getData() {
        return this.data;
    }

    int readUInt16(int offset) {
        return (this.data[offset] & 0xFF) << 8 | this.data[offset + 1] & 0xFF;
    }

    int readInt16(int offset) {
        return (short) this.readUInt16(offset);
    }

    int readInt32(int offset) {
        return readInt32(this.data, offset);
    }
}
