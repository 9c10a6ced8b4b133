/*
 * Reads a TrueType name table from the bytes handed to FontTable, picks a font name during
 * construction, and later writes the table bytes back out unchanged. It reads the record count at
 * offset 2 and the string-storage offset at offset 4, then scans the 12-byte records in up to
 * three passes. Each pass looks for a different mix of platform, encoding and name ID, and runs
 * only while no non-empty name has been found. Text is decoded with the charset named by
 * strings[0], and a decoding failure becomes a GeneratorException.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.UnsupportedEncodingException;

public class TrueTypeNameTable extends FontTable
{
    /**
     * Stays empty when no pass finds a non-empty match, and getFontName then returns "".
     */
    private String fontName = "";
    private static String[] strings;
    
    TrueTypeNameTable(final RandomAccessSource source, final byte[] data, final int position) {
        super(source, data, position);
        final int stringOffset = this.readUInt16(4);
        final int recordCount = this.readUInt16(2);
        try {
            // Name records are 12 bytes each, starting at offset 6.
            final int recordsEnd = recordCount * 12;
            // Visits exactly recordCount records: with 3 records, i takes 6, 18 and 30 against
            // recordsEnd 36.
            int i = 6;
            if (ControlFlags.forceLoops || i < recordsEnd) {
                do {
                    // Within the record at i, the platform ID is at i, the encoding ID at i+2, the
                    // name ID at i+6, the length at i+8 and the string offset at i+10. This first
                    // pass wants platform 3, encoding 1 and name ID 6.
                    if (this.readUInt16(i + 6) == 6 && this.readUInt16(i) == 3 && this.readUInt16(i + 2) == 1) {
                        // The text starts at the record's offset plus the string-storage offset,
                        // is the record's length long, and is trimmed.
                        this.fontName = new String(super.getData(), this.readUInt16(i + 6 + 4) + stringOffset, this.readUInt16(i + 6 + 2), TrueTypeNameTable.strings[0]).trim();
                        // Without forceLoops the first match wins; with it the scan continues, and
                        // a later match overwrites an earlier one.
                        if (!ControlFlags.forceLoops) {
                            break;
                        }
                    }
                    i += 12;
                } while (i < recordsEnd);
            }
            // Second pass, encoding 0, runs only if the first pass left the name empty, including
            // a match that trimmed to nothing.
            if (this.fontName.length() == 0) {
                int j = 6;
                if (ControlFlags.forceLoops || j < recordsEnd) {
                    do {
                        if (this.readUInt16(j + 6) == 6 && this.readUInt16(j) == 3 && this.readUInt16(j + 2) == 0) {
                            this.fontName = new String(super.getData(), this.readUInt16(j + 6 + 4) + stringOffset, this.readUInt16(j + 6 + 2), TrueTypeNameTable.strings[0]).trim();
                            if (!ControlFlags.forceLoops) {
                                break;
                            }
                        }
                        j += 12;
                    } while (j < recordsEnd);
                }
            }
            if (this.fontName.length() == 0) {
                int k = 6;
                if (ControlFlags.forceLoops || k < recordsEnd) {
                    do {
                        if (this.readUInt16(k + 6) == 4 && this.readUInt16(k) == 3 && this.readUInt16(k + 2) == 1) {
                            // Third pass takes name ID 4 and strips every space after trimming.
                            this.fontName = new String(super.getData(), this.readUInt16(k + 6 + 4) + stringOffset, this.readUInt16(k + 6 + 2), TrueTypeNameTable.strings[0]).trim().replaceAll(" ", "");
                            if (!ControlFlags.forceLoops) {
                                break;
                            }
                        }
                        k += 12;
                    } while (k < recordsEnd);
                }
            }
        }
        catch (UnsupportedEncodingException ex) {
            throw new GeneratorException(String.valueOf(TrueTypeNameTable.strings[1]) + ex);
        }
        super.finish();
    }
    
    private static String decodeString(final char[] array) {
        for (int length = array.length, i = 0; length > i; ++i) {
            array[i] ^= (char)(switch (i % 5) {
                default -> 58;
                case 0 -> 91;
                case 1 -> 46;
                case 2 -> 63;
                case 3 -> 115;
            });
        }
        return new String(array).intern();
    }
    
    private static char[] toXorChars(final String s) {
        final char[] charArray = s.toCharArray();
        if (charArray.length == 1) {
            final int first = 0;
            charArray[first] ^= (char)0x3a;
        }
        return charArray;
    }
    
    /**
     * Writes the stored table bytes exactly as read, after writer.align().
     */
    void writeTo(final FontFileWriter writer) {
        writer.align();
        writer.write(super.getData());
    }
    
    public String getFontName() {
        return this.fontName;
    }
    
    static {
        TrueTypeNameTable.strings = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")) };
    }
}
