package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * Reads the numbers and bytes of a TIFF file in the file's byte order; a read past the end of
 * the file is refused.
 */
public abstract class TiffDataReader {
    private final RandomAccessSource source;

    public TiffDataReader(RandomAccessSource source) {
        this.source = source;
    }

    RandomAccessSource getSource() {
        return this.source;
    }

    /** Moves to a position from which at least one byte can be read. */
    void setPosition(int offset) {
        if (offset < 0 || offset >= this.source.length()) {
            throw new ImageParsingException("Truncated TIFF data.");
        }
        this.source.seek(offset);
    }

    /** Reads count bytes from a position of the file. */
    byte[] readBytes(int offset, int count) {
        byte[] bytes = new byte[Math.max(count, 0)];
        this.readInto(offset, bytes, 0, count);
        return bytes;
    }

    /** Reads length bytes from a position of the file into a buffer. */
    void readInto(int fileOffset, byte[] buffer, int offset, int length) {
        if (fileOffset < 0 || length < 0 || (long) fileOffset + length > this.source.length()) {
            throw new ImageParsingException("Truncated TIFF data.");
        }
        this.source.seek(fileOffset);
        while (length > 0) {
            int read = this.source.read(buffer, offset, length);
            if (read <= 0) {
                throw new ImageParsingException("Truncated TIFF data.");
            }
            offset += read;
            length -= read;
        }
    }

    /** Reads an unsigned 16-bit number at a position of the file. */
    abstract int readShortAt(int offset);

    /** Reads an unsigned 16-bit number from bytes already read. */
    abstract int readShortFrom(byte[] bytes, int offset);

    /** Reads a 32-bit number from bytes already read. */
    abstract int readIntFrom(byte[] bytes, int offset);

    /** Reads a 32-bit number at a position of the file. */
    public abstract int readLong(int offset);
}
