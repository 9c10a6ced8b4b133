/*
 * Gives a DER BOOLEAN: tag 1, length 1, then 0xFF or 0x00.
 */
package com.dravomex.dynamicpdf;

/**
 * Encodes DER BOOLEANs.
 */
class BooleanEncoder {
    byte[] encode(boolean value) {
        return new byte[] {0x01, 0x01, value ? (byte) 0xFF : 0x00};
    }
}
