package com.dravomex.dynamicpdf.text;

/**
 * A CFF FDSelect: the font DICT of each glyph, per glyph (format 0) or in ranges ending at a
 * sentinel (format 3). Format 10 is not written: it stands for a font with a single font DICT.
 */
class FdSelect {
    private final byte format;
    byte[] fds;
    private int rangeCount;
    private FdRange[] ranges;
    private int sentinel;

    FdSelect(byte format) {
        this.format = format;
    }

    byte getFormat() {
        return this.format;
    }

    byte[] getFds() {
        return this.fds;
    }

    int getRangeCount() {
        return this.rangeCount;
    }

    void setRangeCount(int rangeCount) {
        this.rangeCount = rangeCount;
    }

    FdRange[] getRanges() {
        return this.ranges;
    }

    void setRanges(FdRange[] ranges) {
        this.ranges = ranges;
    }

    int getSentinel() {
        return this.sentinel;
    }

    void setSentinel(int sentinel) {
        this.sentinel = sentinel;
    }

    int getSize() {
        if (this.format == 0) {
            return 1 + this.fds.length;
        }
        return this.format == 3 ? 5 + 3 * this.rangeCount : 0;
    }

    void writeTo(CffOutput output) {
        if (this.format == 0) {
            output.writeByte(this.format);
            output.writeBytes(this.fds);
        } else if (this.format == 3) {
            output.writeByte(this.format);
            output.writeShort(this.rangeCount);
            for (int i = 0; i < this.rangeCount; i++) {
                output.writeShort(this.ranges[i].getFirst());
                output.writeByte(this.ranges[i].getFd());
            }
            output.writeShort(this.sentinel);
        }
    }
}
