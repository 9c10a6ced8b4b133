/*
 * Holds a PDF string as raw bytes with a flag choosing hex or literal output when written. toBytes
 * converts text one byte per char. It keeps most codes below 256, maps a fixed set of higher
 * characters through mapExtended, and turns the rest into '.'. Instances also append a decimal
 * number, compare byte-wise for ordering, support equality and hashing over the bytes, and decode
 * back to text through PdfTextDecoder.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfTextDecoder;

class PdfString {
    /**
     * Not copied: the array passed to the constructor and the one returned by getBytes are the
     * same array this instance uses.
     */
    private byte[] bytes;
    private boolean hex;
    /**
     * Message for appendInt when the number has too many digits, built when the class loads.
     */
    private static String errorMessage = xorDecode(prepareKey(""));

    PdfString(String value) {
        this(toBytes(value));
    }

    /**
     * Literal output is the default; setHex switches it.
     */
    PdfString(byte[] rawBytes) {
        this.hex = false;
        this.bytes = rawBytes;
    }

    // Maps a character to a single byte; characters without a mapping become '.'.
    private static byte toPdfByte(char c) {
        // Codes below 32, code 160 and code 173 become '.' (46); other codes below 256 are kept as
        // they are, so 'A' stays 65.
        if ((long)c < 32L) {
            return (byte)(long)46;
        } else if ((long)c < 160L) {
            return (byte)(long)c;
        } else if ((long)c < 161L) {
            return (byte)(long)46;
        } else if ((long)c < 173L) {
            return (byte)(long)c;
        } else if ((long)c < 174L) {
            return (byte)(long)46;
        } else {
            return (long)c < 256L ? (byte)(long)c : mapExtended(c);
        }
    }

    /**
     * Reads a byte as 0 to 255, e.g. -1 becomes 255.
     */
    private static int unsigned(byte value) {
        int result = value;
        return value < 0 ? result + 256 : result;
    }

    /**
     * The result always has one byte per char, so its length equals the text length.
     */
    static byte[] toBytes(String text) {
        byte[] buffer = new byte[text.length()];
        int mode = Enums.flowMode;
        int i = 0;
        if (mode != 0 || i < buffer.length) {
            do {
                buffer[i] = toPdfByte(text.charAt(i));
            } while (++i < buffer.length);
        }

        return buffer;
    }

    /**
     * Maps listed characters above 255 to fixed single-byte codes written as signed bytes, e.g.
     * char 8364 gives -96; any character not listed becomes 46.
     */
    private static byte mapExtended(char c) {
        switch(c) {
            case 305:
                return (byte)(long)-102;
            case 321:
                return (byte)(long)-107;
            case 322:
                return (byte)(long)-101;
            case 338:
                return (byte)(long)-106;
            case 339:
                return (byte)(long)-100;
            case 352:
                return (byte)(long)-105;
            case 353:
                return (byte)(long)-99;
            case 376:
                return (byte)(long)-104;
            case 381:
                return (byte)(long)-103;
            case 382:
                return (byte)(long)-98;
            case 402:
                return (byte)(long)-122;
            case 710:
                return (byte)(long)26;
            case 711:
                return (byte)(long)25;
            case 728:
                return (byte)(long)24;
            case 729:
                return (byte)(long)27;
            case 730:
                return (byte)(long)30;
            case 731:
                return (byte)(long)29;
            case 732:
                return (byte)(long)31;
            case 733:
                return (byte)(long)28;
            case 8211:
                return (byte)(long)-123;
            case 8212:
                return (byte)(long)-124;
            case 8216:
                return (byte)(long)-113;
            case 8217:
                return (byte)(long)-112;
            case 8218:
                return (byte)(long)-111;
            case 8220:
                return (byte)(long)-115;
            case 8221:
                return (byte)(long)-114;
            case 8222:
                return (byte)(long)-116;
            case 8224:
                return (byte)(long)-127;
            case 8225:
                return (byte)(long)-126;
            case 8226:
                return (byte)(long)-128;
            case 8230:
                return (byte)(long)-125;
            case 8240:
                return (byte)(long)-117;
            case 8249:
                return (byte)(long)-120;
            case 8250:
                return (byte)(long)-119;
            case 8260:
                return (byte)(long)-121;
            case 8364:
                return (byte)(long)-96;
            case 8722:
                return (byte)(long)-118;
            case 8482:
                return (byte)(long)-110;
            case 64257:
                return (byte)(long)-109;
            case 64258:
                return (byte)(long)-108;
            default:
                return (byte)(long)46;
        }
    }

    /**
     * XORs each char with a key byte picked by its position modulo 5, then interns the result.
     */
    private static String xorDecode(char[] keyChars) {
        int len = keyChars.length;

        for(int i = 0; len > i; ++i) {
            char code = keyChars[i];
            int slot = i % 5;
            byte keyByte = 116;
            if (slot != 0) {
                keyByte = (byte)(slot == 1 ? 68 : (slot == 2 ? 48 : (slot == 3 ? 28 : 106)));
            }

            keyChars[i] = (char)(code ^ keyByte);
        }

        return new String(keyChars).intern();
    }

    private static char[] prepareKey(String keyString) {
        char[] keyChars = keyString.toCharArray();
        if (keyChars.length == 1) {
            keyChars[0] = (char)(keyChars[0] ^ 106);
        }

        return keyChars;
    }

    // Returns a copy with the decimal digits of number appended; numbers of eight or more digits are rejected.
    PdfString appendInt(int number) {
        int mode = Enums.flowMode;
        int sz = this.bytes.length;
        int digits;
        // Adds the digit count to sz and leaves digits at the place value of the leading digit,
        // e.g. a four-digit number adds 4 and leaves 1000.
        sizing: {
            if (number < 10) {
                ++sz;
                if (mode == 0) {
                    digits = 1;
                    break sizing;
                }
            }

            digits = 100;
            if (number < 100) {
                sz += 2;
                if (mode == 0) {
                    digits = 10;
                    break sizing;
                }
            }

            int candidate = 1000;
            if (number < 1000) {
                sz += 3;
                if (mode == 0) {
                    break sizing;
                }
            }

            digits = 10000;
            // Leaving this block by break useCandidate sets digits from candidate, which by then
            // holds 1000 or 100000.
            useCandidate: {
                if (number < 10000) {
                    sz += 4;
                    if (mode == 0) {
                        break useCandidate;
                    }
                }

                candidate = 100000;
                if (number < 100000) {
                    sz += 5;
                    if (mode == 0) {
                        break sizing;
                    }
                }

                digits = 1000000;
                if (number < 1000000) {
                    sz += 6;
                    if (mode == 0) {
                        break useCandidate;
                    }
                }

                if (number < 10000000) {
                    sz += 7;
                    if (mode == 0) {
                        break sizing;
                    }
                }

                throw new GeneratorException(errorMessage);
            }

            digits = candidate;
        }

        // Example: appending 305 to a one-byte string sizes merged at 4 and writes 3, 0, 5 using
        // place values 100, 10 and 1.
        byte[] merged = new byte[sz];
        System.arraycopy(this.bytes, 0, merged, 0, this.bytes.length);
        writing: {
            if (number < 10) {
                merged[this.bytes.length] = (byte)(number + 48);
                if (mode == 0) {
                    break writing;
                }
            }

            int i = this.bytes.length;
            if (mode != 0 || i < merged.length) {
                do {
                    // d is the leading digit; subtracting d*digits drops it, and the place value
                    // then moves down one.
                    int d = number / digits;
                    merged[i] = (byte)(d + 48);
                    number -= d * digits;
                    digits /= 10;
                } while (++i < merged.length);
            }
        }

        // A new instance is returned with hex off; this one is left unchanged.
        return new PdfString(merged);
    }

    String asText() {
        return PdfTextDecoder.decode(this.bytes);
    }

    /**
     * The hex flag picks writeHexText over writeText.
     */
    void write(DocumentWriter writer) {
        if (this.hex) {
            writer.writeHexText(this.bytes, true);
            if (Enums.flowMode == 0) {
                return;
            }
        }

        writer.writeText(this.bytes);
    }

    void setHex(boolean val) {
        this.hex = val;
    }

    /**
     * True only when this string sorts strictly before the other. Bytes are compared as unsigned
     * values, and when one string is a prefix of the other the shorter comes first. Example: 0x41
     * against 0x41 0x42 gives true, and 0x80 against 0x7F gives false since 128 > 127; equal
     * strings give false.
     */
    boolean compareTo(PdfString pdfString) {
        byte[] otherBytes = pdfString.bytes;
        int mode = Enums.flowMode;
        int i = 0;
        if (mode == 0 && i >= this.bytes.length) {
            return this.bytes.length < otherBytes.length;
        }

        do {
            if (i == otherBytes.length) {
                return false;
            }

            if (unsigned(this.bytes[i]) < unsigned(otherBytes[i])) {
                return true;
            }

            if (unsigned(this.bytes[i]) > unsigned(otherBytes[i])) {
                return false;
            }

            ++i;
        } while (i < this.bytes.length);

        return this.bytes.length < otherBytes.length;
    }

    boolean isHex() {
        return this.hex;
    }

    byte[] getBytes() {
        return this.bytes;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only to another PdfString of the same length with the same bytes; the hex flag is
        // not compared.
        if (obj instanceof PdfString) {
            byte[] otherBytes = ((PdfString)obj).bytes;
            if (this.bytes.length != otherBytes.length) {
                return false;
            }

            int i = 0;
            if (Enums.flowMode == 0 && i >= this.bytes.length) {
                return true;
            }

            do {
                if (this.bytes[i] != otherBytes[i]) {
                    return false;
                }
            } while (++i < this.bytes.length);

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        int state = 0;
        int chunked = 0;
        int i = 0;
        if (Enums.flowMode != 0 || i < this.bytes.length) {
            do {
                // Shifts in the low six bits of each unsigned byte; five of them fill 30 bits, so
                // after every fifth byte state is folded into chunked and restarts from chunked >>
                // 2.
                state = state << 6 | unsigned(this.bytes[i]) % 64;
                if (i % 5 == 4) {
                    chunked ^= state;
                    state = chunked >> 2;
                }
            } while (++i < this.bytes.length);
        }

        // When the length is not a multiple of five, the leftover state is mixed in; equal byte
        // arrays always give equal codes, matching equals.
        return i % 5 != 0 ? chunked ^ state : chunked;
    }
}
