/*
 * Encodes bytes in C40 mode by turning each byte into one or more C40 values in a pending buffer.
 * Basic-set characters take their index plus 3, control bytes 0 to 31 take shift 0, second-set
 * characters take shift 1, bytes 96 to 127 take shift 2, and bytes above 127 get shift 1 with
 * value 30 in front of the code for their low seven bits. In limited mode, once pending holds
 * three or more values it is checked against capacity minus two. If it fits, a snapshot goes into
 * committed; if not, committed is flushed into the current buffer and a new buffer is started.
 * Whatever is still pending at the end is written out, and tilde sequences go to encodeC40Segment.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class C40Encoder extends DataMatrixEncoderBase {
   /**
    * Characters whose C40 value is their index in this string plus 3. The string is built by
    * decodeChars.
    */
   private static String c40BasicSet = decodeChars(prepareChars(""));
   /**
    * Characters that are written as shift 1 followed by their index in this string.
    */
   private static String c40Shift1Set = decodeChars(prepareChars(""));

   /**
    * As in the other encoders, limited comes before padded here but is passed after it to the base
    * constructor.
    */
   C40Encoder(int symbolSize, boolean limited, boolean padded, DataMatrixEncodingType type, boolean option) {
      super(symbolSize, type, padded, limited, option);
   }

   /**
    * Reads a byte as 0 to 255; for example, -56 becomes 200.
    */
   private static int toUnsigned(byte value) {
      int result = value;
      return result < 0 ? result + 256 : result;
   }

   /**
    * XORs each char in place with a key that repeats every five positions (87, 113, 111, 30, 113),
    * then interns the result.
    */
   private static String decodeChars(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int position = i % 5;
         int key;
         if (position != 0) {
            key = 113;
            if (position != 1) {
               if (position != 2) {
                  if (position == 3) {
                     key = 30;
                  }
               } else {
                  key = 111;
               }
            }
         } else {
            key = 87;
         }
         chars[i] = (char) (c ^ key);
      }
      return new String(chars).intern();
   }

   /**
    * A one-char input gets an extra XOR with 113, and longer inputs are returned unchanged.
    */
   private static char[] prepareChars(String input) {
      char[] result = input.toCharArray();
      if (result.length == 1) {
         result[0] = (char)(result[0] ^ 113);
      }

      return result;
   }

   CodewordBuffer encode(byte[] data, boolean processTilde, CodewordBuffer output) {
      int flag = BarCode.flag;
      // pending holds the C40 values for bytes since the last flush, and committed holds the
      // latest copy of pending that passed the capacity test.
      CodewordBuffer pending = new CodewordBuffer();
      CodewordBuffer committed = new CodewordBuffer();
      CodewordBuffer result = output;
      encoding: {
         int i;
         if (flag != 0) {
            i = 0;
         } else {
            i = 0;
            if (i >= data.length) {
               break encoding;
            }
         }
         do {
            step: {
               if (processTilde) {
                  byte current = data[i];
                  // Matches "~1", or "~2" that has at least seven bytes available from i.
                  if (current == 126 && i < data.length - 1 && data[i + 1] == 49
                        || current == 126 && i < data.length - 1 && data[i + 1] == 50 && i + 7 <= data.length) {
                     boolean fnc1;
                     // fnc1 is true only for "~1" when flag is zero, and any other match is
                     // handled as a "~2" segment.
                     if (current == 126 && i < data.length - 1 && data[i + 1] == 49 && flag == 0) {
                        fnc1 = true;
                     } else {
                        fnc1 = false;
                     }
                     int start = i + 2;
                     int end = i + 8;
                     // encodeC40Segment receives both working buffers and the range i+2 to i+8.
                     // Fresh buffers replace them afterwards, so no value is written twice.
                     this.encodeC40Segment(committed, pending, data, start, end, fnc1, result, DataMatrixEncodingType.C40);
                     committed = new CodewordBuffer();
                     pending = new CodewordBuffer();
                     // For "~1", the step ends here and the loop's i++ skips the '1'. For "~2",
                     // six more are added, so the next pass starts eight bytes after the tilde.
                     i++;
                     if (fnc1) {
                        break step;
                     }
                     i += 6;
                     if (flag == 0) {
                        break step;
                     }
                  }
               }
               character: {
                  if (C40Encoder.c40BasicSet.indexOf((char) data[i]) >= 0) {
                     // For example, a character at index 0 of the basic set is stored as value 3.
                     pending.add((byte) (C40Encoder.c40BasicSet.indexOf((char) data[i]) + 3));
                     if (flag == 0) {
                        break character;
                     }
                  }
                  byte current = data[i];
                  // A control byte is stored as shift 0 followed by the byte itself; for example,
                  // 13 becomes 0, 13.
                  if (current >= 0 && current <= 31) {
                     pending.add((byte) 0);
                     pending.add(data[i]);
                     if (flag == 0) {
                        break character;
                     }
                  }
                  if (C40Encoder.c40Shift1Set.indexOf((char) data[i]) >= 0) {
                     pending.add((byte) 1);
                     pending.add((byte) C40Encoder.c40Shift1Set.indexOf((char) data[i]));
                     if (flag == 0) {
                        break character;
                     }
                  }
                  byte lower = data[i];
                  // Bytes 96 to 127 are stored as shift 2 followed by the byte minus 96; for
                  // example, 'a' (97) becomes 2, 1.
                  if (lower >= 96 && lower <= 127) {
                     pending.add((byte) 2);
                     pending.add((byte) (data[i] - 96));
                     if (flag == 0) {
                        break character;
                     }
                  }
                  // extended characters are written as upper shift followed by the low value
                  if (toUnsigned(data[i]) > 127 && toUnsigned(data[i]) <= 255) {
                     // The low seven bits are taken, so 200 gives 72. The value is always between
                     // 0 and 127, so the byte cast keeps it unchanged.
                     int shifted = (byte) (toUnsigned(data[i]) - 128);
                     String basicSet = C40Encoder.c40BasicSet;
                     char c = (char) shifted;
                     if (basicSet.indexOf(c) >= 0) {
                        pending.add((byte) 1);
                        // The pair 1, 30 is the C40 upper shift, and the code for the low part
                        // follows it.
                        pending.add((byte) 30);
                        pending.add((byte) (C40Encoder.c40BasicSet.indexOf(c) + 3));
                        if (flag == 0) {
                           break character;
                        }
                     }
                     // When the low part is not in the basic set, the upper shift is written here
                     // and the low part is coded by the same branches as plain bytes.
                     pending.add((byte) 1);
                     pending.add((byte) 30);
                     if (shifted >= 0 && shifted <= 31) {
                        pending.add((byte) 0);
                        pending.add((byte) shifted);
                        if (flag == 0) {
                           break character;
                        }
                     }
                     if (C40Encoder.c40Shift1Set.indexOf(c) >= 0) {
                        pending.add((byte) 1);
                        pending.add((byte) C40Encoder.c40Shift1Set.indexOf(c));
                        if (flag == 0) {
                           break character;
                        }
                     }
                     if (shifted >= 96 && shifted <= 127) {
                        pending.add((byte) 2);
                        shifted -= 96;
                        pending.add((byte) shifted);
                     }
                  }
               }
               // The check runs only in limited mode and only once pending holds at least three
               // values.
               if (this.isLimited() && pending.size() >= 3) {
                  // If pending still fits within capacity minus two, it is copied into committed,
                  // with committed reallocated whenever the lengths of the backing arrays differ.
                  if (!this.isLimited() || this.fits(result.size() + this.codewordCount(pending.size()), this.getSymbolCapacity() - 2)) {
                     if (pending.getBuffer().length != committed.getBuffer().length) {
                        committed = new CodewordBuffer(pending.getBuffer().length);
                     }
                     System.arraycopy(pending.getBuffer(), 0, committed.getBuffer(), 0, pending.size());
                     committed.setSize(pending.size());
                     if (flag == 0) {
                        break step;
                     }
                  }
                  // When pending no longer fits, the last fitting snapshot is written in C40 mode,
                  // the mode is ended and a new buffer is started. The i-- makes the byte that
                  // overflowed be encoded again into the empty pending.
                  if (committed.size() > 0) {
                     if (this.getMode() != DataMatrixEncodingType.C40) {
                        this.endMode(this.getMode(), result);
                     }
                     if (this.getMode() != DataMatrixEncodingType.C40) {
                        this.switchMode(DataMatrixEncodingType.C40, result);
                     }
                     this.appendBuffer(committed, result);
                     i--;
                     committed = new CodewordBuffer();
                     pending = new CodewordBuffer();
                     this.endMode(this.getMode(), result);
                     result = this.startNewBuffer(result);
                     if (flag == 0) {
                        break step;
                     }
                  }
                  // Nothing had been committed yet, so this first group goes straight into a new
                  // buffer that starts with a C40 switch.
                  if (committed.size() == 0 && pending.size() > 0) {
                     result = this.startNewBuffer(result);
                     this.switchMode(DataMatrixEncodingType.C40, result);
                     this.appendBuffer(pending, result);
                     committed = new CodewordBuffer();
                     pending = new CodewordBuffer();
                  }
               }
            }
            i++;
         } while (i < data.length);
      }

      // Writes out the values left over after the loop. They go into the current buffer if they
      // fit within capacity minus two, or if the encoder is not limited.
      if (pending.size() > 0) {
         if (!this.isLimited() || this.fits(result.size() + this.codewordCount(pending.size()), this.getSymbolCapacity() - 2)) {
            if (this.getMode() != DataMatrixEncodingType.C40) {
               this.endMode(this.getMode(), result);
            }

            if (this.getMode() != DataMatrixEncodingType.C40) {
               this.switchMode(DataMatrixEncodingType.C40, result);
            }

            this.appendBuffer(pending, result);
            if (flag != 0) {
               result = this.startNewBuffer(result);
               this.switchMode(DataMatrixEncodingType.C40, result);
               this.appendBuffer(pending, result);
            }
         } else {
            result = this.startNewBuffer(result);
            this.switchMode(DataMatrixEncodingType.C40, result);
            this.appendBuffer(pending, result);
         }
      }

      // Padding is applied only to the buffer that is returned.
      return this.isPadded() ? this.pad(result) : result;
   }
}
