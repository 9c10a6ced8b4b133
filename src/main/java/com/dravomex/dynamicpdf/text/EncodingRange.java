package com.dravomex.dynamicpdf.text;

/**
 * A range of the charset read from a CFF font: its first value and how many values follow it.
 */
class EncodingRange extends CharsetRange {
    EncodingRange(int start, int length) {
        super(start, length);
    }

    int getStart() {
        return this.getFirst();
    }

    int getLength() {
        return this.getLeftCount();
    }
}
