package com.dravomex.dynamicpdf.text;

/**
 * A range of the FDSelect read from a CFF font.
 */
class CodeRange extends FdRange {
    CodeRange(int first, byte fd) {
        super(first, fd);
    }
}
