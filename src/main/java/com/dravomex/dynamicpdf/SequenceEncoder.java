package com.dravomex.dynamicpdf;

/**
 * Encodes a DER SEQUENCE of encoded items (the name the time stamp request calls ByteTransform by).
 */
class SequenceEncoder {
    static byte[] encode(byte[] content) {
        return ByteTransform.transform(content);
    }
}
