package com.dravomex.dynamicpdf.merger;

/**
 * Conversions of the bytes of shown strings to codes and characters.
 */
class ByteUtil {

    /** Gets a byte as a number from 0 to 255. */
    static int toUnsigned(byte value) {
        return value & 0xFF;
    }

    /** Gets the character code of a byte. */
    static int codeForByte(byte value) {
        return value & 0xFF;
    }

    /** Gets the character of a byte in PDFDocEncoding, or a space for a control code. */
    char charForByte(byte value) {
        int code = value & 0xFF;
        if (code < 32 && code != 9 && code != 10 && code != 13) {
            return ' ';
        }
        return PdfTextDecoder.decode(new byte[] {value}).charAt(0);
    }

    /** Gets the character of a code written in hexadecimal. */
    char charForCode(String hex) {
        return (char) Integer.parseInt(hex.trim(), 16);
    }
}
