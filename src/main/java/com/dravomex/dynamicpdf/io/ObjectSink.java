package com.dravomex.dynamicpdf.io;

/**
 * Receives the cross-reference entries of objects.
 */
interface ObjectSink {
    void writeEntry(int offset, int generation);
}
