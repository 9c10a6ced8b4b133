package com.dravomex.dynamicpdf.text;

/**
 * Where a CFF font program is written, with the glyphs (by glyph index) its subset keeps.
 */
abstract class CffOutput {
    abstract void writeByte(byte value);

    abstract void writeShort(int value);

    abstract void writeBytes(byte[] bytes);

    abstract void writeBytes(byte[] bytes, int offset, int length);

    abstract boolean[] getUsed();

    /** Gets, by glyph index, whether the subset keeps a glyph. */
    boolean[] getUsedGlyphs() {
        return this.getUsed();
    }
}
