package com.dravomex.dynamicpdf;

/**
 * A count the library's formatters keep.
 */
class Counters {
    static int count;
}
