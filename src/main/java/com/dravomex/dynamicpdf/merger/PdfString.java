/*
 * Parses a PDF string token from a shared byte buffer, either a literal in parentheses or hex in
 * angle brackets, and turns it into bytes and text on demand. The constructor only finds the
 * token's bounds. getRawBytes decodes escapes or hex digits, decrypts through the Decryptor when
 * the source is encrypted and caches the result, which getText then turns into a String. draw
 * either copies the original token bytes or writes the decoded bytes when encryption is involved
 * on either side.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfString extends PdfObject {

    /**
     * i is the index of the opening delimiter in abyte0. start is set there, end one past the
     * closing delimiter, and afterEnd past any whitespace after it, which is where the next token
     * begins.
     */
    PdfString(Decryptor decryptor, byte abyte0[], int i) {
        super(abyte0);
        isHex = false;
        this.decryptor = decryptor;
        start = i;
        // 60 and 62 are the ASCII codes of the angle brackets around a hex string.
        isHex = abyte0[i] == 60;
        int j = i + 1;
        if (isHex) {
            // A hex string has no nesting, so the scan stops at the first closing bracket.
            for (; abyte0[j] != 62; j++) {
            }
            end = j + 1;
            afterEnd = skipWhiteSpace(end);
            return;
        }
        // Literal string: track parenthesis depth, skipping escaped characters.
        int k = 1;
        // For (a(b)c) the depth goes to 2 at the inner open paren, back to 1 at its close and to 0
        // at the last byte, and end is the index just past that final paren. A backslash skips the
        // next byte, so an escaped paren does not change the depth.
        do {
            if (k <= 0) {
                break;
            }
            if (abyte0[j] == 92) {
                j++;
            } else if (abyte0[j] == 40) {
                k++;
            } else if (abyte0[j] == 41) {
                k--;
            }
            j++;
        } while (true);
        end = j;
        afterEnd = skipWhiteSpace(end);
    }

    /**
     * Joins two hex digit characters into one byte, high digit first; '4' and 'F' give 0x4F.
     */
    private byte hexPair(byte b0, byte b1) {
        int j = hexDigit(b0) << 4;
        int i = hexDigit(b1);
        return (byte) (j | i);
    }

    /**
     * Maps '0'-'9' to 0-9, 'A'-'F' to 10-15, and anything above 'F' as a lowercase letter, so 'f'
     * also gives 15.
     */
    private int hexDigit(byte b0) {
        int i = unsigned(b0);
        if (i <= 57) {
            return i - 48;
        }
        if (i <= 70) {
            return (i - 65) + 10;
        } else {
            return (i - 97) + 10;
        }
    }

    /**
     * Turns a signed Java byte into 0..255; -2 becomes 254.
     */
    private int unsigned(byte b0) {
        int i = b0;
        if (i < 0) {
            i += 256;
        }
        return i;
    }

    /**
     * Decodes the literal between start and end, resolving escapes and dropping the outer
     * parentheses while keeping balanced inner ones. The work buffer is sized from the token
     * length, and the result is trimmed to the bytes actually written.
     */
    private byte[] readLiteralBytes() {
        byte abyte0[] = new byte[(end - start - 1) * 2];
        int j = start + 1;
        int k = 0;
        int i = 1;
        boolean flag = false;
        do {
            if (i <= 0) {
                break;
            }
            byte b0;
            // flag means the previous byte was a backslash, so the byte at j is the character of
            // the escape.
            if (flag) {
                b0 = getData()[j];
                switch (b0) {
                // A backslash before a carriage return writes nothing, which joins the two lines.
                case 13: // '\r'
                    j++;
                    break;

                case 110: // 'n'
                    abyte0[k++] = 10;
                    j++;
                    break;

                case 114: // 'r'
                    abyte0[k++] = 13;
                    j++;
                    break;

                case 116: // 't'
                    abyte0[k++] = 9;
                    j++;
                    break;

                case 98: // 'b'
                    abyte0[k++] = 8;
                    j++;
                    break;

                case 102: // 'f'
                    abyte0[k++] = 12;
                    j++;
                    break;

                default:
                    // Octal escape of up to three digits
                    if (unsigned(getData()[j]) >= 48 && unsigned(getData()[j]) <= 57) {
                        int l = unsigned(getData()[j++]) - 48;
                        if (unsigned(getData()[j]) >= 48 && unsigned(getData()[j]) <= 57) {
                            l = l * 8 + (unsigned(getData()[j++]) - 48);
                            if (unsigned(getData()[j]) >= 48 && unsigned(getData()[j]) <= 57) {
                                l = l * 8 + (unsigned(getData()[j++]) - 48);
                            }
                        }
                        abyte0[k++] = (byte) l;
                    } else {
                        // Any other escaped byte, such as a paren or a backslash, is written as
                        // itself.
                        abyte0[k++] = getData()[j++];
                    }
                    break;
                }
                flag = false;
                continue;
            }
            b0 = getData()[j];
            switch (b0) {
            case 40: // '('
                // An inner open paren raises the depth and is kept as text.
                i++;
                if (i > 0) {
                    abyte0[k++] = getData()[j++];
                }
                break;

            case 92: // '\\'
                j++;
                flag = true;
                break;

            // The paren that brings the depth to 0 is not copied, and the loop ends at the next
            // check.
            case 41: // ')'
                i--;
                if (i > 0) {
                    abyte0[k++] = getData()[j++];
                }
                break;

            default:
                if (i > 0) {
                    abyte0[k++] = getData()[j++];
                }
                break;
            }
        } while (true);
        byte abyte1[] = new byte[k];
        System.arraycopy(abyte0, 0, abyte1, 0, k);
        return abyte1;
    }

    /**
     * Reads digit pairs until the closing bracket, skipping whitespace between digits; <4F 6B>
     * yields 0x4F and 0x6B. The buffer allows (end - start - 1) / 2 bytes, at least one per pair,
     * and is trimmed to the count read.
     */
    private byte[] readHexBytes() {
        byte abyte0[] = new byte[(end - start - 1) / 2];
        int i = start + 1;
        int j = 0;
        do {
            if (getData()[i] == 62) {
                break;
            }
            i = skipWhiteSpace(i);
            byte byte0 = getData()[i++];
            i = skipWhiteSpace(i);
            // An odd number of digits ends here, with the last digit paired with a zero byte.
            if (getData()[i] == 62) {
                abyte0[j++] = hexPair(byte0, (byte) 0);
                break;
            }
            abyte0[j++] = hexPair(byte0, getData()[i++]);
            i = skipWhiteSpace(i);
        } while (true);
        byte abyte1[] = new byte[j];
        System.arraycopy(abyte0, 0, abyte1, 0, j);
        return abyte1;
    }

    /**
     * XORs each char with a key chosen by its position modulo 5 and interns the resulting string.
     */
    private static String xorTransform(char ac[]) {
        for (int i = 0; ac.length > i; i++) {
            char c = ac[i];
            switch (i % 5) {
            case 0: // '\0'
                ac[i] = (char) (c ^ 57);
                break;

            case 1: // '\001'
                ac[i] = (char) (c ^ 49);
                break;

            case 2: // '\002'
                ac[i] = (char) (c ^ 38);
                break;

            case 3: // '\003'
                ac[i] = (char) (c ^ 110);
                break;

            case 4: // '\004'
                ac[i] = (char) (c ^ 14);
                break;
            }
        }

        return new String(ac).intern();
    }

    private static char[] stringToChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1) {
            ac[0] = (char) (ac[0] ^ 14);
        }
        return ac;
    }

    @Override
    public int getStart() {
        return start;
    }

    /**
     * Returns afterEnd, past any trailing whitespace, rather than end; the parser resumes there.
     */
    @Override
    public int getEnd() {
        return afterEnd;
    }

    /**
     * When the source is encrypted or the output has security, the decoded bytes go to writeText;
     * otherwise the original token, delimiters included, is copied byte for byte from the buffer.
     */
    @Override
    public void draw(DocumentWriter documentwriter) {
        if (shouldDraw()) {
            if (decryptor.isEncrypted() || documentwriter.getDocument().getSecurity() != null) {
                documentwriter.writeText(getRawBytes());
            } else {
                documentwriter.writeTextRawWithoutEncryption(getData(), start, end - start);
            }
        }
    }

    public String getText() {
        if (textCached) {
            return text;
        }
        // Decoded and, where needed, decrypted bytes are reused from the cache that getRawBytes
        // fills.
        rawBytes = getRawBytes();
        // A leading byte order mark selects the Unicode charset
        if (rawBytes.length > 1 && unsigned(rawBytes[0]) == 254 && unsigned(rawBytes[1]) == 255) {
            // If decoding with the charset throws, the trace is printed and text stays null; since
            // textCached is still set, later calls also return null.
            try {
                text = new String(rawBytes, 2, rawBytes.length - 2, charset);
            } catch (Exception exception) {
                exception.printStackTrace(System.err);
            }
        } else {
            // Strings without the mark go through PdfTextDecoder.
            text = PdfTextDecoder.decode(rawBytes);
        }
        textCached = true;
        return text;
    }

    public byte[] getRawBytesNoDecrypt() {
        // The cache holds decrypted bytes, so it is reused only when the source is not encrypted;
        // otherwise the token is parsed again and returned without decryption or caching.
        if (rawBytes != null && !decryptor.isEncrypted()) {
            return rawBytes;
        }
        // 40 is '(', which marks a literal string; any other opening byte is treated as hex.
        if (getData()[start] == 40) {
            return readLiteralBytes();
        } else {
            return readHexBytes();
        }
    }

    public byte[] getRawBytes() {
        if (rawBytes != null) {
            return rawBytes;
        }
        if (getData()[start] == 40) {
            rawBytes = readLiteralBytes();
        } else {
            rawBytes = readHexBytes();
        }
        // Decryption works in place and happens only on the first call, so the cached array is
        // already decrypted on later calls.
        if (decryptor.isEncrypted() && decryptor.getSecurityHandler().getCryptFilter() != null) {
            decryptor.decrypt(rawBytes, 0, rawBytes.length);
        }
        return rawBytes;
    }
    private Decryptor decryptor;
    private int start;
    private int end;
    private int afterEnd;
    private byte rawBytes[];
    private String text;
    private boolean textCached;
    private boolean isHex;
    /**
     * Charset name that getText uses for strings with a byte order mark, built once when the class
     * loads.
     */
    private static String charset = xorTransform(stringToChars(""));

}
