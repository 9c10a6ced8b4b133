/*
 * Checks that input bytes are printable ASCII, tab, LF or CR, then runs a four-mode state machine
 * (upper, lower, mixed, punctuation) that emits one small codeword per byte plus latch and shift
 * codewords whenever the byte is not in the active mode. The codewords are then paired into the
 * output array. encodeBytes encodes a whole array in one go. encodeSource and encodeBytesAt encode
 * at most a given number of pairs and store the resume point in the reader they share. The
 * position field carries that resume point from encodeSegmentLimited back to those callers, so the
 * two must run in that order.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

/**
 * Turns bytes into text compaction codewords: each byte is mapped to a
 * sub-mode value, mode switches are inserted, and pairs of values are
 * combined as high * 30 + low.
 */
class TextCompactionEncoder {
    /**
     * Each flag is its own bit above the low byte, so one int from classifyByte holds the sub-mode
     * value in bits 0-7 and, above them, every mode the byte belongs to.
     */
    private final static int upperFlag = 0x00010000;
    private final static int lowerFlag = 0x00020000;
    private final static int mixedFlag = 0x00040000;
    private final static int punctFlag = 0x00080000;
    private final static int byteFlag = 0x00100000;

    /**
     * Letters take the values 0 to 25 in upper and lower mode, so space gets the next value, 26,
     * in upper, lower and mixed mode.
     */
    private final static int letterCount = 26;
    private final static int maxCodewords = 1850;
    private final static int byteShiftCodeword = 913;

    /**
     * Needed by encodeSource and encodeBytesAt, which use it without a null check; only the
     * one-argument constructor sets it, so those two calls require that constructor.
     */
    private CodewordEncoder reader;
    private int position;
    /**
     * Built by decodeChars once, when the class loads; classifyByte uses a byte's index in each
     * string as its mixed or punctuation value.
     */
    private static String mixedCharset = decodeChars(toKeyedChars(""));
    private static String punctCharset = decodeChars(toKeyedChars(""));
    private static String errorMessage = decodeChars(toKeyedChars(""));

    TextCompactionEncoder() {
    }

    TextCompactionEncoder(CodewordEncoder reader) {
        this.reader = reader;
        position = 0;
    }

    /**
     * Returns 25, which the encoder writes after 28 in upper or lower mode, or alone in mixed
     * mode, to enter punctuation mode.
     */
    private int mixedLatch()
    {
        return 25;
    }

    // Returns the value of the byte within its sub-mode, or-ed with the flags of every sub-mode that holds it.
    private int classifyByte(byte[] data, int pos)
    {
        // Past the end it returns 0, with no flags set, so a look-ahead near the end of the input
        // never triggers a latch.
        if (pos >= data.length)
            return 0;
        // Masking stops Java's signed bytes from sign-extending, so b stays in 0..255.
        char b = (char)(data[pos] & 0xFF);
        if (b >= 'A' && b <= 'Z')
            return b + upperFlag - 'A';
        if (b >= 'a' && b <= 'z')
            return b + lowerFlag - 'a';
        if (b == ' ')
            return letterCount + upperFlag + lowerFlag + mixedFlag;
        int m = mixedCharset.indexOf(b);
        int q = punctCharset.indexOf(b);
        // A byte found in both strings at the same index gets both flags. A byte found at
        // different indexes gets only its mixed value and flag; for example, mixed index 4 and
        // punctuation index 9 yield 4 | mixedFlag.
        if (m >= 0 || q >= 0)
            return m != q? m >= 0? m + mixedFlag: q + punctFlag: m + (mixedFlag | punctFlag);
        // A byte found in neither string keeps its own value in the low byte and is tagged with
        // byteFlag, so the encoder writes it raw after 913.
        return b + byteFlag;
    }

    private int lowerLatch()
    {
        return 27;
    }

