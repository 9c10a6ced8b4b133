/*
 * Builds PDF content bytes in a list of byte-array chunks, writing at `pos` in `current`, which is
 * always `chunks[chunkCount]`. None of the write methods check bounds. Before writing, a caller
 * must call `allocateChunk` with an upper bound on the bytes about to be written. When a chunk is
 * full, its used length goes into `chunkLengths` and `totalLength`. `setMark` records a position,
 * and `restoreMark` rolls back to it. The region from the mark to `pos` can be measured
 * (`getLength`), prefixed (`insertBytes`) or deflated into a `ChunkedBuffer` (`compressTo`). The
 * `write` overloads copy a chunk/offset range to a stream, either directly or through an
 * `Encrypter`.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.Deflater;

/**
 * Numbers are written as ASCII decimal text straight into the chunks, so no intermediate strings
 * are built.
 */
public class ContentBuffer extends Buffer {
   private static final int INITIAL_CHUNK_SIZE = 512;
   private static final int CHUNK_GROWTH = 512;
   /**
    * `text[0]` is the message of the `GeneratorException` that `writeFloat2` and `writeFloat3`
    * throw for out-of-range values. `text[1]` is the charset name that `writeString` passes to
    * `getBytes`.
    */
   private static String[] text = new String[] {
      decodeText(encodeText("")), decodeText(encodeText(""))
   };
   /**
    * Offset of the next write in `current`; when `current` is closed, it also becomes that chunk's
    * used length.
    */
   private int pos;
   /**
    * Only entries `0..chunkCount` hold live data; higher entries may keep arrays left behind by
    * `restoreMark`.
    */
   private byte[][] chunks;
   /**
    * Used byte count of each completed chunk; the entry at `chunkCount` is set only when
    * `allocateChunk` closes that chunk.
    */
   private int[] chunkLengths;
   /**
    * Sum of `chunkLengths` over the completed chunks, so `totalLength + pos` is the absolute write
    * offset.
    */
   private int totalLength;
   private int chunkCount;
   /**
    * Highest `chunkCount` reached so far; `allocateChunk` reuses `chunks[chunkCount]` only while
    * `chunkCount` is below this.
    */
   private int chunkSlots;
   private byte[] current;
   /**
    * Size of the next freshly allocated chunk; it starts at 1024 and grows by 512 each time it is
    * used.
    */
   private int nextChunkSize;
   private int markChunk;
   private int markPos;
   /**
    * `totalLength` at the time of `setMark`, so `getLength` can subtract everything before the
    * mark chunk.
    */
   private int markLength;

   /**
    * XORs each char in place with a key char picked by index modulo 5, then returns the interned
    * string.
    */
   private static String decodeText(char[] array) {
      int strLen = array.length;

      for(int i = 0; strLen > i; ++i) {
         char ch = array[i];
         char key = new char[]{'F', '\u001e', 'T', 'U', '$'}[i % 5];
         char[] target = array;
         int index = i;
         key = (char)(ch ^ key);
         target[index] = key;
      }

      return (new String(array)).intern();
   }

