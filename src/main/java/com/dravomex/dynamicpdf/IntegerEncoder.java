package com.dravomex.dynamicpdf;

import java.math.BigInteger;

/**
 * Encodes and decodes DER INTEGERs.
 */
class IntegerEncoder {
    /** Encodes a value in its shortest two's complement form. */
    byte[] encode(int value) {
        return this.encode(BigInteger.valueOf(value).toByteArray());
    }

    /** Encodes the two's complement bytes of a value. */
    byte[] encode(byte[] value) {
        return new TlvEncoder().encodeTlv((byte) 0x02, value);
    }

    /** Decodes the content bytes of an INTEGER. */
    int decode(byte[] content) {
        return new BigInteger(content).intValue();
    }
}
