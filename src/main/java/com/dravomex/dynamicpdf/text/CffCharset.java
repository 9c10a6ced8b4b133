package com.dravomex.dynamicpdf.text;

/**
 * A CFF charset in range format (1: one byte of following glyphs, 2: two bytes); glyph 0
 * (.notdef) is not in it.
 */
class CffCharset {
    private byte format;
    private CharsetRange[] ranges = new CharsetRange[0];

    CffCharset(byte format) {
        this.format = format;
    }

    void setFormat(byte format) {
        this.format = format;
    }

    void addRange(CharsetRange range) {
        this.ranges = java.util.Arrays.copyOf(this.ranges, this.ranges.length + 1);
        this.ranges[this.ranges.length - 1] = range;
    }

    CharsetRange[] getRanges() {
        return this.ranges;
    }

    /** Gets the number of glyphs the charset names (all but .notdef). */
    int getGlyphCount() {
        int count = 0;
        for (int i = 0; i < this.ranges.length; i++) {
            count += this.ranges[i].getLeftCount() + 1;
        }
        return count;
    }

    int getSize() {
        return 1 + this.ranges.length * (this.format == 1 ? 3 : 4);
    }

    void writeTo(CffOutput output) {
        output.writeByte(this.format);
        for (int i = 0; i < this.ranges.length; i++) {
            output.writeShort(this.ranges[i].getFirst());
            if (this.format == 1) {
                output.writeByte((byte) this.ranges[i].getLeftCount());
            } else {
                output.writeShort(this.ranges[i].getLeftCount());
            }
        }
    }
}