    /**
     * Encodes from pos to the end of the data with no limit. Only text compaction codewords are
     * written to the 4 * maxCodewords buffer, and then they are paired.
     */
    private int[] encodeSegment(byte[] data, int pos)
    {
        int flag = BarCode.flag;
        int[] codewords = new int[maxCodewords * 4];
        int charCount = data.length;
        int j = 0;
        int activeCharset = upperFlag;
        int codewordPos = 0;
        // When BarCode.flag is zero, the loop runs only for non-empty input, so empty data gives
        // an empty result array.
        if (flag != 0 || pos < charCount)
        {
            do
            {
                int nextCharClass = classifyByte(data, pos);
                // When the byte is already in the active mode, its value alone is written and the
                // mode does not change.
                if ((nextCharClass & activeCharset) != 0)
                {
                    codewords[codewordPos++] = nextCharClass & 0xff;
                    if (flag == 0)
                        continue;
                }
                int pendingCharset = punctFlag;
                if ((nextCharClass & byteFlag) != 0)
                {
                    // the byte shift has to start a new pair, so pad an odd count first
                    if ((codewordPos & 1) != 0)
                    {
                        int inPunct = activeCharset & punctFlag;
                        // In punctuation mode the pad is 29 and the mode returns to upper; in any
                        // other mode it is 29 as well, but the mode stays. Either way, 913 lands
                        // at an even index, where the pairing loop looks for it.
                        codewords[codewordPos++] = inPunct != 0? upperLatch(): byteShift();
                        if (inPunct != 0)
                            activeCharset = upperFlag;
                    }
                    codewords[codewordPos++] = byteShiftCodeword;
                    codewords[codewordPos++] = nextCharClass & 0xff;
                    if (flag == 0)
                        continue;
                }
                int lowerModeNext = mixedFlag;
                int mixedModeNext = lowerFlag;
                setPending:
                {
                    punctMode:
                    {
                        mixedMode:
                        {
                            // Selects the handler for the active mode with labeled blocks. Upper
                            // mode is handled right here. Lower mode falls through to the code
                            // after this if. Mixed mode breaks out of mixedMode and punctuation
                            // mode breaks out of punctMode. Any other state skips the byte.
                            if (activeCharset != upperFlag)
                            {
                                if (activeCharset != lowerFlag)
                                {
                                    if (activeCharset != mixedFlag)
                                    {
                                        if (activeCharset != punctFlag)
                                            continue;
                                        break punctMode;
                                    }
                                    break mixedMode;
                                }
                            }
                            else
                            {
                                // In upper mode, with BarCode.flag zero, each case writes its
                                // codewords and moves on. A lower byte latches with 27, and a
                                // mixed byte latches with 28; both change the active mode.
                                if ((nextCharClass & lowerFlag) != 0)
                                {
                                    codewords[codewordPos++] = lowerLatch();
                                    codewords[codewordPos++] = nextCharClass & 0xff;
                                    activeCharset = lowerFlag;
                                    if (flag == 0)
                                        continue;
                                }
                                if ((nextCharClass & mixedFlag) != 0)
                                {
                                    codewords[codewordPos++] = byteLatch();
                                    codewords[codewordPos++] = nextCharClass & 0xff;
                                    activeCharset = mixedFlag;
                                    if (flag == 0)
                                        continue;
                                }
                                // When the next two bytes are also punctuation, it latches with
                                // 28, 25 and lets pendingCharset switch the mode to punctuation.
                                // Otherwise 29 shifts for this one byte and upper mode stays.
                                if ((classifyByte(data, pos + 1) & classifyByte(data, pos + 2) & punctFlag) != 0)
                                {
                                    codewords[codewordPos++] = byteLatch();
                                    codewords[codewordPos++] = mixedLatch();
                                    codewords[codewordPos++] = nextCharClass & 0xff;
                                    if (flag == 0)
                                        break setPending;
                                    activeCharset = punctFlag;
                                }
                                codewords[codewordPos++] = byteShift();
                                codewords[codewordPos++] = nextCharClass & 0xff;
                                if (flag == 0)
                                    continue;
                            }
                            // lower mode
                            if ((nextCharClass & upperFlag) != 0)
                            {
                                // In lower mode an upper byte followed by two more upper bytes
                                // latches with 28, 28. Otherwise 27 shifts for the single byte and
                                // lower mode stays.
                                if ((classifyByte(data, pos + 1) & classifyByte(data, pos + 2) & upperFlag) != 0)
                                {
                                    codewords[codewordPos++] = byteLatch();
                                    codewords[codewordPos++] = upperShift();
                                    activeCharset = upperFlag;
                                    if (flag != 0)
                                        codewords[codewordPos++] = punctLatch();
                                }
                                else
                                    codewords[codewordPos++] = punctLatch();
                                codewords[codewordPos++] = nextCharClass & 0xff;
                                if (flag == 0)
                                    continue;
                            }
                            if ((nextCharClass & mixedFlag) != 0)
                            {
                                codewords[codewordPos++] = byteLatch();
                                codewords[codewordPos++] = nextCharClass & 0xff;
                                if (flag == 0)
                                {
                                    activeCharset = mixedFlag;
                                    continue;
                                }
                            }
                            else
                                lowerModeNext = activeCharset;
                            // lowerModeNext holds lower mode here, so after a one-byte 29 shift
                            // the encoder stays in lower mode. Two punctuation bytes ahead instead
                            // latch with 28, 25.
                            if ((classifyByte(data, pos + 1) & classifyByte(data, pos + 2) & punctFlag) != 0)
                            {
                                codewords[codewordPos++] = byteLatch();
                                codewords[codewordPos++] = mixedLatch();
                                codewords[codewordPos++] = nextCharClass & 0xff;
                                if (flag == 0)
                                    break setPending;
                                activeCharset = punctFlag;
                            }
                            else
                                activeCharset = lowerModeNext;
                            codewords[codewordPos++] = byteShift();
                            codewords[codewordPos++] = nextCharClass & 0xff;
                            if (flag == 0)
                                continue;
                        }
                        // mixed mode
                        if ((nextCharClass & lowerFlag) != 0)
                        {
                            codewords[codewordPos++] = lowerLatch();
                            codewords[codewordPos++] = nextCharClass & 0xff;
                            if (flag == 0)
                            {
                                activeCharset = lowerFlag;
                                continue;
                            }
                        }
                        else
                            mixedModeNext = activeCharset;
                        if ((nextCharClass & upperFlag) != 0)
                        {
                            codewords[codewordPos++] = upperShift();
                            codewords[codewordPos++] = nextCharClass & 0xff;
                            if (flag == 0)
                            {
                                activeCharset = upperFlag;
                                continue;
                            }
                            mixedModeNext = upperFlag;
                        }
                        if ((classifyByte(data, pos + 1) & classifyByte(data, pos + 2) & punctFlag) != 0)
                        {
                            codewords[codewordPos++] = mixedLatch();
                            codewords[codewordPos++] = nextCharClass & 0xff;
                            if (flag == 0)
                                break setPending;
                        }
                        else
                            pendingCharset = mixedModeNext;
                        codewords[codewordPos++] = byteShift();
                        codewords[codewordPos++] = nextCharClass & 0xff;
                        if (flag == 0)
                            break setPending;
                    }
                    // punctuation mode: latch back to upper and handle this byte again
                    codewords[codewordPos++] = upperLatch();
                    // Stepping back makes the loop's ++pos read the same byte again, now in upper
                    // mode.
                    pos--;
                    activeCharset = upperFlag;
                    continue;
                }
                // Reached only through break setPending. pendingCharset starts as punctuation and
                // is changed only when the mixed-mode shift path sets it back to the current mode.
                activeCharset = pendingCharset;
            } while (++pos < charCount);
        }
        // An odd count is padded with 29 so that the last codeword has a partner.
        if ((codewordPos & 1) != 0)
            codewords[codewordPos++] = byteShift();
        // Example "Ab": A gives 0, b is not in upper mode so 27 latches and gives 1, and 29 pads
        // the odd count. The codewords [0, 27, 1, 29] become the pairs 0*30+27 = 27 and 1*30+29 =
        // 59.
        int[] presentation = new int[codewordPos / 2];
        int outPos = 0;
        if (flag != 0 || j < codewordPos)
        {
            do
            {
                int next = j + 1;
                int value = codewords[j];
                // A 913 at the start of a pair is copied together with the raw byte after it, both
                // unchanged, and is not combined with the 30 multiplier.
                if (value >= 30)
                {
                    presentation[outPos++] = value;
                    presentation[outPos++] = codewords[next];
                    j = next + 1;
                    if (flag == 0)
                        continue;
                    next = j;
                }
                presentation[outPos++] = value * 30 + codewords[next];
                j = next + 1;
            } while (j < codewordPos);
        }
        return presentation;
    }

