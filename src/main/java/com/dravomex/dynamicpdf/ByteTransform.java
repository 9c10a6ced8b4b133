package com.dravomex.dynamicpdf;

/**
 * Wraps encoded items as one DER SEQUENCE.
 */
class ByteTransform {
    static byte[] transform(byte[] content) {
        return new TlvEncoder().encodeTlv((byte) 0x30, content);
    }
}
