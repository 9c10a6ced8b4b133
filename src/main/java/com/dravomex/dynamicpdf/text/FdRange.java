package com.dravomex.dynamicpdf.text;

/**
 * A range of a CFF FDSelect (format 3): the first glyph of the range and its font DICT.
 */
class FdRange {
    private final int first;
    private byte fd;

    FdRange(int first, byte fd) {
        this.first = first;
        this.fd = fd;
    }

    int getFirst() {
        return this.first;
    }

    byte getFd() {
        return this.fd;
    }

    void setFd(byte fd) {
        this.fd = fd;
    }
}
