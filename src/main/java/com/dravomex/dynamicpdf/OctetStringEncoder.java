/*
 * Wraps a byte array as a tag-length-value block with tag 4 through TlvEncoder.
 */
package com.dravomex.dynamicpdf;

class OctetStringEncoder {
    public OctetStringEncoder() {
    }

    byte[] encode(byte[] encoded) {
        TlvEncoder encoder = new TlvEncoder();
        return encoder.encodeTlv((byte)4, encoded);
    }
}
