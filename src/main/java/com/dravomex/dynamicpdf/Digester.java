package com.dravomex.dynamicpdf;

/**
 * Wraps encoded items as one DER SET (the digest algorithms and signer infos of signed data).
 */
class Digester {
    static byte[] digest(byte[] content) {
        return new TlvEncoder().encodeTlv((byte) 0x31, content);
    }
}
