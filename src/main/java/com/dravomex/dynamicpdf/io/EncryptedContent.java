package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;

public class EncryptedContent extends PdfItem implements Encryptable {
   private static String errorPrefix = decodeText(encodeText(""));
   private static byte[] header = new byte[0];
   private static byte[] trailer = new byte[0];
   private int objectNumber;
   private Encrypter encrypter;
   private Buffer content;
   private int startChunk;
   private int startOffset;
   private int endChunk;
   private int endLength;
   private int contentLength;

   private static String decodeText(char[] array) {
      int strLen = array.length;

      for(int i = 0; strLen > i; ++i) {
         char ch = array[i];
         char key = new char[]{'0', 'r', 'G', '\u0006', '\\'}[i % 5];
         char[] target = array;
         int index = i;
         key = (char)(ch ^ key);
         target[index] = key;
      }

      return (new String(array)).intern();
   }

   private static char[] encodeText(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 92);
      }

      return chars;
   }

   EncryptedContent(Buffer content, int startChunk, int startOffset, int endChunk, int endLength, int contentLength) {
      this.objectNumber = -1;
      this.encrypter = null;
      this.content = content;
      this.startChunk = startChunk;
      this.startOffset = startOffset;
      this.endChunk = endChunk;
      this.endLength = endLength;
      this.contentLength = contentLength;
   }

   @Override
   int getLength() {
      if (this.encrypter instanceof StandardEncrypter || this.encrypter instanceof BlockEncrypter) {
         // 16-byte IV plus padding to the next full block
         int count = 16 - this.contentLength % 16;
         return this.contentLength + 16 + count + 17;
      } else {
         return this.contentLength + 17;
      }
   }

   @Override
   void writeTo(OutputStream outputstream) {
      try {
         outputstream.write(header, 0, header.length);
         this.encrypter.reset(this.objectNumber);
         this.content.write(outputstream, this.startChunk, this.startOffset, this.endChunk, this.endLength, this.encrypter);
         outputstream.write(trailer, 0, trailer.length);
      } catch (IOException e) {
         throw new GeneratorException(errorPrefix + e);
      }
   }

   @Override
   public void setEncrypter(PdfWriter documentWriter, int objNum) {
      this.encrypter = documentWriter.getEncrypter();
      this.objectNumber = objNum;
   }
}
