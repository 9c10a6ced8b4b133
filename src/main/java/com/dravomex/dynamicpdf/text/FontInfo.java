package com.dravomex.dynamicpdf.text;

/**
 * What a font file allows: its embedding permissions (the fsType of its OS/2 table) and whether
 * it maps the printable ASCII characters, which a single-byte encoding writes.
 */
public class FontInfo {
    private final int fsType;
    private final boolean ascii;

    public FontInfo(int fsType, boolean ascii) {
        this.fsType = fsType;
        this.ascii = ascii;
    }

    /** Tells whether the licence forbids embedding (restricted licence embedding). */
    public boolean isRestricted() {
        return (this.fsType & 0x000F) == 0x0002;
    }

    /** Tells whether the font may be embedded with its outlines. */
    public boolean isEmbeddable() {
        return !this.isRestricted() && (this.fsType & 0x0200) == 0;
    }

    /** Tells whether the font maps every printable ASCII character. */
    public boolean isSupported() {
        return this.ascii;
    }
}