   /**
    * A one-char input has its char XORed with 36; any other length is returned unchanged.
    */
   private static char[] encodeText(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 36);
      }

      return chars;
   }

   /**
    * The first chunk is 512 bytes; there are five chunk slots, and the first fresh chunk will be
    * 1024 bytes.
    */
   public ContentBuffer() {
      this.chunks = new byte[5][];
      this.chunkLengths = new int[5];
      this.totalLength = 0;
      this.chunkSlots = this.chunkCount = 0;
      this.current = new byte[512];
      this.nextChunkSize = 1024;
      this.markPos = this.markChunk = 0;
      this.markLength = 0;
      // Registering `current` as `chunks[0]` lets chunk-indexed readers such as `write` and
      // `compressTo` see it.
      this.chunks[0] = this.current;
   }

   int getChunkCount() {
      return this.chunkCount;
   }

   /**
    * Deflates the bytes from the mark to `pos` into `chunkedBuffer` and returns the compressed
    * size. The size is taken as the growth of `getBytesSinceMark` across the call.
    */
   public int compressTo(int level, ChunkedBuffer chunkedBuffer) {
      int flag = DocumentWriter.controlFlag;
      int bytesWritten = chunkedBuffer.getBytesSinceMark();
      Deflater compresser = new Deflater(level);
      // When the mark lies in the current chunk, the input is the single range `markPos..pos`.
      if (this.markChunk == this.chunkCount) {
         byte[] chunk = this.chunks[this.markChunk];
         int pos = this.pos;
         compresser.setInput(chunk, this.markPos, pos - this.markPos);
         compresser.finish();
         chunkedBuffer.finishDeflate(compresser);
         if (flag == 0) {
            return chunkedBuffer.getBytesSinceMark() - bytesWritten;
         }
      }

      // For marks in earlier chunks, the input goes in order: the mark chunk's tail, whole middle
      // chunks, then `current` up to `pos`. For example, with the mark at chunk 1 offset 100,
      // `chunkLengths[1]` = 1024 and `chunkCount` = 3, the inputs are chunk 1 `[100,1024)`, all of
      // chunk 2, then chunk 3 `[0,pos)`.
      compresser.setInput(this.chunks[this.markChunk], this.markPos, this.chunkLengths[this.markChunk] - this.markPos);
      chunkedBuffer.writeDeflated(compresser);
      int cur = this.markChunk + 1;
      if (flag != 0 || cur < this.chunkCount) {
         do {
            compresser.setInput(this.chunks[cur], 0, this.chunkLengths[cur]);
            chunkedBuffer.writeDeflated(compresser);
            ++cur;
         } while(cur < this.chunkCount);
      }

      compresser.setInput(this.chunks[this.chunkCount], 0, this.pos);
      // `finish` is called only on the final input, so the pieces form one deflate stream.
      compresser.finish();
      chunkedBuffer.finishDeflate(compresser);
      return chunkedBuffer.getBytesSinceMark() - bytesWritten;
   }

   /**
    * Relies on a prior `allocateChunk`; an unreserved write can run past the end of `current`.
    */
   public void writeByte(byte b) {
      this.current[this.pos++] = b;
   }

   /**
    * Writes `f` with up to three decimals and no trailing zeros. For example, 12.5 gives value
    * 12500 and divisor 100000: the leading 0 is skipped, then "1" and "2" are written, then ".5",
    * giving "12.5".
    */
   void writeFloat3(float f) {
      int flag = DocumentWriter.controlFlag;
      // The int cast truncates toward zero: 1.2345 becomes 1234 and prints "1.234", while -0.0004
      // becomes 0 and prints "0" with no sign.
      int value = (int)(f * 1000.0F);
      boolean sent = false;
      if (value < 0) {
         value = -value;
         this.current[this.pos++] = 45;
      }

      int divisor;
      // The divisor is chosen so the loop below emits only integer digits, stopping when the
      // divisor drops below 1000. Values under 1000 (|f| < 1) skip it and start the fraction at
      // divisor 100.
      if (value >= 1000 || flag != 0) {
         if (value < 10000 && flag == 0) {
            divisor = 1000;
         } else if (value < 1000000 && flag == 0) {
            divisor = 100000;
         } else {
            // Values of 100000000 or more (|f| ≥ 100000) are rejected rather than formatted.
            if (value >= 100000000 || flag != 0) {
               throw new GeneratorException(text[0]);
            }

            divisor = 10000000;
         }

         do {
            int digit = value / divisor;
            if (sent || digit > 0) {
               this.current[this.pos++] = (byte)(48 + digit);
               sent = true;
            }

            value -= digit * divisor;
            divisor /= 10;
         } while(divisor >= 1000);
      } else {
         divisor = 100;
      }

      fraction: {
         digits: {
            // The fraction loop starts only when a remainder is left. For example, 0.05 gives
            // remainder 50 and divisor 100, which prints ".05".
            if (value > 0) {
               this.current[this.pos++] = 46;
               if (flag != 0) {
                  break digits;
               }
            }

            if (value <= 0) {
               break fraction;
            }
         }

         do {
            int digit = value / divisor;
            this.current[this.pos++] = (byte)(48 + digit);
            value -= digit * divisor;
            divisor /= 10;
            sent = true;
         } while(value > 0);
      }

      // Nothing was written for zero, so a single "0" is emitted.
      if (!sent) {
         this.current[this.pos++] = 48;
      }

   }

   /**
    * Guarantees that `length` more bytes fit after `pos`. If they don't, it closes `current` at
    * `pos` and switches to a new chunk. For example, with `pos` 500 in the 512-byte first chunk
    * and `length` 20: `chunkLengths[0]` becomes 500, `totalLength` becomes 500, and a fresh
    * 1024-byte chunk starts while `nextChunkSize` moves to 1536.
    */
   public void allocateChunk(int length) {
      int flag = DocumentWriter.controlFlag;
      if (this.pos + length >= this.current.length) {
         // The slot arrays grow threefold before `chunkCount + 1` would index past their end.
         if (this.chunkCount + 1 == this.chunks.length) {
            byte[][] tempChunks = new byte[this.chunks.length * 3][];
            int[] tempChunkLengths = new int[this.chunks.length * 3];
            System.arraycopy(this.chunks, 0, tempChunks, 0, this.chunks.length);
            System.arraycopy(this.chunkLengths, 0, tempChunkLengths, 0, this.chunkLengths.length);
            this.chunks = tempChunks;
            this.chunkLengths = tempChunkLengths;
         }

         this.totalLength += this.pos;
         this.chunkLengths[this.chunkCount++] = this.pos;
         chooseChunk: {
            // reuse a chunk left over from an earlier restoreMark when possible
            if (this.chunkCount < this.chunkSlots) {
               byte[] reused = this.chunks[this.chunkCount];
               if (length > reused.length) {
                  // A reused chunk that is too small is replaced by an array of exactly `length`
                  // bytes.
                  this.current = new byte[length];
                  if (flag == 0) {
                     break chooseChunk;
                  }
               }

               this.current = reused;
               if (flag == 0) {
                  break chooseChunk;
               }
            }

            ++this.chunkSlots;
            // A request larger than `nextChunkSize` gets an array of exactly `length` bytes, and
            // `nextChunkSize` is left unchanged.
            if (this.nextChunkSize < length) {
               this.current = new byte[length];
               if (flag != 0) {
                  this.current = new byte[this.nextChunkSize];
                  this.nextChunkSize += 512;
               }
            } else {
               this.current = new byte[this.nextChunkSize];
               this.nextChunkSize += 512;
            }
         }

         this.pos = 0;
         // Keeps `chunks[chunkCount]` identical to `current`, which the chunk-indexed methods
         // depend on.
         this.chunks[this.chunkCount] = this.current;
      }
   }

   /**
    * If the charset is unsupported, the exception is printed to stderr and nothing is written.
    */
   void writeString(String str) {
      try {
         byte[] bytes = str.getBytes(text[1]);
         System.arraycopy(bytes, 0, this.current, this.pos, bytes.length);
         this.pos += bytes.length;
      } catch (UnsupportedEncodingException e) {
         System.err.print(e);
      }

   }

   public void writeBytes(byte[] bytes) {
      System.arraycopy(bytes, 0, this.current, this.pos, bytes.length);
      this.pos += bytes.length;
   }

   /**
    * Copies the first `length` bytes of `bytes`.
    */
   void writeBytesLength(byte[] bytes, int length) {
      System.arraycopy(bytes, 0, this.current, this.pos, length);
      this.pos += length;
   }

   void writeBytesRange(byte[] bytes, int offset, int length) {
      System.arraycopy(bytes, offset, this.current, this.pos, length);
      this.pos += length;
   }

   /**
    * Offset within the current chunk only; `getEnd` gives the absolute offset.
    */
   int getPosition() {
      return this.pos;
   }

   /**
    * Writes a fraction with up to four decimals and no leading zero: 0.25 prints ".25", anything ≤
    * 0 prints "0", and anything ≥ 1 prints "1". NaN fails both comparisons and casts to 0, so it
    * also ends as "0".
    */
   void writeFloat4(float f) {
      int flag = DocumentWriter.controlFlag;
      boolean sent = false;
      if (f <= 0.0F) {
         this.current[this.pos++] = 48;
         if (flag == 0) {
            return;
         }
      }

      if (f >= 1.0F) {
         this.current[this.pos++] = 49;
         if (flag == 0) {
            return;
         }
      }

      int value = (int)(f * 10000.0F);
      this.current[this.pos++] = 46;
      int divisor = 1000;
      if (flag == 0 && value <= 0) {
         sent = false;
      } else {
         do {
            byte digit = (byte)(value / divisor);
            this.current[this.pos++] = (byte)(48 + digit);
            value -= digit * divisor;
            divisor /= 10;
            sent = true;
         } while(value > 0);
      }

      // When no digit followed the '.', `pos` steps back and the '.' is overwritten with "0". For
      // example, 0.00001 truncates to 0 and prints "0".
      if (!sent) {
         --this.pos;
         this.current[this.pos++] = 48;
      }

   }

   /**
    * Writes `value` in decimal, with a leading '-' for negatives and leading zeros suppressed by
    * `sent`.
    */
   void writeInt(int value) {
      int flag = DocumentWriter.controlFlag;
      int remaining = value;
      boolean sent = false;
      if (value < 0) {
         remaining = -value;
         this.current[this.pos++] = 45;
      }

      int divisor;
      // The starting divisor matches the number of digits. For example, 4321 uses divisor 1000 and
      // prints 4,3,2,1, while 56789 uses divisor 100000, skips the leading 0 and prints 5,6,7,8,9.
      if (remaining < 10 && flag == 0) {
         divisor = 1;
      } else if (remaining >= 100 || flag != 0) {
         if (remaining < 1000 && flag == 0) {
            divisor = 100;
         } else if (remaining < 10000 && flag == 0) {
            divisor = 1000;
         } else if (remaining < 1000000 && flag == 0) {
            divisor = 100000;
         } else {
            divisor = 1000000000;
         }
      } else {
         divisor = 10;
      }

      if (flag != 0 || divisor >= 1) {
         do {
            byte digit = (byte)(remaining / divisor);
            if (sent || digit > 0) {
               this.current[this.pos++] = (byte)(48 + digit);
               sent = true;
            }

            remaining -= digit * divisor;
            divisor /= 10;
         } while(divisor >= 1);
      }

      // Zero never sets `sent`, so "0" is written here.
      if (!sent) {
         this.current[this.pos++] = 48;
      }

   }

   /**
    * Writes `bytes` as a PDF literal string: CR becomes `\r`, and '(', ')' and '\' get a
    * backslash. An empty array gives "()". The caller must reserve up to `2 * length + 2` bytes.
    */
   void writeLiteral(byte[] bytes) {
      int flag = DocumentWriter.controlFlag;
      this.current[this.pos++] = 40;
      int i = 0;
      if (flag != 0 || i < bytes.length) {
         do {
            // escape CR, '(', ')' and '\' inside a PDF literal string
            switch (bytes[i]) {
               case 13:
                  this.current[this.pos++] = 92;
                  this.current[this.pos++] = 114;
                  if (flag == 0) {
                     break;
                  }
               case 40:
                  this.current[this.pos++] = 92;
                  this.current[this.pos++] = bytes[i];
                  if (flag == 0) {
                     break;
                  }
               case 41:
                  this.current[this.pos++] = 92;
                  this.current[this.pos++] = bytes[i];
                  if (flag == 0) {
                     break;
                  }
               case 92:
                  this.current[this.pos++] = 92;
                  this.current[this.pos++] = bytes[i];
                  if (flag == 0) {
                     break;
                  }
               default:
                  this.current[this.pos++] = bytes[i];
            }
         } while(++i < bytes.length);
      }

      this.current[this.pos++] = 41;
   }

   /**
    * Inserts `length` bytes at the mark and shifts the data after it. `markPos` stays put, so the
    * inserted bytes become part of the marked region and are counted by `getLength`.
    */
   void insertBytes(byte[] bytes, int length) {
      int flag = DocumentWriter.controlFlag;
      if (this.markChunk == this.chunkCount) {
         byte[] t;
         // The shift happens in place when `current` has room. For example, with `markPos` 10,
         // `pos` 50 and `length` 4, bytes 10..49 move to 14..53, the new bytes go at 10..13, and
         // `pos` becomes 54. `System.arraycopy` handles the overlap.
         if (this.current.length - this.pos >= length) {
            System.arraycopy(this.current, this.markPos, this.current, this.markPos + length, this.pos - this.markPos);
            System.arraycopy(bytes, 0, this.current, this.markPos, length);
            this.pos += length;
            if (flag == 0) {
               return;
            }
         }

         // The replacement array is exactly `pos + length` bytes, so it has no spare room; further
         // writes need another `allocateChunk`.
         t = new byte[this.pos + length];
         System.arraycopy(this.current, 0, t, 0, this.markPos);
         System.arraycopy(bytes, 0, t, this.markPos, length);
         System.arraycopy(this.current, this.markPos, t, this.markPos + length, this.pos - this.markPos);
         this.chunks[this.chunkCount] = t;
         this.current = t;
         this.pos += length;
         if (flag == 0) {
            return;
         }
      }

      // The mark lies in a completed chunk, so that chunk is replaced by a larger copy. Its
      // recorded length and `totalLength` grow together, while `markLength` stays unchanged.
      byte[] t = new byte[this.chunkLengths[this.markChunk] + length];
      System.arraycopy(this.chunks[this.markChunk], 0, t, 0, this.markPos);
      System.arraycopy(bytes, 0, t, this.markPos, length);
      System.arraycopy(this.chunks[this.markChunk], this.markPos, t, this.markPos + length, this.chunkLengths[this.markChunk] - this.markPos);
      this.chunks[this.markChunk] = t;
      this.chunkLengths[this.markChunk] += length;
      this.totalLength += length;
   }

   /**
    * Same escaping as `writeLiteral`, applied to `bytes[offset, offset + length)`.
    */
   void writeLiteralRange(byte[] bytes, int offset, int length) {
      int flag = DocumentWriter.controlFlag;
      int max = offset + length;
      this.current[this.pos++] = 40;
      if (flag != 0 || offset < max) {
         do {
            // escape CR, '(', ')' and '\' inside a PDF literal string
            switch (bytes[offset]) {
               case 13:
                  this.current[this.pos++] = 92;
                  this.current[this.pos++] = 114;
                  if (flag == 0) {
                     break;
                  }
               case 40:
                  this.current[this.pos++] = 92;
                  this.current[this.pos++] = bytes[offset];
                  if (flag == 0) {
                     break;
                  }
               case 41:
                  this.current[this.pos++] = 92;
                  this.current[this.pos++] = bytes[offset];
                  if (flag == 0) {
                     break;
                  }
               case 92:
                  this.current[this.pos++] = 92;
                  this.current[this.pos++] = bytes[offset];
                  if (flag == 0) {
                     break;
                  }
               default:
                  this.current[this.pos++] = bytes[offset];
            }
         } while(++offset < max);
      }

      this.current[this.pos++] = 41;
   }

   int getMarkPosition() {
      return this.markPos;
   }

   /**
    * Writes `f` with up to two decimals. For example, 12.34 gives 1234 and divisor 1000, printing
    * "1", "2", then ".34". 1.5 gives 150, skips the leading 0 and prints "1.5". |f| ≥ 1000000
    * throws.
    */
   public void writeFloat2(float f) {
      int flag = DocumentWriter.controlFlag;
      int value = (int)(f * 100.0F);
      boolean sent = false;
      if (value < 0) {
         value = -value;
         this.current[this.pos++] = 45;
      }

      int divisor;
      if (value >= 100 || flag != 0) {
         if (value < 10000 && flag == 0) {
            divisor = 1000;
         } else if (value < 1000000 && flag == 0) {
            divisor = 100000;
         } else {
            if (value >= 100000000 || flag != 0) {
               throw new GeneratorException(text[0]);
            }

            divisor = 10000000;
         }

         do {
            int digit = value / divisor;
            if (sent || digit > 0) {
               this.current[this.pos++] = (byte)(48 + digit);
               sent = true;
            }

            value -= digit * divisor;
            divisor /= 10;
         } while(divisor >= 100);
      } else {
         divisor = 10;
      }

      fraction: {
         digits: {
            if (value > 0) {
               this.current[this.pos++] = 46;
               if (flag != 0) {
                  break digits;
               }
            }

            if (value <= 0) {
               break fraction;
            }
         }

         do {
            int digit = value / divisor;
            this.current[this.pos++] = (byte)(48 + digit);
            value -= digit * divisor;
            divisor /= 10;
            sent = true;
         } while(value > 0);
      }

      if (!sent) {
         this.current[this.pos++] = 48;
      }

   }

   int getMarkChunk() {
      return this.markChunk;
   }

   /**
    * Bytes from the mark to `pos`. For example, a mark at chunk 0 offset 100 with `markLength` 0,
    * chunk 0 closed at 500, and `pos` 30 gives 500 - 0 + 30 - 100 = 430.
    */
   int getLength() {
      return this.totalLength - this.markLength + this.pos - this.markPos;
   }

   int getEnd() {
      return this.totalLength + this.pos;
   }

   void writeSpace() {
      this.current[this.pos++] = 32;
   }

   void writeNewline() {
      this.current[this.pos++] = 10;
   }

   public void setMark() {
      this.markChunk = this.chunkCount;
      this.markPos = this.pos;
      this.markLength = this.totalLength;
   }

   /**
    * Chunks after the mark stay in `chunks` so `allocateChunk` can reuse them; their old contents
    * are simply overwritten.
    */
   public void restoreMark() {
      this.pos = this.markPos;
      this.chunkCount = this.markChunk;
      this.current = this.chunks[this.chunkCount];
      this.totalLength = this.markLength;
   }

   /**
    * `endLength` is an end offset inside `endChunk`, not a count from `startOffset`. A
    * single-chunk range therefore writes `endLength - startOffset` bytes. Any `IOException`
    * becomes a `GeneratorException`.
    */
   @Override
   public void write(OutputStream outputstream, int startChunk, int startOffset, int endChunk, int endLength) {
      if (startChunk == endChunk) {
         try {
            outputstream.write(this.chunks[startChunk], startOffset, endLength - startOffset);
         } catch (IOException e) {
            throw new GeneratorException(e.toString());
         }

      } else {
         try {
            // Multi-chunk ranges read the start chunk up to its recorded length, so that chunk
            // must already be closed.
            outputstream.write(this.chunks[startChunk], startOffset, this.chunkLengths[startChunk] - startOffset);
         } catch (IOException e) {
            throw new GeneratorException(e.toString());
         }

         int flag = DocumentWriter.controlFlag;
         int i = startChunk + 1;
         if (flag != 0 || i < endChunk) {
            do {
               try {
                  outputstream.write(this.chunks[i], 0, this.chunkLengths[i]);
               } catch (IOException e) {
                  throw new GeneratorException(e.toString());
               }

               ++i;
            } while(i < endChunk);
         }

         try {
            outputstream.write(this.chunks[endChunk], 0, endLength);
         } catch (IOException e) {
            throw new GeneratorException(e.toString());
         }

      }
   }

   /**
    * Each piece of the range goes through the same `encrypter`, either as one call or in order,
    * using the same range rules as the plain `write`.
    */
   @Override
   public void write(OutputStream outputstream, int startChunk, int startOffset, int endChunk, int endLength, Encrypter encrypter) {
      int flag = DocumentWriter.controlFlag;
      if (startChunk == endChunk) {
         encrypter.encrypt(outputstream, this.chunks[startChunk], startOffset, endLength - startOffset);
         return;
      }

      // block ciphers need the whole range in one call
      if (encrypter instanceof StandardEncrypter || encrypter instanceof BlockEncrypter) {
         // The range is sized first so it can be copied into one array. For example, a 1024-byte
         // start chunk read from offset 1000, one 1536-byte middle chunk and `endLength` 40 give a
         // total of 24 + 1536 + 40 = 1600.
         int total = this.chunkLengths[startChunk] - startOffset;
         int i = startChunk + 1;
         if (flag != 0 || i < endChunk) {
            do {
               total += this.chunkLengths[i];
            } while(++i < endChunk);
         }

         total += endLength;
         byte[] combined = new byte[total];
         System.arraycopy(this.chunks[startChunk], startOffset, combined, 0, this.chunkLengths[startChunk] - startOffset);
         int pos = this.chunkLengths[startChunk] - startOffset;
         i = startChunk + 1;
         if (flag != 0 || i < endChunk) {
            do {
               System.arraycopy(this.chunks[i], 0, combined, pos, this.chunkLengths[i]);
               pos += this.chunkLengths[i];
            } while(++i < endChunk);
         }

         System.arraycopy(this.chunks[endChunk], 0, combined, pos, endLength);
         encrypter.encrypt(outputstream, combined, 0, total);
         if (flag == 0) {
            return;
         }
      }

      encrypter.encrypt(outputstream, this.chunks[startChunk], startOffset, this.chunkLengths[startChunk] - startOffset);
      int i = startChunk + 1;
      if (flag != 0 || i < endChunk) {
         do {
            encrypter.encrypt(outputstream, this.chunks[i], 0, this.chunkLengths[i]);
            ++i;
         } while(i < endChunk);
      }

      encrypter.encrypt(outputstream, this.chunks[endChunk], 0, endLength);
   }
}
