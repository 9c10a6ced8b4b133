/*
 * Encodes a tag and a byte array as a tag-length-value block with a DER-style length. Contents of
 * 1 to 127 bytes use one length byte. Longer contents use a long form: the first length byte has
 * the high bit set plus the count of length bytes that follow. encode stores the content length,
 * length-of-length and result in fields, so each call overwrites what the previous call left
 * there.
 */
package com.dravomex.dynamicpdf;

class DerEncoder {
    int contentLength;
    byte lengthOfLength;
    byte[] buffer;
    byte[] encoded;

    public DerEncoder() {
    }

    /**
     * Counts the bytes needed to hold a length: 1 for lengths below 256 and 2 for 256 to 65535;
     * encode calls it only for lengths of 128 and more.
     */
    private byte countLengthBytes(int length) {
        byte count = 0;
        int mode = GlobalSettings.flowMode;
        if (length < 256) {
            count = 1;
            if (mode == 0) {
                return count;
            }
        }

        return length >= 256 && length < 65536 ? (byte)(count + 2) : count;
    }

    byte[] encode(byte tag, byte[] data) {
        int mode = GlobalSettings.flowMode;
        this.contentLength = data.length;
        byte lengthBytes;
        // Short form, e.g. 5 content bytes give tag, 5, then the five bytes: 7 bytes in all.
        if (this.contentLength > 0 && this.contentLength < 128) {
            this.encoded = new byte[this.contentLength + 2];
            this.encoded[0] = tag;
            this.encoded[1] = (byte)this.contentLength;
            System.arraycopy(data, 0, this.encoded, 2, this.contentLength);
            if (mode == 0) {
                return this.encoded;
            }
        }

        // Long form with one length byte, e.g. 200 content bytes give tag, 0x81, 200, then the
        // data: 203 bytes in all.
        if (this.contentLength >= 128 && this.contentLength < 256) {
            lengthBytes = this.countLengthBytes(this.contentLength);
            this.lengthOfLength = lengthBytes;
            this.encoded = new byte[this.contentLength + 2 + this.lengthOfLength];
            this.encoded[0] = tag;
            this.encoded[1] = (byte)(lengthBytes + 128);
            this.encoded[2] = (byte)this.contentLength;
            System.arraycopy(data, 0, this.encoded, 3, this.contentLength);
            if (mode == 0) {
                return this.encoded;
            }
        }

        if (this.contentLength >= 256) {
            lengthBytes = this.countLengthBytes(this.contentLength);
            this.lengthOfLength = lengthBytes;
            this.encoded = new byte[this.contentLength + 2 + this.lengthOfLength];
            this.encoded[0] = tag;
            this.encoded[1] = (byte)(lengthBytes + 128);
            System.arraycopy(new byte[]{}, 0, this.encoded, 2, 2);
            System.arraycopy(data, 0, this.encoded, 4, this.contentLength);
        }

        // An empty array matches none of the branches, so the value already in encoded is
        // returned, which is null on a new instance.
        return this.encoded;
    }
}
