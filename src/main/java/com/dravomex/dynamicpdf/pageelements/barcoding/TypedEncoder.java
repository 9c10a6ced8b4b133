/*
 * Encodes bytes in Data Matrix Base 256 mode, where the length prefix and each data byte are
 * randomized by codeword position before they are appended to a CodewordBuffer. encodeWithEscapes
 * is the entry point. When escapes are allowed, it splits the input at "~1" and "~2" markers and
 * writes FNC1 or structured-append headers between the Base 256 runs that encodeBase256 writes.
 * Otherwise it writes a single run inline. In structured-append mode, input that would exceed
 * capacity less four is cut into chunks, and nextSymbol opens a new symbol before every chunk
 * after the first. The current mode is unlatched or latched as each kind of output needs.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class TypedEncoder extends DataMatrixEncoderBase {

  private static String errorMessage = decodeString(toXorChars(""));

  TypedEncoder(final int squareSize, final boolean numericFnc, final boolean fnc1,
      final DataMatrixEncodingType defaultEncodingType, final boolean extendedAscii) {
    super(squareSize, defaultEncodingType, fnc1, numericFnc, extendedAscii);
  }

  private void encodeBase256(final byte[] data, final boolean isFirstSegment,
      final CodewordBuffer codewords) {

    // use base-256 (Bytes)
    final int temproary = isFirstSegment ? 5 : 1;

    // Base 256 needs its own latch; if the encoder is already in that mode, the run is appended
    // with no switch.
    if (getEncodingType() != DataMatrixEncodingType.BASE256) {
      unlatch(getEncodingType(), codewords);
      latch(DataMatrixEncodingType.BASE256, codewords);
    }

    final int dataLen = data.length;

    // Each codeword is randomised by its position (255-state algorithm)
    if (dataLen < 250) {
      // Randomizing adds ((size + offset) * 149 mod 255) + 1 and wraps values above 255. With size
      // 0 and offset 1 the added value is 150, so a length of 10 is written as 160. Size is read
      // again for each codeword, so every codeword gets its own position value.
      int nextCw = (dataLen + ((codewords.size() + temproary) * 149 % 255 + 1));
      if (nextCw <= 255) {
        codewords.add((byte) nextCw);
      } else {
        nextCw -= 256;
        codewords.add((byte) nextCw);
      }
    } else {
      // A length of 250 or more takes two codewords: 249 plus length / 250, then length mod 250.
      // For example, 300 becomes 250 and 50 before randomizing.
      int nextCw = (249 + dataLen / 250 + ((codewords.size() + temproary) * 149 % 255 + 1));
      if (nextCw <= 255) {
        codewords.add((byte) nextCw);
      } else {
        nextCw -= 256;
        codewords.add((byte) nextCw);
      }
      nextCw = (dataLen % 250 + ((codewords.size() + temproary) * 149 % 255 + 1));

      if (nextCw <= 255) {
        codewords.add((byte) nextCw);
      } else {
        nextCw -= 256;
        codewords.add((byte) nextCw);
      }
    }
    int i = 0;
    if (i < dataLen) {
      do {
        // Data bytes are randomized the same way as the length. Unsigned 200 at size 0 and offset
        // 1 gives 350, which is stored as 94.
        int nextCw = (TypedEncoder.toUnsigned(data[i])
            + ((codewords.size() + temproary) * 149 % 255 + 1));
        if (nextCw <= 255) {
          codewords.add((byte) nextCw);
        } else {
          nextCw -= 256;
          codewords.add((byte) nextCw);
        }
        i += 1;
      } while (i < dataLen);
    }
  }

  /**
   * Maps a signed byte onto 0..255, so -56 becomes 200.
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
      final char k = j == 0 ? (char) 74 : j == 1 ? (char) 19 : j == 2 ? (char) 21
          : j == 3 ? (char) 60 : (char) 77;
      chars[i] = (char) (c ^ k);
    }
    return new String(chars).intern();
  }

  /**
   * Returns the string's chars; a lone char is XORed once more before decodeString sees it.
   */
  private static char[] toXorChars(final String xor) {

    final char[] chars = xor.toCharArray();
    if (chars.length == 1) // short strings get their first character xored once more
    {
      chars[0] ^= 0x4d;
    }
    return chars;
  }

  /**
   * Returns the buffer that is active at the end, which may belong to a later symbol than the one
   * passed in.
   */
  CodewordBuffer encodeWithEscapes(final byte[] data, final boolean isFirstSegment,
      final boolean firstSegEndFnc1, final boolean escapesAllowed, final CodewordBuffer codewords,
      final DataMatrixFunctionCharacter fnc1Character) {
    // use base-256 (Bytes)
    byte temproary;
    // Offset for the randomized length and data codewords written directly in this method: 5 under
    // structured append, otherwise 1.
    if (isStructuredAppend()) {
      temproary = 5;
    } else {
      temproary = 1;
    }

    CodewordBuffer cw = codewords;
    if (escapesAllowed) {
      // The whole input fits in the current symbol when its length, six reserved codewords and the
      // used size stay within capacity less four. In that case it is encoded here with no
      // splitting.
      if (!isStructuredAppend() || data.length + 2 + 1 + 3
          + cw.size() <= getCapacity() - 4) {
        // blockStart marks the first byte not yet written. Text between escapes is flushed as a
        // Base 256 run before each FNC1 or header.
        int blockStart = 0;
        int i = 0;
        while (i < data.length) {
          if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '1') {
            if (i == 0 || i == blockStart) {
              if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                unlatch(getEncodingType(), cw);
              }
              cw.add((byte) 232); // FNC1
              // An FNC1 at the start of a block has nothing to flush, so only its two-char escape
              // is skipped.
              blockStart = blockStart + 2;
            } else {
              final byte[] block = new byte[i - blockStart];
              if (block.length > 0) {
                System.arraycopy(data, blockStart, block, 0, block.length);
                encodeBase256(block, false, cw);
              }
              if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                unlatch(getEncodingType(), cw);
              }

              cw.add((byte) 232); // FNC1
              blockStart = i + 2;
            }
            // Together with the closing increment, this steps past both chars of "~1".
            i = i + 1;
          } else if (data[i] == '~' && i < data.length - 1 && data[i + 1] == '2'
              && i + 7 <= data.length) {
            if (i != 0 && i != blockStart) {
              final byte[] block = new byte[i - blockStart];
              if (block.length > 0) {
                System.arraycopy(data, blockStart, block, 0, block.length);
                encodeBase256(block, false, cw);
              }
            }
            if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
              unlatch(getEncodingType(), cw);
            }
            encodeStructuredAppend(data, i + 2, i + 8, cw);
            // The next block starts after the escape and the six bytes that follow it.
            blockStart = i + 8;
            // Skip the escape and its six characters
            i += 7;
          }
          i += 1;
        }
        // Flushes the text after the last escape; without this, a tail that has no escape would be
        // dropped.
        if (blockStart < data.length) {
          final byte[] block = new byte[data.length - blockStart];
          System.arraycopy(data, blockStart, block, 0, data.length - blockStart);
          encodeBase256(block, false, cw);
        }
        // Encode the last of it
        if (needsFinishing()) {
          cw = finish(cw);
        }
        return cw;
      }

      // Room per chunk is capacity less the used size and 11 reserved codewords. A negative value
      // means even the reserve does not fit.
      final int maxBlocklength = getCapacity() - cw.size() - 3 - 4 - 4;
      if (maxBlocklength < 0) {
        throw new BarCodeException(TypedEncoder.errorMessage);
      }

      // myLeftover starts one chunk ahead because each pass subtracts a chunk first; after that it
      // holds the bytes still unread. For example, 25 bytes with a chunk of 10 give passes of 10,
      // 10 and 5.
      int myLeftover = data.length + maxBlocklength;
      int dataOffset = 0;
      do {
        if (dataOffset != 0) {
          if (cw.size() == 0) {
            throw new BarCodeException(TypedEncoder.errorMessage);
          }
          // Need to split encoding if more than 1 segment is needed
          cw = nextSymbol(cw);
        }
        myLeftover -= maxBlocklength;

        // Sets both the copy length and, further down, whether a structured-append header may read
        // its full width past i + 7.
        final boolean lastChunk = myLeftover < maxBlocklength;
        byte[] block;
        if (lastChunk) {
          // Grab all of it
          block = new byte[myLeftover];
          System.arraycopy(data, dataOffset, block, 0, myLeftover);
        } else {
          // Grab a chunk of it
          block = new byte[maxBlocklength];
          System.arraycopy(data, dataOffset, block, 0, maxBlocklength);
        }

        // segmentStart works like blockStart above, but counts within the current chunk.
        int segmentStart = 0;
        int i = 0;
        while (i < block.length) {
          if (block[i] == '~' && i < block.length - 1 && block[i + 1] == '1') {
            if (i == 0 || i == segmentStart) {
              if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                unlatch(getEncodingType(), cw);
              }
              cw.add((byte) 232); // FNC1
              segmentStart = segmentStart + 2;
            } else {
              final byte[] segment = new byte[i - segmentStart];
              if (segment.length > 0) {
                System.arraycopy(block, segmentStart, segment, 0, segment.length);
                encodeBase256(segment, true, cw);
              }
              if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
                unlatch(getEncodingType(), cw);
              }
              cw.add((byte) 232); // FNC1
              segmentStart = i + 2;
            }
            i = i + 1;
          } else if (block[i] == '~' && i < block.length - 1 && block[i + 1] == '2'
              && i + 7 <= block.length) {
            if (i != 0 && i != dataOffset) {
              final byte[] segment = new byte[i - segmentStart];
              if (segment.length > 0) {
                System.arraycopy(block, segmentStart, segment, 0, segment.length);
                encodeBase256(segment, true, cw);
              }
            }
            if (getEncodingType() != DataMatrixEncodingType.AUTOASCII) {
              unlatch(getEncodingType(), cw);
            }
            // A full chunk clips the escape at its own end
            if (lastChunk || block.length > i + 7) {
              encodeStructuredAppend(block, i + 2, i + 8, cw);
            } else {
              encodeStructuredAppend(block, i + 2, block.length, cw);
            }
            segmentStart = i + 8;
            i += 7;
          }
          i += 1;
        }
        if (segmentStart < block.length) {
          final byte[] segment = new byte[block.length - segmentStart];
          System.arraycopy(block, segmentStart, segment, 0, block.length - segmentStart);
          encodeBase256(segment, true, cw);
        }
        // Advances by a full chunk even after a short last chunk, which pushes dataOffset past the
        // end and ends the loop.
        dataOffset += maxBlocklength;
      } while (dataOffset < data.length);
      // Encode the last of it
      if (needsFinishing()) {
        cw = finish(cw);
      }
      return cw;
    }

    // Without escapes, the input fits when its length, three prefix codewords and the used size
    // stay within capacity less four.
    if (!isStructuredAppend() || data.length + 2 + 1 + cw.size() <= getCapacity() - 4) {
      if (getEncodingType() != DataMatrixEncodingType.BASE256) {
        unlatch(getEncodingType(), cw);
        latch(DataMatrixEncodingType.BASE256, cw);
      }

      final int dataLen = data.length;

      if (dataLen < 250) {
        int nextCw = (dataLen + ((cw.size() + temproary) * 149 % 255 + 1));
        if (nextCw <= 255) {
          cw.add((byte) nextCw);
        } else {
          nextCw -= 256;
          cw.add((byte) nextCw);
        }
      } else {
        int nextCw = (249 + dataLen / 250 + ((cw.size() + temproary) * 149 % 255 + 1));
        if (nextCw <= 255) {
          cw.add((byte) nextCw);
        } else {
          nextCw -= 256;
          cw.add((byte) nextCw);
        }
        nextCw = (dataLen % 250 + ((cw.size() + temproary) * 149 % 255 + 1));
        if (nextCw <= 255) {
          cw.add((byte) nextCw);
        } else {
          nextCw -= 256;
          cw.add((byte) nextCw);
        }
      }
      int i = 0;
      while (i < dataLen) {
        int nextCw = (TypedEncoder.toUnsigned(data[i])
            + ((cw.size() + temproary) * 149 % 255 + 1));
        if (nextCw <= 255) {
          cw.add((byte) nextCw);
        } else {
          nextCw -= 256;
          cw.add((byte) nextCw);
        }
        i += 1;
      }
      // The chunk loop below passes isFirstSegment as false, so those recursive calls leave
      // finishing to the outer call.
      if (needsFinishing() && isFirstSegment) {
        cw = finish(cw);
      }
      return cw;
    }

    // Leaves room for the three-codeword Base 256 prefix and four reserved codewords. For example,
    // capacity 44 with 10 used gives 27 bytes per chunk.
    final int maxBlocklength = getCapacity() - cw.size() - 3 - 4;
    int myLeftover = data.length + maxBlocklength;
    int dataOffset = 0;
    do {
      if (dataOffset != 0) {
        if (cw.size() == 0) {
          throw new BarCodeException(TypedEncoder.errorMessage);
        }
        // Need to split encoding if more than 1 segment is needed
        cw = nextSymbol(cw);
      }
      myLeftover -= maxBlocklength;

      byte[] block;
      if (myLeftover < maxBlocklength) {
        // Grab all of it
        block = new byte[myLeftover];
        System.arraycopy(data, dataOffset, block, 0, myLeftover);
      } else {
        // Grab a chunk of it
        block = new byte[maxBlocklength];
        System.arraycopy(data, dataOffset, block, 0, maxBlocklength);
      }

      // Each chunk is encoded by a recursive call. escapesAllowed is false here, because the
      // escapes branch above always returns or throws.
      cw = encodeWithEscapes(block, false, dataOffset == 0
          && fnc1Character == DataMatrixFunctionCharacter.FNC1, escapesAllowed, cw, fnc1Character);
      dataOffset += maxBlocklength;
    } while (dataOffset < data.length);
    // Encode the last of it
    if (needsFinishing()) {
      cw = finish(cw);
    }
    return cw;
  }
}