    private int punctLatch()
    {
        return 27;
    }

        /**
         * Same state machine as encodeSegment, but it starts at the position field, stops once
         * limit * 2 codewords are reached, and leaves position on the first byte that did not fit.
         */
        private int[] encodeSegmentLimited(byte[] data, int limit)
        {
            int flag = BarCode.flag;
            int[] codewords = new int[maxCodewords * 4];
            int endPosition = data.length;
            // Two codewords form one output value, so a limit of 5 allows 10 codewords.
            int bcount = limit * 2;
            int codewordPos = 0;
            int activeCharset = upperFlag;
            if (flag != 0 || position < endPosition && codewordPos < bcount)
            {
                do
                {
                    int nextCharClass = classifyByte(data, position);
                    if ((nextCharClass & activeCharset) != 0)
                    {
                        codewords[codewordPos++] = nextCharClass & 0xff;
                        // Once the count passes the budget, position is not advanced, so this byte
                        // is encoded again by the next call.
                        if (codewordPos > bcount)
                            continue;
                        position++;
                        if (flag == 0)
                            continue;
                    }
                    int pendingCharset = punctFlag;
                    if ((nextCharClass & byteFlag) != 0)
                    {
                        // the byte shift has to start a new pair, so pad an odd count first
                        if ((codewordPos & 1) != 0)
                        {
                            int inPunct = activeCharset & punctFlag;
                            codewords[codewordPos++] = inPunct != 0? upperLatch(): byteShift();
                            if (inPunct != 0)
                                activeCharset = upperFlag;
                        }
                        codewords[codewordPos++] = byteShiftCodeword;
                        codewords[codewordPos++] = nextCharClass & 0xff;
                        if (flag == 0)
                            continue;
                    }
                    int lowerModeNext = mixedFlag;
                    int mixedModeNext = lowerFlag;
                    advance:
                    {
                        punctMode:
                        {
                            mixedMode:
                            {
                                if (activeCharset != upperFlag)
                                {
                                    if (activeCharset != lowerFlag)
                                    {
                                        if (activeCharset != mixedFlag)
                                        {
                                            if (activeCharset != punctFlag)
                                                break advance;
                                            break punctMode;
                                        }
                                        break mixedMode;
                                    }
                                }
                                else
                                {
                                    if ((nextCharClass & lowerFlag) != 0)
                                    {
                                        codewords[codewordPos++] = lowerLatch();
                                        codewords[codewordPos++] = nextCharClass & 0xff;
                                        activeCharset = lowerFlag;
                                        if (flag == 0)
                                            break advance;
                                    }
                                    if ((nextCharClass & mixedFlag) != 0)
                                    {
                                        codewords[codewordPos++] = byteLatch();
                                        codewords[codewordPos++] = nextCharClass & 0xff;
                                        activeCharset = mixedFlag;
                                        if (flag == 0)
                                            break advance;
                                    }
                                    if ((classifyByte(data, position + 1) & classifyByte(data, position + 2) & punctFlag) != 0)
                                    {
                                        codewords[codewordPos++] = byteLatch();
                                        codewords[codewordPos++] = mixedLatch();
                                        codewords[codewordPos++] = nextCharClass & 0xff;
                                        if (flag == 0)
                                        {
                                            activeCharset = pendingCharset;
                                            break advance;
                                        }
                                        activeCharset = punctFlag;
                                    }
                                    codewords[codewordPos++] = byteShift();
                                    codewords[codewordPos++] = nextCharClass & 0xff;
                                    if (flag == 0)
                                        break advance;
                                }
                                // lower mode
                                if ((nextCharClass & upperFlag) != 0)
                                {
                                    if ((classifyByte(data, position + 1) & classifyByte(data, position + 2) & upperFlag) != 0)
                                    {
                                        codewords[codewordPos++] = byteLatch();
                                        codewords[codewordPos++] = upperShift();
                                        activeCharset = upperFlag;
                                        if (flag != 0)
                                            codewords[codewordPos++] = punctLatch();
                                    }
                                    else
                                        codewords[codewordPos++] = punctLatch();
                                    codewords[codewordPos++] = nextCharClass & 0xff;
                                    if (flag == 0)
                                        break advance;
                                }
                                if ((nextCharClass & mixedFlag) != 0)
                                {
                                    codewords[codewordPos++] = byteLatch();
                                    codewords[codewordPos++] = nextCharClass & 0xff;
                                    if (flag == 0)
                                    {
                                        activeCharset = mixedFlag;
                                        break advance;
                                    }
                                }
                                else
                                    lowerModeNext = activeCharset;
                                if ((classifyByte(data, position + 1) & classifyByte(data, position + 2) & punctFlag) != 0)
                                {
                                    codewords[codewordPos++] = byteLatch();
                                    codewords[codewordPos++] = mixedLatch();
                                    codewords[codewordPos++] = nextCharClass & 0xff;
                                    if (flag == 0)
                                    {
                                        activeCharset = pendingCharset;
                                        break advance;
                                    }
                                    activeCharset = punctFlag;
                                }
                                else
                                    activeCharset = lowerModeNext;
                                codewords[codewordPos++] = byteShift();
                                codewords[codewordPos++] = nextCharClass & 0xff;
                                if (flag == 0)
                                    break advance;
                            }
                            // mixed mode
                            if ((nextCharClass & lowerFlag) != 0)
                            {
                                codewords[codewordPos++] = lowerLatch();
                                codewords[codewordPos++] = nextCharClass & 0xff;
                                if (flag == 0)
                                {
                                    activeCharset = lowerFlag;
                                    break advance;
                                }
                            }
                            else
                                mixedModeNext = activeCharset;
                            if ((nextCharClass & upperFlag) != 0)
                            {
                                codewords[codewordPos++] = upperShift();
                                codewords[codewordPos++] = nextCharClass & 0xff;
                                if (flag == 0)
                                {
                                    activeCharset = upperFlag;
                                    break advance;
                                }
                                mixedModeNext = upperFlag;
                            }
                            if ((classifyByte(data, position + 1) & classifyByte(data, position + 2) & punctFlag) != 0)
                            {
                                codewords[codewordPos++] = mixedLatch();
                                codewords[codewordPos++] = nextCharClass & 0xff;
                                if (flag == 0)
                                {
                                    activeCharset = pendingCharset;
                                    break advance;
                                }
                            }
                            else
                                pendingCharset = mixedModeNext;
                            codewords[codewordPos++] = byteShift();
                            codewords[codewordPos++] = nextCharClass & 0xff;
                            if (flag == 0)
                            {
                                activeCharset = pendingCharset;
                                break advance;
                            }
                        }
                        // punctuation mode: latch back to upper and handle this byte again
                        codewords[codewordPos++] = upperLatch();
                        // Steps back only while still within budget, matching the advance at the
                        // end of the loop, so the byte is read again in upper mode.
                        if (codewordPos <= bcount)
                            position--;
                        activeCharset = upperFlag;
                    }
                    // Advances only while within budget; a byte whose codewords overflowed stays
                    // at position for the next call.
                    if (codewordPos <= bcount)
                        position++;
                } while (position < endPosition && codewordPos < bcount);
            }
            if ((codewordPos & 1) != 0)
                codewords[codewordPos++] = byteShift();
            int count;
            // When the input ran out before the budget, with BarCode.flag zero, the result shrinks
            // to codewordPos / 2 values. Otherwise it has exactly limit values.
            if (codewordPos < bcount)
            {
                count = codewordPos / 2;
                if (flag == 0)
                {
                    limit = count;
                    bcount = codewordPos;
                } else
                {
                    endPosition = codewordPos;
                }
            } else
            {
                count = 0;
            }
            if (codewordPos < bcount)
            {
                limit = count;
                bcount = endPosition;
            }
            int[] presentation = new int[limit];
            int j = 0;
            int outPos = 0;
            // Same pairing as in encodeSegment, over the first bcount codewords.
            if (flag != 0 || j < bcount)
            {
                do
                {
                    int next = j + 1;
                    int value = codewords[j];
                    if (value >= 30)
                    {
                        presentation[outPos++] = value;
                        presentation[outPos++] = codewords[next];
                        j = next + 1;
                        if (flag == 0)
                            continue;
                        next = j;
                    }
                    presentation[outPos++] = value * 30 + codewords[next];
                    j = next + 1;
                } while (j < bcount);
            }
            return presentation;
        }

