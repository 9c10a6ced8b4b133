package com.dravomex.dynamicpdf;

import java.util.Base64;

/**
 * Base64 text to bytes and back.
 */
class Base64Codec {
    static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
