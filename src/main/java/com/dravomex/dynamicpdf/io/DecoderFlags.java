package com.dravomex.dynamicpdf.io;

/**
 * The flag the image decoders test in their loops; it stays false.
 */
class DecoderFlags {
    static boolean toggle;
}
