package com.dravomex.dynamicpdf;

/**
 * Encodes a DER SEQUENCE of encoded items.
 */
class SequenceEncoder {
    static byte[] encode(byte[] content) {
        return new TlvEncoder().encodeTlv((byte) 0x30, content);
    }
}
