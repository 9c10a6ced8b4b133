package com.dravomex.dynamicpdf.io;

/**
 * Gives the file offset of an object by its number.
 */
interface ObjectOffsets {
    int getOffset(int objectNumber);
}