    private int byteLatch()
    {
        return 28;
    }

    private int upperShift()
    {
        return 28;
    }

    private int byteShift()
    {
        return 29;
    }

    private int upperLatch()
    {
        return 29;
    }

    /**
     * XORs each char in place with a 5-char key, repeating the key every 5 chars, and returns the
     * interned string.
     */
    private static String decodeChars(char[] charArray) {
        for (int i = 0, len = charArray.length; len > i; i++) {
            charArray[i] ^= ("8G\u001b\t]"
                    .charAt(i % 5));
        }
        return new String(charArray).intern();
    }

    /**
     * Only a one-char literal is XORed with 93 first; longer and empty literals pass through
     * unchanged.
     */
    private static char[] toKeyedChars(String literal) {
        char[] chars = literal.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 93);
        }
        return chars;
    }

    /**
     * Validates every byte from the reader's position to the end, then encodes at most
     * getColumns() pairs starting there. It writes the new position back so that the next call
     * resumes after the last byte consumed.
     */
    int[] encodeSource()
    {
        int flag = BarCode.flag;
        byte[] sourceData = reader.getData();
        int columns = reader.getColumns();
        int ending = reader.getPosition();
        int start = ending;
        // only printable ASCII, tab, LF and CR can be encoded
        if (flag != 0 || ending < sourceData.length)
            do
            {
                byte b = sourceData[ending];
                // Java bytes are signed, so values 128 to 255 arrive negative and fail b < 32.
                // Only 32..126, 9, 10 and 13 pass; anything else throws GeneratorException.
                if ((b < 32 || b > 126) && b != 9 && b != 10 && b != 13)
                    throw new GeneratorException(errorMessage);
            } while (++ending < sourceData.length);
        position = start;
        int[] result = encodeSegmentLimited(sourceData, columns);
        reader.setPosition(position);
        return result;
    }

    /**
     * Encodes the whole array with no limit and does not touch the reader, so it also works after
     * the no-argument constructor.
     */
    int[] encodeBytes(byte[] sourceData)
    {
        int ending = 0;
        // only printable ASCII, tab, LF and CR can be encoded
        if (BarCode.flag != 0 || ending < sourceData.length)
            do
            {
                byte b = sourceData[ending];
                if ((b < 32 || b > 126) && b != 9 && b != 10 && b != 13)
                    throw new GeneratorException(errorMessage);
            } while (++ending < sourceData.length);
        // Resets the shared position, although encodeSegment tracks its own index and leaves this
        // field at 0.
        position = 0;
        return encodeSegment(sourceData, 0);
    }

    /**
     * Encodes at most columns pairs from the array's start, then records in the reader the columns
     * left and the resume position.
     */
    int[] encodeBytesAt(byte[] sourceData, int columns)
    {
        int[] result = null;
        int ending = 0;
        // only printable ASCII, tab, LF and CR can be encoded
        if (BarCode.flag != 0 || ending < sourceData.length)
            do
            {
                byte b = sourceData[ending];
                if ((b < 32 || b > 126) && b != 9 && b != 10 && b != 13)
                    throw new GeneratorException(errorMessage);
            } while (++ending < sourceData.length);
        position = 0;
        result = encodeSegmentLimited(sourceData, columns);
        if (result != null)
            columns -= result.length;
        reader.setRemaining(columns);
        reader.setPosition(position);
        return result;
    }
}
