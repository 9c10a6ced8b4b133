/*
 * Checks RSA signatures over data with one of three public moduli and one shared exponent. The
 * strings in keys and the exponent are built when the class loads, and each modulus is decoded
 * from Base64 on demand. Each getter creates its RsaVerifier on first call and caches it in a
 * static field. verify raises the signature to the exponent modulo the modulus and compares the
 * result with a 64-byte block of fixed padding plus the message digest. The check passes only when
 * the two numbers are equal.
 */
package com.dravomex.dynamicpdf;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class RsaVerifier {
    private BigInteger modulus;
    /**
     * By index, entries 0, 1 and 4 hold the Base64 moduli for the secondary, primary and tertiary
     * keys, 2 an error message prefix, and 3 the algorithm name passed to MessageDigest.
     */
    private static String[] keys;
    private static BigInteger exponent;
    private static byte[] padding;
    private static RsaVerifier primaryKey;
    private static RsaVerifier secondaryKey;
    private static RsaVerifier tertiaryKey;

    static {
        keys = new String[]{xorDecode(prepareKey("")), xorDecode(prepareKey("")), xorDecode(prepareKey("")), xorDecode(prepareKey("")), xorDecode(prepareKey(""))};
        exponent = new BigInteger(1, Base64Codec.decode(xorDecode(prepareKey(""))));
        padding = new byte[]{};
        primaryKey = null;
        secondaryKey = null;
        tertiaryKey = null;
    }

    RsaVerifier(byte[] modulusBytes) {
        // The modulus is read as an unsigned big-endian number, so a set leading bit does not make
        // it negative.
        this.modulus = new BigInteger(1, modulusBytes);
    }

    /**
     * Decodes keys[1] on the first call and returns the cached instance afterwards.
     */
    public static RsaVerifier getPrimaryKey() {
        if (primaryKey == null) {
            String encodedKey = keys[1];
            byte[] keyBytes = Base64Codec.decode(encodedKey);
            primaryKey = new RsaVerifier(keyBytes);
        }

        return primaryKey;
    }

    // Builds the expected padded block: the fixed prefix followed by the digest at offset 48.
    private BigInteger digestPadded(byte[] data) {
        // Bytes between the prefix and offset 48 stay zero; a digest longer than 16 bytes does not
        // fit and makes arraycopy throw.
        byte[] tmp = new byte[64];
        System.arraycopy(padding, 0, tmp, 0, padding.length);

        try {
            MessageDigest digest = MessageDigest.getInstance(keys[3]);
            byte[] digestValue = digest.digest(data);
            System.arraycopy(digestValue, 0, tmp, 48, digestValue.length);
            return new BigInteger(1, tmp);
        } catch (NoSuchAlgorithmException e) {
            // A missing digest algorithm is rethrown as GeneratorException with the keys[2]
            // prefix.
            throw new GeneratorException(keys[2] + e);
        }
    }

    public static RsaVerifier getSecondaryKey() {
        if (secondaryKey == null) {
            String encodedKey = keys[0];
            byte[] keyBytes = Base64Codec.decode(encodedKey);
            secondaryKey = new RsaVerifier(keyBytes);
        }

        return secondaryKey;
    }

    public static RsaVerifier getTertiaryKey() {
        if (tertiaryKey == null) {
            String encodedKey = keys[4];
            byte[] keyBytes = Base64Codec.decode(encodedKey);
            tertiaryKey = new RsaVerifier(keyBytes);
        }

        return tertiaryKey;
    }

    /**
     * XORs each char with a key byte picked by its position modulo 5, then interns the result.
     */
    private static String xorDecode(char[] keyChars) {
        int len = keyChars.length;

        for(int i = 0; len > i; ++i) {
            char code = keyChars[i];
            int slot = i % 5;
            byte keyByte = 108;
            if (slot != 0) {
                keyByte = (byte)(slot == 1 ? 57 : (slot == 2 ? 38 : (slot == 3 ? 46 : 92)));
            }

            keyChars[i] = (char)(code ^ keyByte);
        }

        return new String(keyChars).intern();
    }

    private static char[] prepareKey(String keyString) {
        char[] keyChars = keyString.toCharArray();
        if (keyChars.length == 1) {
            keyChars[0] = (char)(keyChars[0] ^ 92);
        }

        return keyChars;
    }

    /**
     * Both sides are read as unsigned numbers, so leading zero bytes of the padded block do not
     * matter. Any change to a single byte of data changes the digest and makes the result false.
     */
    boolean verify(byte[] data, byte[] signature) {
        BigInteger expected = this.digestPadded(data);
        BigInteger decrypted = (new BigInteger(1, signature)).modPow(exponent, this.modulus);
        return expected.equals(decrypted);
    }
}
