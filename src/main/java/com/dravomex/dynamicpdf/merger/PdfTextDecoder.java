/*
 * Maps each input byte to exactly one char. Bytes 0x18–0x1F and 0x80–0xA0 take their char from the
 * LOW and HIGH tables, indexed from the start of their range. Every other byte becomes the char
 * with the same value.
 */
package com.dravomex.dynamicpdf.merger;

/**
 * Decodes bytes in PDFDocEncoding (PDF specification, annex D) to text.
 */
public class PdfTextDecoder {

    // Codes 0x18 to 0x1F.
    private static final String LOW = "\u02d8\u02c7\u02c6\u02d9\u02dd\u02db\u02da\u02dc";
    // Codes 0x80 to 0xA0.
    private static final String HIGH = "\u2022\u2020\u2021\u2026\u2014\u2013\u0192\u2044\u2039\u203a\u2212\u2030"
            + "\u201e\u201c\u201d\u2018\u2019\u201a\u2122\ufb01\ufb02\u0141\u0152\u0160\u0178\u017d\u0131\u0142"
            + "\u0153\u0161\u017e\ufffd\u20ac";

    public static String decode(byte[] data) {
        return decode(data, 0, data.length);
    }

    public static String decode(byte[] data, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Masking with 0xFF turns a signed byte such as -128 into 128, so high bytes reach the
            // HIGH branch instead of giving negative codes.
            int code = data[offset + i] & 0xFF;
            if (code >= 0x18 && code <= 0x1F) {
                chars[i] = LOW.charAt(code - 0x18);
            } else if (code >= 0x80 && code <= 0xA0) {
                chars[i] = HIGH.charAt(code - 0x80);
            } else {
                chars[i] = (char) code;
            }
        }
        return new String(chars);
    }
}
