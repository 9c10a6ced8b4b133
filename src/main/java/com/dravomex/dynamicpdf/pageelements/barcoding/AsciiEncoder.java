/*
 * Turns bytes into Data Matrix ASCII-mode codewords and appends them to a CodewordBuffer.
 * encodeAscii makes one pass over the input: it packs digit pairs, upper-shifts bytes above 127
 * and, when numericFnc is set, turns "~1" into FNC1 and "~2" escapes into structured-append
 * headers. In structured-append mode it opens a new symbol through nextSymbol whenever the next
 * codewords would exceed capacity less four. finish runs once, after the whole input.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class AsciiEncoder extends DataMatrixEncoderBase {
  
  /**
   * Index 0 is thrown for a byte that no branch accepts, and index 1 when an empty symbol still
   * cannot take the next codewords.
   */
  private static String[] errorMessages = { decodeString(toXorChars("")),
      decodeString(toXorChars("")) };

  AsciiEncoder(final int squareSize, final boolean numericFnc, final boolean fnc1,
      final boolean extendedAscii) {
    super(squareSize, DataMatrixEncodingType.AUTOASCII, fnc1, numericFnc, extendedAscii);
  }

  /**
   * Once nextSymbol has run, the returned buffer is not the one passed in, so callers must keep
   * the return value.
   */
  CodewordBuffer encodeAscii(final byte[] data, final boolean numericFnc,
      final CodewordBuffer codewords) {
    // Encode using ascii.
    CodewordBuffer cw = codewords;
    int i = 0;
    if (i < data.length) {
      do {
        int lengthIncrement = 1;
        if (numericFnc && data[i] == '~' && i < data.length - 1 && data[i + 1] == '2'
            && i + 7 <= data.length) {
          lengthIncrement = 4;
        }
        if (isStructuredAppend()
            && (cw.size() + lengthIncrement > getCapacity() - 4)) {
          // Symbol is full: continue in the next one and retry this byte
          if (cw.size() == 0) {
            throw new BarCodeException(AsciiEncoder.errorMessages[1]);
          }
          cw = nextSymbol(cw);
          // Steps back so that the closing increment retries the same byte in the new symbol. The
          // empty-buffer check above keeps this from looping forever.
          i -= 1;
        } else if (numericFnc && data[i] == '~' && i < data.length - 1 && data[i + 1] == '1') {
          cw.add((byte) 232); // 232 = FNC1
          i += 1;
        } else if (numericFnc && data[i] == '~' && i < data.length - 1 && data[i + 1] == '2'
            && i + 7 <= data.length) {
          encodeStructuredAppend(data, i + 2, i + 8, cw);
          // Skip the escape and its six characters
          i += 7;
        } else if (data[i] > 47 && data[i] < 58 && i < data.length - 1 && (data[i + 1] > 47
            && data[i + 1] < 58)) {
          // pair of digits
          final int c1 = data[i] - 48;
          final int c2 = data[i + 1] - 48;

          // Two digits share one codeword at 130 plus their value, so "47" gives 177.
          cw.add((byte) ((c1 * 10) + c2 + 130));
          i += 1;
        } else if (data[i] >= 0 && data[i] <= 127) {
          // ASCII values are stored plus one, so 'A' (65) becomes 66.
          cw.add((byte) (data[i] + 1));
        } else if (AsciiEncoder.toUnsigned(data[i]) > 127
            && AsciiEncoder.toUnsigned(data[i]) <= 255) {
          cw.add((byte) 235); // 235 == upper shift
          // After the shift comes the value less 127, so unsigned 201 becomes 74.
          cw.add((byte) ((data[i] - 128) + 1));
        } else {
          throw new BarCodeException(AsciiEncoder.errorMessages[0]);
        }
        i += 1;
      } while (i < data.length);
    }
    if (needsFinishing()) {
      cw = finish(cw);
    }
    return cw;
  }

  /**
   * Maps a signed byte onto 0..255, so -1 becomes 255.
   */
  private static int toUnsigned(final byte toConvert) {
    int converted = toConvert;
    if (toConvert < 0) {
      converted = converted - 2 * Byte.MIN_VALUE;
    }
    return converted;
  }

  /**
   * XORs each char in place with a key that cycles every five positions, then interns the result.
   */
  private static String decodeString(final char[] chars) {

    final int len = chars.length;
    for (int i = 0; len > i; i++) {
      final char c = chars[i];
      final int j = i % 5;
      final char k = j == 0 ? (char) 33 : j == 1 ? (char) 42 : j == 2 ? (char) 16
          : j == 3 ? (char) 5 : (char) 60;
      chars[i] = (char) (c ^ k);
    }
    return new String(chars).intern();
  }

  private static char[] toXorChars(final String xor) {

    final char[] chars = xor.toCharArray();
    if (chars.length == 1) // short strings get their first character xored once more
    {
      chars[0] ^= 0x3c;
    }
    return chars;
  }
}
