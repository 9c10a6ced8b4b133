/*
 * Packs bytes into base-900 codewords: each full group of six bytes is read as one big-endian
 * base-256 number and rewritten as five base-900 digits, while a tail shorter than six bytes gives
 * one codeword per byte. encode works on the shared CodewordEncoder, reading its data, column
 * count and position, and writes the new position and byte count back to it. encodeBytes converts
 * a whole array with no limit. encodeBytesUpTo stops at a codeword budget and stores the unused
 * budget and its end index on the encoder.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

class Pdf417Encoder
{
  /**
   * Shared state: encode reads data, columns and position from it, and encode and encodeBytesUpTo
   * write their progress back to it.
   */
  private CodewordEncoder encoder;

  Pdf417Encoder(CodewordEncoder encoder)
  {
    this.encoder = encoder;
  }

  // Converts a value into five base-900 digits, most significant first.
  private int[] toBase900(long val)
  {
    // The loop always runs five times, so k ends at 5 and leading zero digits are kept. For
    // example, 901 gives [0,0,0,1,1].
    int[] temp = new int[5];
    int i = 0;
    int k = 0;
    do
    {
      long buffer = val % 900L;
      val /= 900L;
      temp[k] = (int)buffer;
      k++;
    }
    while (++i < 5);
    int[] newtemp = new int[k];
    System.arraycopy(temp, 0, newtemp, 0, k);
    temp = new int[newtemp.length];
    // The digits were gathered least significant first, so they are copied in reverse order here.
    int tlen = k - 1;
    i = 0;
    do
    {
      temp[i] = newtemp[tlen];
      i++;
    }
    while (--tlen >= 0);
    return temp;
  }

  private int[] doubleCapacity(int[] ints)
  {
    int[] newInts = new int[ints.length * 2];
    System.arraycopy(ints, 0, newInts, 0, ints.length);
    return newInts;
  }

  /**
   * Built once when the class loads and used as the message of every GeneratorException thrown in
   * this class.
   */
  private static String errorMessage = decryptString(prepareChars(""));

  /**
   * XORs each char in place with a key that repeats every five positions, then interns the
   * resulting string.
   */
  private static String decryptString(char[] decryptedChars) {
    int j = decryptedChars.length;
    for (int i = 0; i < j; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 54;
          break;
        case 1:
          key = 34;
          break;
        case 2:
          key = 32;
          break;
        case 3:
          key = 83;
          break;
        default:
          key = 2;
      }
      decryptedChars[i] = (char)(decryptedChars[i] ^ key);
    }
    return new String(decryptedChars).intern();
  }

  private static char[] prepareChars(String data)
  {
    char[] oneValue = data.toCharArray();
    if (oneValue.length == 1)
    {
      oneValue[0] = (char)(oneValue[0] ^ 0x2);
    }

    return oneValue;
  }

  int[] encode()
  {
    byte[] data = this.encoder.getData();
    int[] temp = new int[128];
    int dataLength = this.encoder.getColumns();
    int oldPos = this.encoder.getPosition();

    // Only the bytes from the encoder's current position to the end are taken. Each signed byte is
    // mapped to the range 0 to 255.
    int remaining = data.length - oldPos;
    int[] pivotBytes = new int[remaining];
    int c = 0;
    for (int pos = oldPos; pos < data.length; pos++)
    {
      int b = data[pos];
      if (b < 0)
      {
        pivotBytes[c] = b + 256;
        c++;
      }
      else
      {
        pivotBytes[c] = b;
        c++;
      }
    }

    for (int tLen = 0; tLen < pivotBytes.length; tLen++)
    {
      int x = pivotBytes[tLen];
      if ((x < 0) || (x > 255))
        throw new GeneratorException(errorMessage);
    }

    // One column is held back. Each remaining group of five columns takes one six-byte group. For
    // example, 12 columns give strLen 11, so rowCount is 2 and r is 1.
    int strLen = dataLength - 1;
    int rowCount = strLen / 5;
    int r = strLen % 5;
    int k = 0;
    int cwCount = 0;
    // With 14 bytes and 12 columns, two groups give 10 codewords and one 900 pads the row to 11.
    // That leaves k at 12, so two bytes wait for the next call.
    while ((remaining > 0) && (rowCount > 0))
    {
      if (remaining >= 6)
      {
        // six bytes taken as a base-256 number become base-900 codewords
        long sum = 0L;
        int power = 5;
        for (int n = k; n < k + 6; n++)
        {
          // The first byte of the group gets weight 256^5. The sum stays below 256^6, which is
          // less than 900^5, so five base-900 digits always hold it.
          sum += (long)pivotBytes[n] * (long)Math.pow(256.0D, power);
          power--;
        }

        int[] long900 = toBase900(sum);
        for (int m = 0; m < long900.length; m++)
        {
          if (cwCount >= temp.length)
            temp = doubleCapacity(temp);
          temp[cwCount] = long900[m];
          cwCount++;
        }
        remaining -= 6;
        k += 6;
      }
      else
      {
        // fewer than six bytes left: copied one codeword per byte
        int copied = 0;
        // This copies every byte that is left, so remaining drops to 0 and the outer loop ends.
        while (k < pivotBytes.length)
        {
          if (cwCount >= temp.length)
            temp = doubleCapacity(temp);
          temp[cwCount] = pivotBytes[k];
          cwCount++;
          copied++;
          k++;
        }
        remaining -= copied;
      }
      rowCount--;
    }

    // Padding is added only when all the groups were filled. If the data ran out first, no 900s
    // are added.
    if ((r > 0) && (rowCount == 0))
    {
      for (int pR = 0; pR < r; pR++)
      {
        if (cwCount >= temp.length)
          temp = doubleCapacity(temp);
        temp[cwCount] = 900;
        cwCount++;
      }
    }

    // The position moves forward past the bytes used, so the next call continues from there.
    this.encoder.setPosition(oldPos + k);
    this.encoder.setBytesConsumed(k);
    int[] labCodes = new int[cwCount];
    System.arraycopy(temp, 0, labCodes, 0, cwCount);

    return labCodes;
  }

  int[] encodeBytes(byte[] bytes) {
    int bytesLen = bytes.length;
    int[] ints = new int[128];

    int[] pivotBytes = new int[bytesLen];
    for (int i = 0; i < bytes.length; i++)
    {
      byte b = bytes[i];
      if (b < 0)
      {
        pivotBytes[i] = (b + 256);
      }
      else
      {
        pivotBytes[i] = b;
      }
    }

    for (int i = 0; i < pivotBytes.length; i++)
    {
      int x = pivotBytes[i];
      if ((x < 0) || (x > 255))
        throw new GeneratorException(errorMessage);
    }

    int posLen = 0;
    int oldPos = 0;
    // bytesLen drops by 6 even for the short tail, so it goes to zero or below and the loop ends.
    // For example, 8 bytes give 5 codewords plus 2 byte codewords, 7 in all.
    while (bytesLen > 0) {
      int start = oldPos;
      if (bytesLen >= 6) {
        long sum = 0L;
        int power = 5;
        for (int i = start; i < start + 6; i++)
        {
          sum += (long)pivotBytes[i] * (long)Math.pow(256.0D, power);
          power--;
        }

        int[] long900 = toBase900(sum);
        for (int i = 0; i < long900.length; i++)
        {
          if (posLen >= ints.length)
            ints = doubleCapacity(ints);
          ints[posLen] = long900[i];
          posLen++;
        }
      }
      else
      {
        for (int i = start; i < pivotBytes.length; i++)
        {
          if (posLen >= ints.length)
            ints = doubleCapacity(ints);
          ints[posLen] = pivotBytes[i];
          posLen++;
        }
      }
      bytesLen -= 6;
      oldPos = start + 6;
    }

    int[] labCodes = new int[posLen];
    System.arraycopy(ints, 0, labCodes, 0, posLen);

    return labCodes;
  }

  /**
   * value is the most codewords this call may emit.
   */
  int[] encodeBytesUpTo(byte[] bytes, int value) {
    int bytesLen = bytes.length;
    int[] ints = new int[128];

    int[] pivotBytes = new int[bytesLen];
    for (int i = 0; i < bytes.length; i++)
    {
      byte b = bytes[i];
      if (b < 0)
      {
        pivotBytes[i] = (b + 256);
      }
      else
      {
        pivotBytes[i] = b;
      }
    }

    for (int i = 0; i < pivotBytes.length; i++)
    {
      int x = pivotBytes[i];
      if ((x < 0) || (x > 255))
        throw new GeneratorException(errorMessage);
    }

    int oldPos = 0;
    int posLen = 0;
    int availableLimit = value;
    while ((bytesLen > 0) && (availableLimit > 0))
    {
      if (bytesLen >= 6)
      {
        // A group needs room for five codewords. For example, 13 bytes with a budget of 7 give 5
        // codewords, then two 900s fill the last 2 slots and the loop ends with position 6.
        if (availableLimit >= 5) {
          long sum = 0L;
          int power = 5;
          int til = oldPos;
          for (int i = til; i < til + 6; i++)
          {
            sum += (long)pivotBytes[i] * (long)Math.pow(256.0D, power);
            power--;
          }

          int[] long900 = toBase900(sum);
          for (int k = 0; k < long900.length; k++)
          {
            if (posLen >= ints.length)
              ints = doubleCapacity(ints);
            ints[posLen] = long900[k];
            posLen++;
          }

          bytesLen -= 6;
          availableLimit -= long900.length;
          oldPos = til + 6;
          continue;
        }

        // no room left for a full group: the rest of the limit is filled with 900
        int k = 0;
        for (; k < availableLimit; k++)
        {
          if (posLen >= ints.length)
            ints = doubleCapacity(ints);
          ints[posLen] = 900;
          posLen++;
        }
        // This sets the budget to 0, so the loop cannot take this branch again.
        availableLimit -= k;
        continue;
      }

      int til = oldPos;
      int k = 0;
      // Copies tail bytes one per codeword until either the bytes or the budget run out.
      while ((oldPos < pivotBytes.length) && (k < availableLimit))
      {
        if (posLen >= ints.length)
          ints = doubleCapacity(ints);
        ints[posLen] = pivotBytes[oldPos];
        posLen++;
        k++;
        oldPos++;
      }
      bytesLen -= k;
      oldPos = til + k;
      availableLimit -= k;
    }

    // The position stored here is an index into the bytes array passed in, not an offset from the
    // encoder's earlier position.
    this.encoder.setRemaining(availableLimit);
    this.encoder.setPosition(oldPos);

    int[] labCodes = new int[posLen];
    System.arraycopy(ints, 0, labCodes, 0, posLen);

    return labCodes;
  }
}
