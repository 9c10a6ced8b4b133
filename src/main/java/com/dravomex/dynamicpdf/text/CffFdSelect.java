package com.dravomex.dynamicpdf.text;

/**
 * The FDSelect read from a CFF font.
 */
class CffFdSelect extends FdSelect {
    CffFdSelect(byte format) {
        super(format);
    }

    byte[] getFdIndexes() {
        return this.fds;
    }

    void setFdIndexes(byte[] fds) {
        this.fds = fds;
    }
}
