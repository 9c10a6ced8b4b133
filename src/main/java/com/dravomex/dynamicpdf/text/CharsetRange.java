package com.dravomex.dynamicpdf.text;

/**
 * A range of a CFF charset: its first value and how many values follow it.
 */
class CharsetRange {
    private final int first;
    private final int leftCount;

    CharsetRange(int first, int leftCount) {
        this.first = first;
        this.leftCount = leftCount;
    }

    int getFirst() {
        return this.first;
    }

    int getLeftCount() {
        return this.leftCount;
    }
}
