/*
 * Encodes bytes in EDIFACT mode in groups of four. Each group whose bytes all lie between 32 and
 * 94 is packed as four 6-bit values into three codewords. The bytes after the last group are sent
 * through encodeAsciiRun. With tilde processing, a group that holds "~1" or "~2" goes to
 * encodeAsciiRun together with the bytes the sequence needs, and the rest of the data is encoded
 * by a recursive call that uses the returned buffer as output. In limited mode, a group that would
 * pass capacity minus four makes the encoder start a new buffer and encode the group again.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class EdifactEncoder extends DataMatrixEncoderBase {
   /**
    * Index 0 is thrown when a full buffer is empty, index 1 when a group holds a byte outside 32
    * to 94, and index 2 at the end of the byte chain in encodeAsciiRun.
    */
   private static String[] errorMessages = new String[]{decodeChars(prepareChars("")), decodeChars(prepareChars("")), decodeChars(prepareChars(""))};

   EdifactEncoder(int symbolSize, boolean limited, boolean padded, DataMatrixEncodingType type, boolean option) {
      super(symbolSize, type, padded, limited, option);
   }

   /**
    * Encodes a byte run with the ASCII rules, ending any mode other than AUTOASCII first so that
    * the codewords that follow are read as ASCII. Padding is left to the caller.
    */
   private CodewordBuffer encodeAsciiRun(byte[] data, CodewordBuffer output, boolean processTilde) {
      int flag = BarCode.flag;
      // This call ends the active mode, for example EDIFACT after a run of groups.
      if (this.getMode() != DataMatrixEncodingType.AUTOASCII) {
         this.endMode(this.getMode(), output);
      }
      int i = 0;
      if (flag != 0 || i < data.length) {
         do {
            // Estimates 4 codewords for a "~2" sequence with at least seven bytes available from
            // i, and 1 otherwise, for the reserve-four capacity test.
            int needed = processTilde && data[i] == 126 && i < data.length - 1 && data[i + 1] == 50 && i + 7 <= data.length ? 4 : 1;
            if (!this.isLimited() || output.size() + needed <= this.getSymbolCapacity() - 4) {
               if (processTilde) {
                  if (data[i] == 126 && i < data.length - 1) {
                     int next = i + 1;
                     if (data[next] == 49) {
                        // FNC1 is written as codeword 232, and skipping to the '1' lets ++i move
                        // past the pair.
                        output.add((byte) -24);
                        i = next;
                        if (flag == 0) {
                           continue;
                        }
                     }
                  }
                  if (data[i] == 126 && i < data.length - 1 && data[i + 1] == 50) {
                     int last = i + 7;
                     if (last <= data.length) {
                        int start = i + 2;
                        // encodeSegment receives the range i+2 to i+8, and i then becomes i+7 so
                        // that ++i lands just past the sequence.
                        i += 8;
                        this.encodeSegment(data, start, i, output);
                        i = last;
                        if (flag == 0) {
                           continue;
                        }
                     }
                  }
               }
               // two digits are packed into one codeword
               int digit = data[i];
               if (digit > 47 && digit < 58 && i < data.length - 1) {
                  int next = i + 1;
                  int nextDigit = data[next];
                  if (nextDigit > 47 && nextDigit < 58) {
                     digit -= 48;
                     nextDigit -= 48;
                     // For example, digits "07" give 0*10+7+130 = 137.
                     output.add((byte) (digit * 10 + nextDigit + 130));
                     i = next;
                     if (flag == 0) {
                        continue;
                     }
                  }
               }
               int value = data[i];
               // Bytes 0 to 127 are written as their value plus one.
               if (value >= 0 && value <= 127) {
                  value++;
                  output.add((byte) value);
                  if (flag == 0) {
                     continue;
                  }
               }
               // upper shift for extended characters
               if (toUnsigned(data[i]) > 127 && toUnsigned(data[i]) <= 255) {
                  output.add((byte) -21);
                  // The sum is worked out on the signed byte; for example, 200 (stored as -56)
                  // gives -56-128+1 = -183, which the cast turns into 73, the same as 200-128+1.
                  output.add((byte) (data[i] - 128 + 1));
                  if (flag == 0) {
                     continue;
                  }
               }
               throw new BarCodeException(EdifactEncoder.errorMessages[2]);
            }
            // A full buffer that is still empty cannot take the byte, so the encoder throws an
            // error.
            if (output.size() == 0) {
               throw new BarCodeException(EdifactEncoder.errorMessages[0]);
            }
            // The byte is retried in the new buffer, because i-- cancels the loop's ++i.
            output = this.startNewBuffer(output);
            i--;
         } while (++i < data.length);
      }
      return output;
   }

   /**
    * Reads a byte as 0 to 255, so -1 becomes 255.
    */
   private static int toUnsigned(byte value) {
      int result = value;
      return result < 0 ? result + 256 : result;
   }

   /**
    * XORs each char in place with a key that repeats every five positions (96, 73, 101, 31, 27),
    * then interns the result.
    */
   private static String decodeChars(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int position = i % 5;
         chars[i] = (char) (c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 27 : 31 : 101 : 73 : 96));
      }
      return new String(chars).intern();
   }

   /**
    * A one-char input gets an extra XOR with 27, and longer inputs are returned unchanged.
    */
   private static char[] prepareChars(String input) {
      char[] result = input.toCharArray();
      if (result.length == 1) {
         result[0] = (char)(result[0] ^ 27);
      }

      return result;
   }

   CodewordBuffer encode(byte[] data, boolean processTilde, CodewordBuffer output) {
      int flag = BarCode.flag;
      // whole groups of four are EDIFACT encoded, the rest goes to ASCII
      int length = data.length;
      // For example, 10 bytes give length 8 and remainder 2, so bytes 0 to 7 form two groups and
      // bytes 8 and 9 go to ASCII. For 8 bytes, remainder 0 becomes length 4 and remainder 4, so
      // the last four bytes still go to ASCII.
      int remainder = length % 4;
      if (remainder != 0) {
         length -= remainder;
      }
      if (remainder == 0) {
         length -= 4;
         remainder = 4;
      }
      // tailIndex counts how many of the remainder bytes have been copied into the tail array.
      int tailIndex = 0;
      int i = 0;
      CodewordBuffer result;
      // inStep switches the loop between encoding the group at i (1) and testing whether the
      // groups are done (0).
      int inStep;
      if (flag != 0) {
         result = output;
         inStep = 1;
      } else {
         result = output;
         inStep = 0;
      }
      while (true) {
         if (inStep != 0) {
            step: {
               if (processTilde) {
                  int tildeOffset;
                  find: {
                     // Finds the first tilde among the four bytes of the group, and tildeOffset
                     // stays -1 when there is none.
                     if (data[i] == 126) {
                        tildeOffset = 0;
                        if (flag == 0) {
                           break find;
                        }
                     } else {
                        tildeOffset = -1;
                     }
                     if (data[i + 1] == 126) {
                        tildeOffset = 1;
                        if (flag == 0) {
                           break find;
                        }
                     }
                     if (data[i + 2] == 126) {
                        tildeOffset = 2;
                        if (flag == 0) {
                           break find;
                        }
                     }
                     if (data[i + 3] == 126) {
                        tildeOffset = 3;
                     }
                  }
                  if (tildeOffset >= 0) {
                     // A "~1" that lies wholly inside the group sends the four bytes to ASCII.
                     // After i += 3, the loop's i++ moves on to the next group.
                     if (tildeOffset <= 2 && data[i + tildeOffset + 1] == 49) {
                        byte[] chunk = new byte[4];
                        int copied = 0;
                        int copying;
                        if (flag != 0) {
                           copying = 1;
                        } else {
                           copying = 0;
                        }
                        while (true) {
                           if (copying != 0) {
                              chunk[copied] = data[i + copied];
                              copied++;
                              copying = 0;
                              continue;
                           }
                           if (copied >= 4) {
                              result = this.encodeAsciiRun(chunk, result, processTilde);
                              i += 3;
                              if (flag != 0) {
                                 break;
                              }
                              break step;
                           }
                           copying = 1;
                        }
                     }
                     // A tilde in the last slot has its '1' in the next group, so five bytes go to
                     // ASCII. The remaining data from i+5 is then encoded from scratch by a
                     // recursive call, which works out its own groups. For example, with 12 bytes
                     // and i = 4, three bytes remain.
                     if (tildeOffset >= 3 && data[i + tildeOffset + 1] == 49) {
                        byte[] chunk = new byte[5];
                        int copied;
                        int copying;
                        if (flag != 0) {
                           copied = 0;
                           copying = 1;
                        } else {
                           copied = 0;
                           copying = 0;
                        }
                        while (true) {
                           if (copying != 0) {
                              chunk[copied] = data[i + copied];
                              copied++;
                              copying = 0;
                              continue;
                           }
                           if (copied >= 5) {
                              CodewordBuffer encoded = this.encodeAsciiRun(chunk, result, processTilde);
                              int restStart = i + 5;
                              // Since length plus remainder equals data.length, restLength counts
                              // every byte after restStart.
                              int restLength = length - restStart + remainder;
                              if (restLength > 0) {
                                 byte[] rest = new byte[restLength];
                                 System.arraycopy(data, restStart, rest, 0, restLength);
                                 return this.encode(rest, processTilde, encoded);
                              }
                              return this.isPadded() ? this.pad(encoded) : encoded;
                           }
                           copying = 1;
                        }
                     }
                     if (tildeOffset <= 3) {
                        int tildeIndex = i + tildeOffset;
                        if (data[tildeIndex + 1] == 50) {
                           tildeIndex += 7;
                           if (tildeIndex <= data.length) {
                              // The chunk holds the bytes of the group that come before the tilde,
                              // then eight bytes from the tilde onward, and all of them are
                              // encoded as ASCII.
                              byte[] chunk = new byte[tildeOffset + 8];
                              int copied = 0;
                              int copying;
                              if (flag != 0) {
                                 copying = 1;
                              } else {
                                 copying = 0;
                              }
                              while (true) {
                                 if (copying != 0) {
                                    chunk[copied] = data[i + copied];
                                    copied++;
                                    copying = 0;
                                    continue;
                                 }
                                 if (copied >= chunk.length) {
                                    CodewordBuffer encoded = this.encodeAsciiRun(chunk, result, processTilde);
                                    int restStart = i + tildeOffset + 8;
                                    int restLength = length - restStart + remainder;
                                    if (restLength > 0) {
                                       byte[] rest = new byte[restLength];
                                       System.arraycopy(data, restStart, rest, 0, restLength);
                                       encoded = this.encode(rest, processTilde, encoded);
                                       if (flag == 0) {
                                          return encoded;
                                       }
                                    }
                                    // Padding is applied here only when nothing is left. When a
                                    // recursive call runs, that call applies the padding itself.
                                    if (restLength == 0 && this.isPadded()) {
                                       encoded = this.pad(encoded);
                                    }
                                    return encoded;
                                 }
                                 copying = 1;
                              }
                           }
                        }
                     }
                  }
               }
               // Each group needs three EDIFACT codewords, and a reserve of four is kept below
               // capacity.
               if (!this.isLimited() || result.size() + 4 <= this.getSymbolCapacity() - 4) {
                  // The switch to EDIFACT is written once, and later groups in the same buffer
                  // skip it.
                  if (this.getMode() != DataMatrixEncodingType.EDIFACT) {
                     this.endMode(this.getMode(), result);
                     this.switchMode(DataMatrixEncodingType.EDIFACT, result);
                  }
                  byte first = data[i];
                  if (first >= 32 && first <= 94) {
                     byte second = data[i + 1];
                     if (second >= 32 && second <= 94) {
                        byte third = data[i + 2];
                        if (third >= 32 && third <= 94) {
                           // i moves to the fourth byte of the group before that byte is tested,
                           // and the i++ at the end of the step then moves it to the next group.
                           i += 3;
                           byte fourth = data[i];
                           if (fourth >= 32 && fourth <= 94) {
                              // four 6-bit values packed into three codewords
                              int packed = fourth & 0x3f | ((first & 0x3f) << 18 | (second & 0x3f) << 12 | (third & 0x3f) << 6);
                              result.add((byte) (packed >> 16 & 0xff));
                              result.add((byte) (packed >> 8 & 0xff));
                              result.add((byte) (packed & 0xff));
                              if (flag == 0) {
                                 break step;
                              }
                           }
                        }
                     }
                  }
                  // This is reached when any byte of the group lies outside 32 to 94.
                  throw new BarCodeException(EdifactEncoder.errorMessages[1]);
               }
               if (result.size() == 0) {
                  throw new BarCodeException(EdifactEncoder.errorMessages[0]);
               }
               // The group is retried in the new buffer, because i-- cancels the i++ that follows.
               result = this.startNewBuffer(result);
               i--;
            }
            i++;
            inStep = 0;
            continue;
         }
         // Once every group is done, the last remainder bytes (from index length onward) are
         // copied out and encoded as ASCII.
         if (i >= length) {
            if (remainder != 0 && remainder >= 1) {
               byte[] tail = new byte[remainder];
               int copying;
               if (flag != 0) {
                  copying = 1;
               } else {
                  copying = 0;
               }
               while (true) {
                  if (copying != 0) {
                     tail[tailIndex] = data[length + tailIndex];
                     tailIndex++;
                     copying = 0;
                     continue;
                  }
                  if (tailIndex >= remainder) {
                     // encodeAsciiRun ends EDIFACT mode before it writes the tail.
                     result = this.encodeAsciiRun(tail, result, processTilde);
                     break;
                  }
                  copying = 1;
               }
            }
            return this.isPadded() ? this.pad(result) : result;
         }
         inStep = 1;
      }
   }
}
