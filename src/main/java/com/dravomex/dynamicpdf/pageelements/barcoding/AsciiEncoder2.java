/*
 * Encodes bytes as Data Matrix ASCII codewords. A pair of digits becomes one codeword, and any
 * other byte becomes its value plus one, with bytes above 127 preceded by an upper-shift codeword.
 * When tilde processing is on, "~1" and "~2" sequences get special handling. In limited mode, a
 * byte whose codewords would pass capacity minus four makes the encoder hand the buffer to
 * startNewBuffer and encode that byte again in the new buffer. The final buffer is padded when the
 * encoder was built with padding.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

class AsciiEncoder2 extends DataMatrixEncoderBase {
   /**
    * Built once from decodeChars. Index 0 is thrown when a buffer has no room even while empty,
    * and index 1 is thrown at the end of the per-byte branch chain.
    */
   private static String[] errorMessages = new String[]{decodeChars(prepareChars("")), decodeChars(prepareChars(""))};

   /**
    * The constructor takes limited before padded but hands them to the base constructor as padded
    * then limited, so callers must follow this class's order.
    */
   AsciiEncoder2(int symbolSize, boolean limited, boolean padded, boolean option) {
      super(symbolSize, DataMatrixEncodingType.AUTOASCII, padded, limited, option);
   }

   /**
    * XORs each char in place with a key that repeats every five positions (53, 7, 37, 29, 39),
    * then interns the resulting string.
    */
   private static String decodeChars(char[] chars) {
      int length = chars.length;
      for (int i = 0; length > i; i++) {
         char c = chars[i];
         int position = i % 5;
         chars[i] = (char) (c ^ (position != 0 ? position != 1 ? position != 2 ? position != 3 ? 39 : 29 : 37 : 7 : 53));
      }
      return new String(chars).intern();
   }

   /**
    * A one-char input gets an extra XOR with 39 before decodeChars runs, and longer inputs are
    * returned unchanged.
    */
   private static char[] prepareChars(String input) {
      char[] result = input.toCharArray();
      if (result.length == 1) {
         result[0] = (char)(result[0] ^ 39);
      }

      return result;
   }

   CodewordBuffer encode(byte[] data, boolean processTilde, CodewordBuffer output) {
      int flag = BarCode.flag;
      int i = 0;
      if (flag != 0 || i < data.length) {
         do {
            // Estimates the codewords the next step needs, which is 4 for a "~2" sequence with at
            // least seven bytes available from i and 1 otherwise, so the capacity test below can
            // see a large segment coming.
            int needed = processTilde && data[i] == 126 && i < data.length - 1 && data[i + 1] == 50 && i + 7 <= data.length ? 4 : 1;
            // Keeps four codewords in reserve; when the test fails, control drops to the
            // buffer-switch code after this block.
            if (!this.isLimited() || output.size() + needed <= this.getSymbolCapacity() - 4) {
               if (processTilde) {
                  if (data[i] == 126 && i < data.length - 1) {
                     int next = i + 1;
                     if (data[next] == 49) {
                        // Byte -24 is codeword 232 (FNC1). Setting i to the '1' lets the loop's
                        // ++i step past both bytes.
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
                        // encodeSegment receives the range i+2 to i+8, and i is then set to i+7 so
                        // that the loop's ++i resumes right after the eight-byte sequence.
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
                     // Two digits share one codeword equal to their value plus 130; for example
                     // "42" gives 4*10+2+130 = 172.
                     output.add((byte) (digit * 10 + nextDigit + 130));
                     i = next;
                     if (flag == 0) {
                        continue;
                     }
                  }
               }
               // Masking with 255 reads the byte as unsigned. For example, 0xC9 = 201 writes upper
               // shift (-21, codeword 235), then 201-128 = 73 becomes 74.
               int value = data[i] & 255;
               if (value > 127) {
                  // an extended character takes the upper shift
                  output.add((byte) -21);
                  value -= 128;
               }
               if (value < 128) {
                  value++;
                  output.add((byte) value);
                  if (flag == 0) {
                     continue;
                  }
               }
               throw new BarCodeException(AsciiEncoder2.errorMessages[1]);
            }
            // A full buffer that is still empty cannot make progress, so the encoder fails instead
            // of opening buffers without end.
            if (output.size() == 0) {
               throw new BarCodeException(AsciiEncoder2.errorMessages[0]);
            }
            // After switching to a new buffer, i is decremented so that the loop's ++i encodes the
            // same byte again there.
            output = this.startNewBuffer(output);
            i--;
         } while (++i < data.length);
      }
      return this.isPadded() ? this.pad(output) : output;
   }
}
