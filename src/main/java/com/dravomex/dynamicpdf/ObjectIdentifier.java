/*
 * Converts object identifiers between dotted text and their ASN.1 byte form. encode splits the
 * text into arcs and packs the first two into one byte as first*40+second. It then writes every
 * later arc in base 128 and wraps the content with tag 6 through TlvEncoder. decode turns content
 * bytes back into text. position is the write offset shared by encode and writeBase128 and is
 * reset at the start of each encode.
 */
package com.dravomex.dynamicpdf;

class ObjectIdentifier {
    /**
     * Pattern passed to String.split in encode, built when the class loads.
     */
    private static String separator = xorDecode(prepareKey(""));
    private int position;
    private byte[] encoded;

    public ObjectIdentifier() {
    }

    // Writes the value as a base-128 arc; every byte but the last has its high bit set.
    private void writeBase128(byte[] destination, long value) {
        int index;
        // Example: 300 is at least 128 but below 16384, so it writes 0x82 (300 >> 7 is 2, plus the
        // high bit) and then 0x2C (300 & 127 is 44). At most four bytes are written, which covers
        // values below 268435456.
        if (value >= 128L) {
            if (value >= 16384L) {
                if (value >= 2097152L) {
                    index = this.position;
                    destination[index] = (byte)((int)(value >> 21 | 128L));
                    this.position = index + 1;
                }

                index = this.position;
                destination[index] = (byte)((int)(value >> 14 | 128L));
                this.position = index + 1;
            }

            index = this.position;
            destination[index] = (byte)((int)(128L | value >> 7));
            this.position = index + 1;
        }

        index = this.position;
        destination[index] = (byte)((int)(value & 127L));
        this.position = index + 1;
    }

    private static String xorDecode(char[] keyChars) {
        int len = keyChars.length;

        for(int i = 0; len > i; ++i) {
            char code = keyChars[i];
            int slot = i % 5;
            byte keyByte = 65;
            if (slot != 0) {
                keyByte = (byte)(slot == 1 ? 9 : (slot == 2 ? 58 : (slot == 3 ? 23 : 54)));
            }

            keyChars[i] = (char)(code ^ keyByte);
        }

        return new String(keyChars).intern();
    }

    private static char[] prepareKey(String keyString) {
        char[] keyChars = keyString.toCharArray();
        if (keyChars.length == 1) {
            keyChars[0] = (char)(keyChars[0] ^ 54);
        }

        return keyChars;
    }

    /**
     * The first byte splits back into two arcs, e.g. 42 gives 42/40 = 1 and 42%40 = 2.
     */
    String decode(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(data[0] / 40);
        buffer.append('.');
        buffer.append(data[0] % 40);
        int mode = GlobalSettings.flowMode;
        int i = 2;
        long value = 0L;
        if (mode != 0 || i != data.length) {
            do {
                // Each byte adds its low seven bits to value; a byte with the high bit clear ends
                // an arc, which is appended after a separator before value restarts at 0. Example:
                // 0x86 then 0x48 give 6*128+72 = 840.
                byte b = data[i];
                // Once value reaches 524288 further bytes are skipped, which caps how large one
                // arc can grow.
                if (value < 524288L) {
                    value = value * 128L + (long)(b & 127);
                    if ((b & 128) == 0) {
                        buffer.append('.');
                        buffer.append(value);
                        value = 0L;
                    }
                }
            } while (++i != data.length);
        }

        return buffer.toString();
    }

    /**
     * Example: arcs 1, 2 and 840 give content bytes 42, 0x86, 0x48, which are then wrapped with
     * tag 6.
     */
    byte[] encode(String oid) {
        int mode = GlobalSettings.flowMode;
        String[] parts = oid.split(separator);
        int[] oidInt = new int[parts.length];
        int i = 0;
        if (mode != 0 || i < parts.length) {
            do {
                oidInt[i] = Integer.parseInt(parts[i]);
            } while (++i < parts.length);
        }

        // Needs at least two arcs; the first two share one byte, so arcs 1 and 2 give 42.
        byte firstByte = (byte)(oidInt[0] * 40 + oidInt[1]);
        // Later arcs go into a 15-byte scratch buffer, and position counts how many of its bytes
        // were used.
        byte[] destination = new byte[15];
        this.position = 0;
        int arc = 2;
        if (mode != 0 || arc < oidInt.length) {
            do {
                this.writeBase128(destination, (long)oidInt[arc]);
            } while (++arc < oidInt.length);
        }

        // Content is the combined first byte followed by the used part of the scratch buffer.
        byte[] encodedContent = new byte[this.position + 1];
        encodedContent[0] = firstByte;
        System.arraycopy(destination, 0, encodedContent, 1, this.position);
        TlvEncoder encoder = new TlvEncoder();
        this.encoded = encoder.encodeTlv((byte)6, encodedContent);
        return this.encoded;
    }
}
