/*
 * Turns zlib-compressed, PNG-filtered scanlines into colour bytes and alpha bytes, held in the
 * data and softMask fields that getData and getSoftMask return. The constructor picks one of four
 * layout decoders from hasSoftMask and bitsPerComponent. Each decoder inflates one row at a time,
 * reverses filter types 0 to 4 using the left and upper neighbours it has already written, and
 * separates colour from alpha as it writes. The two layouts that store two mask bytes per pixel
 * then shrink softMask to one byte per pixel. decodeRows is a separate path: it inflates the whole
 * stream at once, unfilters six-byte pixels row by row through unfilterRow with a shared cursor,
 * and replaces data.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.CharStringCursor;
import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates PNG-predicted image data, undoes the row filters and splits the result into colour data and a soft mask.
 */
public class PredictorImageDecoder
{
  /**
   * Colour samples in pixel order with alpha removed, written by whichever decoder ran last or by
   * decodeRows.
   */
  private byte[] data;
  /**
   * Alpha samples split out of each pixel. decodeTwoChannels and decodeRgb48 end by replacing this
   * with one byte per pixel. decodeRows never touches it.
   */
  private byte[] softMask;
  /**
   * Built once at class load by passing a literal through stringToChars and then xorDecode. It is
   * put in front of the DataFormatException text when inflation fails.
   */
  private static String errorPrefix = xorDecode(stringToChars(""));

  /**
   * Leaves data and softMask null until decodeRows is called.
   */
  public PredictorImageDecoder()
  {
    super();
  }

  /**
   * Decodes straight away. width and height are in pixels, and compressedData must inflate to
   * height filtered rows in the layout the flags select.
   */
  public PredictorImageDecoder(byte[] compressedData, int width, int height, boolean hasSoftMask,
      int bitsPerComponent)
  {
    super();

    // Read once, so every branch below sees the same value.
    boolean renderFlag = RenderFlags.enabled;

    // With the flag false, each branch returns after its decoder, so exactly one runs. hasSoftMask
    // with bitsPerComponent 1 gives decodeSplitPlanes; hasSoftMask with any other value gives
    // decodeTwoChannels.
    if (hasSoftMask)
    {
      if (bitsPerComponent == 1)
      {
        decodeSplitPlanes(compressedData, width, height);
        if (!renderFlag)
        {
          return;
        }
      }
      decodeTwoChannels(compressedData, width, height);
      if (!renderFlag)
      {
        return;
      }
    }
    // Without a soft mask, bitsPerComponent 1 selects decodeRgbAlpha, which still fills softMask
    // from the fourth byte of every pixel.
    if (bitsPerComponent == 1)
    {
      decodeRgbAlpha(compressedData, width, height);
      if (!renderFlag)
      {
        return;
      }
    }
    // Any other bitsPerComponent without a soft mask uses the eight-bytes-per-pixel decoder.
    decodeRgb48(compressedData, width, height);
  }

  /**
   * Paeth predictor. a is the left byte, b the upper byte and c the upper-left byte, all compared
   * as unsigned values. On a tie a wins first, then b.
   */
  private byte paeth(byte a, byte b, byte c)
  {
    int intBytePlain = toUnsigned(a);
    int intByteUp = toUnsigned(b);
    int intByteUpLeft = toUnsigned(c);
    // Starting estimate is left + up - upLeft. Example: a=10, b=20, c=15 gives 15, with distances
    // 5, 5 and 0, so c is returned.
    int paeth = (intBytePlain + intByteUp) - intByteUpLeft;
    // Callers pass zeros for neighbours outside the image. paeth(left, 0, 0) always returns left,
    // because its distance is 0. paeth(0, up, 0) always returns up.
    if (Math.abs(paeth - intBytePlain) <= Math.abs(paeth - intByteUp)
        && Math.abs(paeth - intBytePlain) <= Math.abs(paeth - intByteUpLeft))
    {
      return a;
    }
    // a has lost, so b is chosen unless c is strictly closer.
    if (Math.abs(paeth - intByteUp) <= Math.abs(paeth - intByteUpLeft))
    {
      return b;
    }
    return c;
  }

  /**
   * Rejects negative sizes. Also rejects sizes whose filtered row (width * bytesPerPixel plus one
   * filter byte) or whole filtered image (all rows plus one byte per row) would not fit in an int.
   */
  private static void checkDimensions(int width, int height, int bytesPerPixel)
  {
    // The long casts keep the products from wrapping before the compare. Example: width
    // 600,000,000 at 4 bytes per pixel gives 2,400,000,001, which is above Integer.MAX_VALUE, so
    // it throws.
    if (width < 0 || height < 0 || (long) width * bytesPerPixel + 1 > Integer.MAX_VALUE ||
        (long) width * height * bytesPerPixel + height > Integer.MAX_VALUE)
    {
      throw new GeneratorException("Invalid image dimensions: " + width + " x " + height);
    }
  }

  /**
   * Maps a signed byte to 0..255. For example, -1 becomes 255 and 127 stays 127.
   */
  private static int toUnsigned(byte b)
  {
    int unSigB = b;
    if (unSigB < 0)
    {
      unSigB += 256;
    }
    return unSigB;
  }

  // 16-bit gray with 16-bit alpha: two bytes per sample in each of data and softMask
  private void decodeTwoChannels(byte[] compressedData, int imageWidth, int imageHeight)
  {
    // Checked at 4 bytes per pixel, the size of one interleaved pixel in the inflated row: two
    // colour bytes and two alpha bytes.
    checkDimensions(imageWidth, imageHeight, 4);
    boolean renderFlag = RenderFlags.enabled;
    // c is the write index into data and byteMaskIndex the one into softMask. Both advance two per
    // pixel and carry on across rows without resetting.
    int c = 0;
    // Step back to the same byte of the left pixel. Each output array holds two bytes per pixel,
    // while the interleaved row holds four.
    int pixelSize = 2;
    // bytes per row in each of the data and mask arrays
    int stride = imageWidth * pixelSize;
    // One filter-type byte, then four bytes per pixel. For example, width 3 gives 13.
    int rowSize = (imageWidth * 4) + 1;
    int filterByte = 0;
    int byteMaskIndex = 0;
    int rowsDecoded = 0;
    // Size of each output array. A 3 x 2 image gives 12 bytes for data and 12 for softMask before
    // the mask is shrunk.
    int bytesDecoded = imageWidth * pixelSize * imageHeight;

    data = new byte[bytesDecoded];
    softMask = new byte[bytesDecoded];
    // A single Inflater gets the whole stream and is drained one row per loop pass, so its read
    // position carries from row to row.
    Inflater decompresser = new Inflater();
    decompresser.setInput(compressedData, 0, compressedData.length);

    boolean continueProcess = renderFlag;
    // With the flag on, the body runs once before the row count is tested.
    while (continueProcess || rowsDecoded < imageHeight)
    {
      // A fresh zeroed buffer for every row, so any bytes the inflater does not supply stay zero.
      byte[] decompressedData = new byte[rowSize];
      try
      {
        decompresser.inflate(decompressedData, 0, rowSize);
      }
      catch (DataFormatException ex)
      {
        throw new GeneratorException(errorPrefix + ex);
      }
      // Read as a signed byte, so values above 127 come out negative. A value outside 0 to 4
      // matches no branch: the row writes nothing and c and byteMaskIndex stay where they were.
      filterByte = decompressedData[0];
      // Filter 0 (none): each group of four bytes is copied, the first two to data and the next
      // two to softMask.
      if (filterByte == 0)
      {
        boolean continueLoop = renderFlag;
        int i = 1;
        while (continueLoop || i < rowSize)
        {
          data[c++] = decompressedData[i++];
          data[c++] = decompressedData[i++];
          softMask[byteMaskIndex++] = decompressedData[i++];
          softMask[byteMaskIndex++] = decompressedData[i++];
          continueLoop = false;
        }
      }
      else
      {
        // Filter 1 (sub): the first pixel has no left neighbour and is copied. Later bytes add the
        // byte pixelSize back in the same array, and the byte cast wraps the sum: 200 + 100 = 300
        // stores 44.
        if (filterByte == 1)
        {
          data[c++] = decompressedData[1];
          data[c++] = decompressedData[2];
          softMask[byteMaskIndex++] = decompressedData[3];
          softMask[byteMaskIndex++] = decompressedData[4];
          boolean continueLoop = renderFlag;
          int j = 5;
          while (continueLoop || j < rowSize)
          {
            data[c] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(data[c - pixelSize]));
            c++;
            data[c] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(data[c - pixelSize]));
            c++;
            softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(softMask[byteMaskIndex - pixelSize]));
            byteMaskIndex++;
            softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(softMask[byteMaskIndex - pixelSize]));
            byteMaskIndex++;
            continueLoop = false;
          }
        }
        else
        {
          // Filter 2 (up): adds the byte one stride back, which is the same position in the
          // previous row.
          if (filterByte == 2)
          {
            // On the first row the upper row counts as zeros, so the bytes are copied unchanged.
            if (rowsDecoded == 0)
            {
              int j = 1;
              while (j < rowSize)
              {
                data[c++] = decompressedData[j++];
                data[c++] = decompressedData[j++];
                softMask[byteMaskIndex++] = decompressedData[j++];
                softMask[byteMaskIndex++] = decompressedData[j++];
              }
            }
            else
            {
              // stride, not pixelSize, is the step, because the pixel above is one whole output
              // row back in each array.
              int j = 1;
              while (j < rowSize)
              {
                data[c] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(data[c - stride]));
                c++;
                data[c] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(data[c - stride]));
                c++;
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(softMask[byteMaskIndex - stride]));
                byteMaskIndex++;
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(softMask[byteMaskIndex - stride]));
                byteMaskIndex++;
              }
            }
          }
          else
          {
            // Filter 3 (average): adds floor((left + up) / 2), with any missing neighbour counted
            // as 0.
            if (filterByte == 3)
            {
              // First row: up is 0, so the first pixel is copied and later bytes add half the left
              // byte. For example, left 201 adds 100.
              if (rowsDecoded == 0)
              {
                data[c++] = decompressedData[1];
                data[c++] = decompressedData[2];
                softMask[byteMaskIndex++] = decompressedData[3];
                softMask[byteMaskIndex++] = decompressedData[4];
                boolean continueLoop = renderFlag;
                int j = 5;
                while (continueLoop || j < rowSize)
                {
                  data[c] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(data[c - pixelSize]) / 2);
                  c++;
                  data[c] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(data[c - pixelSize]) / 2);
                  c++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(softMask[byteMaskIndex - pixelSize]) / 2);
                  byteMaskIndex++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(softMask[byteMaskIndex - pixelSize]) / 2);
                  byteMaskIndex++;
                  continueLoop = false;
                }
              }
              else
              {
                // Later rows: the first pixel has no left neighbour, so only half the upper byte
                // is added.
                data[c] = (byte) (toUnsigned(decompressedData[1]) + toUnsigned(data[c - stride]) / 2);
                c++;
                data[c] = (byte) (toUnsigned(decompressedData[2]) + toUnsigned(data[c - stride]) / 2);
                c++;
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[3]) + toUnsigned(softMask[byteMaskIndex - stride]) / 2);
                byteMaskIndex++;
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[4]) + toUnsigned(softMask[byteMaskIndex - stride]) / 2);
                byteMaskIndex++;
                boolean continueLoop = renderFlag;
                int j = 5;
                while (continueLoop || j < rowSize)
                {
                  // Both neighbours are summed as ints before halving, so left 250 and up 250 add
                  // 250 without byte overflow.
                  data[c] = (byte) (toUnsigned(decompressedData[j++]) +
                      (toUnsigned(data[c - stride]) + toUnsigned(data[c - pixelSize])) / 2);
                  c++;
                  data[c] = (byte) (toUnsigned(decompressedData[j++]) +
                      (toUnsigned(data[c - stride]) + toUnsigned(data[c - pixelSize])) / 2);
                  c++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) +
                      (toUnsigned(softMask[byteMaskIndex - stride]) + toUnsigned(softMask[byteMaskIndex - pixelSize])) /
                      2);
                  byteMaskIndex++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) +
                      (toUnsigned(softMask[byteMaskIndex - stride]) + toUnsigned(softMask[byteMaskIndex - pixelSize])) /
                      2);
                  byteMaskIndex++;
                  continueLoop = false;
                }
              }
            }
            else
            {
              // Filter 4 (Paeth): adds paeth(left, up, upLeft), with zeros standing in for
              // neighbours outside the image.
              if (filterByte == 4)
              {
                if (rowsDecoded == 0)
                {
                  data[c++] = decompressedData[1];
                  data[c++] = decompressedData[2];
                  softMask[byteMaskIndex++] = decompressedData[3];
                  softMask[byteMaskIndex++] = decompressedData[4];
                  boolean continueLoop = renderFlag;
                  int j = 5;
                  while (continueLoop || j < rowSize)
                  {
                    // paeth(left, 0, 0) always yields left, so the first row decodes the same way
                    // as the sub filter.
                    data[c] = (byte) (toUnsigned(decompressedData[j++]) +
                        toUnsigned(paeth(data[c - pixelSize], (byte) 0, (byte) 0)));
                    c++;
                    data[c] = (byte) (toUnsigned(decompressedData[j++]) +
                        toUnsigned(paeth(data[c - pixelSize], (byte) 0, (byte) 0)));
                    c++;
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) +
                        toUnsigned(paeth(softMask[byteMaskIndex - pixelSize], (byte) 0, (byte) 0)));
                    byteMaskIndex++;
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) +
                        toUnsigned(paeth(softMask[byteMaskIndex - pixelSize], (byte) 0, (byte) 0)));
                    byteMaskIndex++;
                    continueLoop = false;
                  }
                }
                else
                {
                  // paeth(0, up, 0) yields up, so each later row's first pixel decodes the same
                  // way as the up filter.
                  data[c] = (byte) (toUnsigned(decompressedData[1]) +
                      (toUnsigned(paeth((byte) 0, data[c - stride], (byte) 0))));
                  c++;
                  data[c] = (byte) (toUnsigned(decompressedData[2]) +
                      (toUnsigned(paeth((byte) 0, data[c - stride], (byte) 0))));
                  c++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[3]) +
                      (toUnsigned(paeth((byte) 0, softMask[byteMaskIndex - stride], (byte) 0))));
                  byteMaskIndex++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[4]) +
                      (toUnsigned(paeth((byte) 0, softMask[byteMaskIndex - stride], (byte) 0))));
                  byteMaskIndex++;

                  boolean continueLoop = renderFlag;
                  int j = 5;
                  while (continueLoop || j < rowSize)
                  {
                    // upLeft is stride + pixelSize back, which is the left pixel of the previous
                    // row.
                    data[c] = (byte) (toUnsigned(decompressedData[j++]) +
                        (toUnsigned(paeth(data[c - pixelSize], data[c - stride], data[c - stride - pixelSize]))));
                    c++;
                    data[c] = (byte) (toUnsigned(decompressedData[j++]) +
                        (toUnsigned(paeth(data[c - pixelSize], data[c - stride], data[c - stride - pixelSize]))));
                    c++;
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) +
                        (toUnsigned(paeth(softMask[byteMaskIndex - pixelSize],
                        softMask[byteMaskIndex - stride], softMask[byteMaskIndex - stride - pixelSize]))));
                    byteMaskIndex++;
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) +
                        (toUnsigned(paeth(softMask[byteMaskIndex - pixelSize],
                        softMask[byteMaskIndex - stride], softMask[byteMaskIndex - stride - pixelSize]))));
                    byteMaskIndex++;
                    continueLoop = false;
                  }
                }
              }
            }
          }
        }
      }
      // Counts every inflated row, including one with an unmatched filter byte, so the loop ends
      // after imageHeight inflate calls.
      ++rowsDecoded;
      continueProcess = false;
    }

    // keep only the high byte of each 16-bit mask sample
    byte[] maskHighBytes = new byte[(imageWidth * imageHeight)];
    boolean continueLoop = renderFlag;
    int i = 0;
    while (continueLoop || i < maskHighBytes.length)
    {
      // Keeps the even-index byte of each two-byte mask sample. For example, mask bytes 0xAB 0xCD
      // give 0xAB; the result has width * height bytes.
      maskHighBytes[i] = softMask[i * 2];
      i++;
      continueLoop = false;
    }
    // Replaces the two-byte mask, so after this decoder getSoftMask returns one byte per pixel.
    softMask = maskHighBytes;
  }

  // Undoes the PNG filter of one row; the filter type byte and the row bytes are read at the cursor position.
  private byte[] unfilterRow(byte[] data, int rowLength, int bytesPerPixel, byte[] previousRow, int startOfUnfilteredRow,
      CharStringCursor filterByteIndexHolder)
  {
    // Read once, so every loop below sees the same value; when it is on, each loop body runs once
    // before its test.
    boolean renderFlag = RenderFlags.enabled;
    int i;
    // Length is startOfUnfilteredRow * bytesPerPixel. decodeRows passes the width here, so width 4
    // at 6 bytes per pixel gives 24.
    byte[] unfilteredRow = new byte[startOfUnfilteredRow * bytesPerPixel];
    // Reading the filter byte moves the cursor past it, and every byte read below moves it once
    // more. After the call the cursor sits on the next row's filter byte.
    int filterByte = data[filterByteIndexHolder.value++];

    // Filter 0: a straight copy of the row's bytes.
    if (filterByte == 0)
    {
      i = 0;
      boolean continueProcessing = renderFlag;
      while (continueProcessing || i < unfilteredRow.length)
      {
        unfilteredRow[i] = data[filterByteIndexHolder.value++];
        i++;
        continueProcessing = false;
      }
    }
    else
    {
      if (filterByte == 1)
      {
        i = 0;
        boolean continueProcessing = renderFlag;
        while (continueProcessing || i < unfilteredRow.length)
        {
          // The first bytesPerPixel bytes have no left pixel and are copied.
          if (i < bytesPerPixel)
          {
            unfilteredRow[i] = data[filterByteIndexHolder.value++];
          }
          else
          {
            // Sub filter: adds the byte one pixel back in the row being built. Both % 256 and the
            // byte cast wrap, so 200 + 100 gives 44.
            unfilteredRow[i] =
                (byte) ((toUnsigned(data[filterByteIndexHolder.value++]) + toUnsigned(unfilteredRow[i - bytesPerPixel])) % 256);
          }
          i++;
          continueProcessing = false;
        }
      }
      else
      {
        if (filterByte == 2)
        {
          i = 0;
          boolean continueProcessing = renderFlag;
          while (continueProcessing || i < unfilteredRow.length)
          {
            // A null previousRow (the first row) means the upper row counts as zeros, so the bytes
            // are copied.
            if (previousRow == null)
            {
              unfilteredRow[i] = data[filterByteIndexHolder.value++];
            }
            else
            {
              // Adds the byte at the same index in previousRow, which must be at least as long as
              // this row.
              unfilteredRow[i] =
                  (byte) ((toUnsigned(data[filterByteIndexHolder.value++]) + toUnsigned(previousRow[i])) % 256);
            }
            i++;
            continueProcessing = false;
          }
        }
        else
        {
          // Average filter: adds floor((left + up) / 2), with missing neighbours counted as 0.
          if (filterByte == 3)
          {
            i = 0;
            boolean continueProcessing = renderFlag;
            while (continueProcessing || i < unfilteredRow.length)
            {
              if (previousRow == null)
              {
                // With no previous row, the first pixel is copied and later bytes add only half
                // the left byte.
                if (i < bytesPerPixel)
                {
                  unfilteredRow[i] = data[filterByteIndexHolder.value++];
                }
                else
                {
                  unfilteredRow[i] = (byte) ((toUnsigned(data[filterByteIndexHolder.value++]) +
                      toUnsigned(unfilteredRow[i - bytesPerPixel]) / 2) %
                      256);
                }
              }
              else
              {
                if (i < bytesPerPixel)
                {
                  // First pixel of a later row: it has no left neighbour, so half the upper byte
                  // is added.
                  unfilteredRow[i] = (byte) ((toUnsigned(data[filterByteIndexHolder.value++]) +
                      (toUnsigned(previousRow[i])) / 2) %
                      256);
                }
                else
                {
                  // Sum first, then halve. For example, left 10 and up 21 add 15.
                  unfilteredRow[i] = (byte) ((toUnsigned(data[filterByteIndexHolder.value++]) +
                      (toUnsigned(unfilteredRow[i - bytesPerPixel]) + toUnsigned(previousRow[i])) / 2) %
                      256);
                }
              }
              i++;
              continueProcessing = false;
            }
          }
          else
          {
            // Paeth filter, with zeros for neighbours outside the image.
            if (filterByte == 4)
            {
              i = 0;
              boolean continueProcessing = renderFlag;
              while (continueProcessing || i < unfilteredRow.length)
              {
                if (previousRow == null)
                {
                  if (i < bytesPerPixel)
                  {
                    unfilteredRow[i] = data[filterByteIndexHolder.value++];
                  }
                  else
                  {
                    // With no previous row, paeth(left, 0, 0) would return left, so left is added
                    // directly.
                    unfilteredRow[i] = (byte) ((toUnsigned(data[filterByteIndexHolder.value++]) +
                        toUnsigned(unfilteredRow[i - bytesPerPixel])) %
                        256);
                  }
                }
                else
                {
                  if (i < bytesPerPixel)
                  {
                    // First pixel of a later row: paeth(0, up, 0) is up, so up is added directly.
                    unfilteredRow[i] = (byte) ((toUnsigned(data[filterByteIndexHolder.value++]) + toUnsigned(previousRow[i])) %
                        256);
                  }
                  else
                  {
                    // upLeft is previousRow one pixel back from the current index.
                    unfilteredRow[i] = (byte) ((toUnsigned(data[filterByteIndexHolder.value++]) +
                        (toUnsigned(paeth(unfilteredRow[i - bytesPerPixel], previousRow[i],
                        previousRow[i - bytesPerPixel])))) %
                        256);
                  }
                }
                i++;
                continueProcessing = false;
              }
            }
          }
        }
      }
    }
    // The returned row becomes previousRow for the next call, so rows must be decoded in order.
    return unfilteredRow;
  }

  // 8-bit gray with 8-bit alpha: one byte per sample in each of data and softMask
  private void decodeSplitPlanes(byte[] compressedData, int bytesPerUnfilteredStrip, int rowsUnfiltered)
  {
    // The first two arguments are the width and height in pixels. Each inflated pixel is two
    // bytes: one colour byte and one alpha byte.
    checkDimensions(bytesPerUnfilteredStrip, rowsUnfiltered, 2);
    boolean renderFlag = RenderFlags.enabled;
    // One byte per pixel in each array. A 5 x 4 image gives 20.
    int bytesPerComponent = bytesPerUnfilteredStrip * rowsUnfiltered;
    // One filter byte plus two bytes per pixel. Width 5 gives 11.
    int rowSize = (bytesPerUnfilteredStrip * 2) + 1;
    int filterByte = 0;
    // byteIndex and byteMaskIndex advance together, one per pixel, across all rows.
    int byteIndex = 0;
    int byteMaskIndex = 0;
    int rowsDecoded = 0;

    data = new byte[bytesPerComponent];
    softMask = new byte[bytesPerComponent];
    byte[] decompressedData;

    Inflater decompresser = new Inflater();
    decompresser.setInput(compressedData, 0, compressedData.length);

    boolean continueProcessing = renderFlag;
    // One inflate call per row. The Inflater keeps its position between rows, and with the flag on
    // the body runs once before the test.
    while (continueProcessing || rowsDecoded < rowsUnfiltered)
    {
      decompressedData = new byte[rowSize];
      try
      {
        decompresser.inflate(decompressedData, 0, rowSize);
      }
      catch (DataFormatException ex)
      {
        throw new GeneratorException(errorPrefix + ex);
      }
      filterByte = decompressedData[0];
      // Filter 0: row bytes alternate, with indexes 1, 3, 5 going to data and 2, 4, 6 going to
      // softMask.
      if (filterByte == 0)
      {
        int i = 1;
        boolean continueLoop = renderFlag;
        while (continueLoop || i < rowSize)
        {
          data[byteIndex] = decompressedData[i++];
          softMask[byteMaskIndex] = decompressedData[i++];
          byteIndex++;
          byteMaskIndex++;
          continueLoop = false;
        }
      }
      else
      {
        // Sub filter: the left neighbour is one byte back in each output array, which is two bytes
        // back in the interleaved row.
        if (filterByte == 1)
        {
          data[byteIndex++] = decompressedData[1];
          softMask[byteMaskIndex++] = decompressedData[2];
          boolean continueLoop = renderFlag;
          int j = 3;
          while (continueLoop || j < rowSize)
          {
            // The byte cast wraps the sum. For example, 250 + 10 stores 4.
            data[byteIndex] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(data[byteIndex - 1]));
            byteIndex++;
            softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[j++]) + toUnsigned(softMask[byteMaskIndex - 1]));
            byteMaskIndex++;
            continueLoop = false;
          }
        }
        else
        {
          // Up filter: the pixel above is bytesPerUnfilteredStrip back, which is the width in
          // pixels. The first row counts its upper row as zeros and copies.
          if (filterByte == 2)
          {
            if (rowsDecoded == 0)
            {
              int i = 1;
              while (i < rowSize)
              {
                data[byteIndex++] = decompressedData[i++];
                softMask[byteMaskIndex++] = decompressedData[i++];
              }
            }
            else
            {
              int i = 1;
              while (i < rowSize)
              {
                // Width 5 example: writing index 7 reads index 2, the byte directly above it.
                data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                    toUnsigned(data[byteIndex - bytesPerUnfilteredStrip]));
                byteIndex++;
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                    toUnsigned(softMask[byteMaskIndex - bytesPerUnfilteredStrip]));
                byteMaskIndex++;
              }
            }
          }
          else
          {
            // Average filter: adds floor((left + up) / 2), with missing neighbours counted as 0.
            if (filterByte == 3)
            {
              if (rowsDecoded == 0)
              {
                data[byteIndex++] = decompressedData[1];
                softMask[byteMaskIndex++] = decompressedData[2];
                boolean continueLoop = renderFlag;
                int i = 3;
                while (continueLoop || i < rowSize)
                {
                  // The first row has only a left neighbour, so half of it is added.
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - 1]) / 2);
                  byteIndex++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(softMask[byteMaskIndex - 1]) / 2);
                  byteMaskIndex++;
                  continueLoop = false;
                }
              }
              else
              {
                // A later row's first pixel has only an upper neighbour, so half of it is added.
                data[byteIndex] = (byte) (toUnsigned(decompressedData[1]) +
                    toUnsigned(data[byteIndex - bytesPerUnfilteredStrip]) / 2);
                byteIndex++;
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[2]) +
                    toUnsigned(softMask[byteMaskIndex - bytesPerUnfilteredStrip]) / 2);
                byteMaskIndex++;
                boolean continueLoop = renderFlag;
                int i = 3;
                while (continueLoop || i < rowSize)
                {
                  // Both neighbours are summed as ints, then halved.
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(data[byteIndex - bytesPerUnfilteredStrip]) + toUnsigned(data[byteIndex - 1])) / 2);
                  byteIndex++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(softMask[byteMaskIndex - bytesPerUnfilteredStrip]) +
                      toUnsigned(softMask[byteMaskIndex - 1])) /
                      2);
                  byteMaskIndex++;
                  continueLoop = false;
                }
              }
            }
            else
            {
              // Paeth filter, with zeros for neighbours outside the image.
              if (filterByte == 4)
              {
                if (rowsDecoded == 0)
                {
                  data[byteIndex++] = decompressedData[1];
                  softMask[byteMaskIndex++] = decompressedData[2];
                  boolean continueLoop = renderFlag;
                  int i = 3;
                  while (continueLoop || i < rowSize)
                  {
                    // paeth(left, 0, 0) is always left.
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        (toUnsigned(paeth(data[byteIndex - 1], (byte) 0, (byte) 0))));
                    byteIndex++;
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        (toUnsigned(paeth(softMask[byteMaskIndex - 1], (byte) 0, (byte) 0))));
                    byteMaskIndex++;
                    continueLoop = false;
                  }
                }
                else
                {
                  // paeth(0, up, 0) is always up.
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[1]) +
                      (toUnsigned(paeth((byte) 0, data[byteIndex - bytesPerUnfilteredStrip], (byte) (0)))));
                  byteIndex++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[2]) +
                      (toUnsigned(paeth((byte) 0, softMask[byteMaskIndex - bytesPerUnfilteredStrip], (byte) (0)))));
                  byteMaskIndex++;
                  boolean continueLoop = renderFlag;
                  int i = 3;
                  while (continueLoop || i < rowSize)
                  {
                    // upLeft is width + 1 back: the previous row, one pixel to the left.
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        (toUnsigned(paeth(data[byteIndex - 1], data[byteIndex - bytesPerUnfilteredStrip],
                        data[byteIndex - bytesPerUnfilteredStrip - 1]))));
                    byteIndex++;
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        (toUnsigned(paeth(softMask[byteMaskIndex - 1],
                        softMask[byteMaskIndex - bytesPerUnfilteredStrip],
                        softMask[byteMaskIndex - bytesPerUnfilteredStrip - 1]))));
                    byteMaskIndex++;
                    continueLoop = false;
                  }
                }
              }
            }
          }
        }
      }
      // softMask already holds one byte per pixel here, so no shrinking step follows the loop.
      ++rowsDecoded;
      continueProcessing = false;
    }
  }

  // 8-bit RGB with 8-bit alpha: three bytes per pixel in data, one in softMask
  private void decodeRgbAlpha(byte[] compressedData, int imageWidth, int imageHeight)
  {
    // Checked at 4 bytes per pixel: three colour bytes and one alpha byte in each inflated pixel.
    checkDimensions(imageWidth, imageHeight, 4);
    boolean renderFlag = RenderFlags.enabled;
    int bytesPerUnfilteredStrip = 4 * imageWidth;
    // Step to the byte above in data, which holds three bytes per pixel. Width 10 gives 30.
    int rgbStride = 3 * imageWidth;
    // One filter byte plus four bytes per pixel. Width 10 gives 41.
    int bytesPerFilteredStrip = bytesPerUnfilteredStrip + 1;
    // Pixel count. data gets three bytes per pixel and softMask one.
    int bytesDecoded = imageWidth * imageHeight;
    byte[] decompressedData;
    int byteIndex = 0;
    int byteMaskIndex = 0;
    int rowsDecoded = 0;

    data = new byte[bytesDecoded * 3];
    softMask = new byte[bytesDecoded];
    Inflater decompresser = new Inflater();
    decompresser.setInput(compressedData, 0, compressedData.length);

    boolean continueProcessing = renderFlag;
    while (continueProcessing || rowsDecoded < imageHeight)
    {
      decompressedData = new byte[bytesPerFilteredStrip];
      try
      {
        decompresser.inflate(decompressedData, 0, bytesPerFilteredStrip);
      }
      catch (DataFormatException ex)
      {
        throw new GeneratorException(errorPrefix + ex);
      }
      // Read as a signed byte. A value outside 0 to 4 writes nothing for this row and leaves both
      // indexes unchanged.
      int filterByte = decompressedData[0];

      // Filter 0: each group of four bytes is split, the first three to data and the fourth to
      // softMask.
      if (filterByte == 0)
      {
        boolean continueLoop = renderFlag;
        int i = 1;
        while (continueLoop || i < bytesPerFilteredStrip)
        {
          data[byteIndex++] = decompressedData[i++];
          data[byteIndex++] = decompressedData[i++];
          data[byteIndex++] = decompressedData[i++];
          softMask[byteMaskIndex++] = decompressedData[i++];
          continueLoop = false;
        }
      }
      else
      {
        // Sub filter: the left pixel is 3 bytes back in data and 1 byte back in softMask. The
        // first pixel is copied.
        if (filterByte == 1)
        {
          data[byteIndex++] = decompressedData[1];
          data[byteIndex++] = decompressedData[2];
          data[byteIndex++] = decompressedData[3];
          softMask[byteMaskIndex++] = decompressedData[4];
          boolean continueLoop = renderFlag;
          int i = 5;
          while (continueLoop || i < bytesPerFilteredStrip)
          {
            // Each channel adds the same channel of the left pixel. For example, pixel 2's red
            // adds pixel 1's red.
            data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - 3]));
            ++byteIndex;
            data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - 3]));
            ++byteIndex;
            data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - 3]));
            ++byteIndex;

            softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                toUnsigned(softMask[byteMaskIndex - 1]));
            ++byteMaskIndex;
            continueLoop = false;
          }
        }
        else
        {
          // Up filter: the first row copies. Later rows add the byte rgbStride back in data and
          // imageWidth back in softMask.
          if (filterByte == 2)
          {
            if (rowsDecoded == 0)
            {
              int i = 1;
              while (i < bytesPerFilteredStrip)
              {
                data[byteIndex++] = decompressedData[i++];
                data[byteIndex++] = decompressedData[i++];
                data[byteIndex++] = decompressedData[i++];
                softMask[byteMaskIndex++] = decompressedData[i++];
              }
            }
            else
            {
              int i = 1;
              while (i < bytesPerFilteredStrip)
              {
                data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - rgbStride]));
                ++byteIndex;
                data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - rgbStride]));
                ++byteIndex;
                data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - rgbStride]));
                ++byteIndex;
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                    toUnsigned(softMask[byteMaskIndex - imageWidth]));
                ++byteMaskIndex;
              }
            }
          }
          else
          {
            // Average filter: adds floor((left + up) / 2), with missing neighbours counted as 0.
            if (filterByte == 3)
            {
              if (rowsDecoded == 0)
              {
                data[byteIndex++] = decompressedData[1];
                data[byteIndex++] = decompressedData[2];
                data[byteIndex++] = decompressedData[3];
                softMask[byteMaskIndex++] = decompressedData[4];

                boolean continueLoop = renderFlag;
                int i = 5;
                while (continueLoop || i < bytesPerFilteredStrip)
                {
                  // First row: only half the left channel value is added.
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - 3]) / 2);
                  ++byteIndex;
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - 3]) / 2);
                  ++byteIndex;
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - 3]) / 2);
                  ++byteIndex;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(softMask[byteMaskIndex - 1])) / 2);
                  ++byteMaskIndex;
                  continueLoop = false;
                }
              }
              else
              {
                // A later row's first pixel: only half the upper value is added.
                data[byteIndex] = (byte) (toUnsigned(decompressedData[1]) +
                    (toUnsigned(data[byteIndex - rgbStride])) / 2);
                ++byteIndex;
                data[byteIndex] = (byte) (toUnsigned(decompressedData[2]) +
                    (toUnsigned(data[byteIndex - rgbStride])) / 2);
                ++byteIndex;
                data[byteIndex] = (byte) (toUnsigned(decompressedData[3]) +
                    (toUnsigned(data[byteIndex - rgbStride])) / 2);
                ++byteIndex;

                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[4]) +
                    (toUnsigned(softMask[byteMaskIndex - imageWidth])) / 2);
                ++byteMaskIndex;
                boolean continueLoop = renderFlag;
                int i = 5;
                while (continueLoop || i < bytesPerFilteredStrip)
                {
                  // Left and up are summed as ints, then halved.
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(data[byteIndex - rgbStride]) + toUnsigned(data[byteIndex - 3])) / 2);
                  ++byteIndex;
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(data[byteIndex - rgbStride]) + toUnsigned(data[byteIndex - 3])) / 2);
                  ++byteIndex;
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(data[byteIndex - rgbStride]) + toUnsigned(data[byteIndex - 3])) / 2);
                  ++byteIndex;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(softMask[byteMaskIndex - imageWidth]) +
                      toUnsigned(softMask[byteMaskIndex - 1])) /
                      2);
                  ++byteMaskIndex;
                  continueLoop = false;
                }
              }
            }
            else
            {
              // Paeth filter, with zeros for neighbours outside the image.
              if (filterByte == 4)
              {
                if (rowsDecoded == 0)
                {
                  data[byteIndex++] = decompressedData[1];
                  data[byteIndex++] = decompressedData[2];
                  data[byteIndex++] = decompressedData[3];

                  softMask[byteMaskIndex++] = decompressedData[4];
                  boolean continueLoop = renderFlag;
                  int i = 5;
                  while (continueLoop || i < bytesPerFilteredStrip)
                  {
                    // paeth(left, 0, 0) is always left, so this decodes like sub.
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        (toUnsigned(paeth(data[byteIndex - 3], (byte) 0, (byte) 0))));
                    ++byteIndex;
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        (toUnsigned(paeth(data[byteIndex - 3], (byte) 0, (byte) 0))));
                    ++byteIndex;
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        (toUnsigned(paeth(data[byteIndex - 3], (byte) 0, (byte) 0))));
                    ++byteIndex;
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        (toUnsigned(paeth(softMask[byteMaskIndex - 1], (byte) 0, (byte) 0))));
                    ++byteMaskIndex;
                    continueLoop = false;
                  }
                }
                else
                {
                  // paeth(0, up, 0) is always up.
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[1]) +
                      (toUnsigned(paeth((byte) 0, data[byteIndex - rgbStride], (byte) 0))));
                  ++byteIndex;
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[2]) +
                      (toUnsigned(paeth((byte) 0, data[byteIndex - rgbStride], (byte) 0))));
                  ++byteIndex;
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[3]) +
                      (toUnsigned(paeth((byte) 0, data[byteIndex - rgbStride], (byte) 0))));
                  ++byteIndex;

                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[4]) +
                      (toUnsigned(paeth((byte) 0, softMask[byteMaskIndex - imageWidth], (byte) 0))));
                  ++byteMaskIndex;
                  boolean continueLoop = renderFlag;
                  int i = 5;
                  while (continueLoop || i < bytesPerFilteredStrip)
                  {
                    // upLeft is rgbStride + 3 back in data.
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        ((toUnsigned(paeth(data[byteIndex - 3], data[byteIndex - rgbStride],
                        data[byteIndex - rgbStride - 3])))));
                    ++byteIndex;
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        ((toUnsigned(paeth(data[byteIndex - 3], data[byteIndex - rgbStride],
                        data[byteIndex - rgbStride - 3])))));
                    ++byteIndex;
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        ((toUnsigned(paeth(data[byteIndex - 3], data[byteIndex - rgbStride],
                        data[byteIndex - rgbStride - 3])))));
                    ++byteIndex;
                    // For the mask, the neighbours are 1, imageWidth and imageWidth + 1 back.
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        ((toUnsigned(paeth(softMask[byteMaskIndex - 1],
                        softMask[byteMaskIndex - imageWidth],
                        softMask[byteMaskIndex - imageWidth - 1])))));
                    ++byteMaskIndex;
                    continueLoop = false;
                  }
                }
              }
            }
          }
        }
      }
      ++rowsDecoded;
      continueProcessing = false;
    }
  }

  // 16-bit RGB with 16-bit alpha: six bytes per pixel in data, two in softMask
  private void decodeRgb48(byte[] compressedData, int imageWidth, int imageHeight)
  {
    // Checked at 8 bytes per pixel: six colour bytes and two alpha bytes in each inflated pixel.
    checkDimensions(imageWidth, imageHeight, 8);
    boolean renderFlag = RenderFlags.enabled;
    // Row size in data and the step to the byte above. Width 10 gives 60.
    int bytesPerUnfilteredStrip = 6 * imageWidth;
    // Step to the byte above in softMask, which holds two bytes per pixel. Width 10 gives 20.
    int maskStride = imageWidth * 2;
    // One filter byte plus eight bytes per pixel. Width 10 gives 81.
    int rgb48FilteredScanlineByteLength = (imageWidth * 8) + 1;
    int bytesDecoded = imageWidth * imageHeight;
    int byteIndex = 0;
    int rowsDecoded = 0;
    int byteMaskIndex = 0;
    int filterByte;

    // Six colour bytes per pixel.
    data = new byte[(bytesDecoded * 6)];
    // Two mask bytes per pixel until the final step keeps one.
    softMask = new byte[(bytesDecoded * 2)];
    byte[] decompressedData;

    Inflater decompresser = new Inflater();
    decompresser.setInput(compressedData, 0, compressedData.length);

    boolean continueProcessing = renderFlag;
    while (continueProcessing || rowsDecoded < imageHeight)
    {
      decompressedData = new byte[rgb48FilteredScanlineByteLength];
      try
      {
        decompresser.inflate(decompressedData, 0, rgb48FilteredScanlineByteLength);
      }
      catch (DataFormatException ex)
      {
        throw new GeneratorException(errorPrefix + ex);
      }

      // Read as a signed byte. A value outside 0 to 4 writes nothing for this row and leaves both
      // indexes unchanged.
      filterByte = decompressedData[0];
      // Filter 0: each group of eight bytes is split, six to data and two to softMask.
      if (filterByte == 0)
      {
        boolean continueLoop = renderFlag;
        int i = 1;
        while (continueLoop || i < rgb48FilteredScanlineByteLength)
        {
          data[byteIndex++] = decompressedData[i++];
          data[byteIndex++] = decompressedData[i++];
          data[byteIndex++] = decompressedData[i++];
          data[byteIndex++] = decompressedData[i++];
          data[byteIndex++] = decompressedData[i++];
          data[byteIndex++] = decompressedData[i++];
          softMask[byteMaskIndex++] = decompressedData[i++];
          softMask[byteMaskIndex++] = decompressedData[i++];
          continueLoop = false;
        }
      }
      else
      {
        if (filterByte == 1)
        {
          // Sub filter: the first pixel has no left neighbour and is copied.
          data[byteIndex++] = decompressedData[1];
          data[byteIndex++] = decompressedData[2];
          data[byteIndex++] = decompressedData[3];
          data[byteIndex++] = decompressedData[4];
          data[byteIndex++] = decompressedData[5];
          data[byteIndex++] = decompressedData[6];
          softMask[byteMaskIndex++] = decompressedData[7];
          softMask[byteMaskIndex++] = decompressedData[8];

          boolean continueLoop = renderFlag;
          int i = 9;
          while (continueLoop || i < rgb48FilteredScanlineByteLength)
          {
            // Each colour byte adds the byte 6 back, the same byte of the left pixel. Mask bytes
            // below use 2 back.
            for (int k = 0; k < 6; k++)
            {
              data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - 6]));
              byteIndex++;
            }
            softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                toUnsigned(softMask[byteMaskIndex - 2]));
            byteMaskIndex++;
            softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                toUnsigned(softMask[byteMaskIndex - 2]));
            byteMaskIndex++;
            continueLoop = false;
          }
        }
        else
        {
          if (filterByte == 2)
          {
            if (rowsDecoded == 0)
            {
              // The first row counts its upper row as zeros, so all bytes are copied.
              int i = 1;
              while (i < rgb48FilteredScanlineByteLength)
              {
                data[byteIndex++] = decompressedData[i++];
                data[byteIndex++] = decompressedData[i++];
                data[byteIndex++] = decompressedData[i++];
                data[byteIndex++] = decompressedData[i++];
                data[byteIndex++] = decompressedData[i++];
                data[byteIndex++] = decompressedData[i++];
                softMask[byteMaskIndex++] = decompressedData[i++];
                softMask[byteMaskIndex++] = decompressedData[i++];
              }
            }
            else
            {
              int i = 1;
              while (i < rgb48FilteredScanlineByteLength)
              {
                for (int k = 0; k < 6; k++)
                {
                  // Adds the byte one data row back. Mask bytes below use maskStride.
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - bytesPerUnfilteredStrip]));
                  byteIndex++;
                }
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                    toUnsigned(softMask[byteMaskIndex - maskStride]));
                byteMaskIndex++;
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                    toUnsigned(softMask[byteMaskIndex - maskStride]));
                byteMaskIndex++;
              }
            }
          }
          else
          {
            if (filterByte == 3)
            {
              if (rowsDecoded == 0)
              {
                // Average filter, first row: the first pixel is copied and later bytes add half
                // the left byte.
                data[byteIndex++] = decompressedData[1];
                data[byteIndex++] = decompressedData[2];
                data[byteIndex++] = decompressedData[3];
                data[byteIndex++] = decompressedData[4];
                data[byteIndex++] = decompressedData[5];
                data[byteIndex++] = decompressedData[6];
                softMask[byteMaskIndex++] = decompressedData[7];
                softMask[byteMaskIndex++] = decompressedData[8];

                boolean continueLoop = renderFlag;
                int i = 9;
                while (continueLoop || i < rgb48FilteredScanlineByteLength)
                {
                  for (int k = 0; k < 6; k++)
                  {
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) + toUnsigned(data[byteIndex - 6]) / 2);
                    byteIndex++;
                  }
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(softMask[byteMaskIndex - 2])) / 2);
                  byteMaskIndex++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(softMask[byteMaskIndex - 2])) / 2);
                  byteMaskIndex++;
                  continueLoop = false;
                }
              }
              else
              {
                // k walks bytes 1 to 6, the first pixel's colour. With no left neighbour, only
                // half the upper byte is added.
                for (int k = 1; k <= 6; k++)
                {
                  data[byteIndex] = (byte) (toUnsigned(decompressedData[k]) +
                      (toUnsigned(data[byteIndex - bytesPerUnfilteredStrip])) / 2);
                  byteIndex++;
                }
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[7]) +
                    (toUnsigned(softMask[byteMaskIndex - maskStride])) / 2);
                byteMaskIndex++;
                softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[8]) +
                    (toUnsigned(softMask[byteMaskIndex - maskStride])) / 2);
                byteMaskIndex++;
                boolean continueLoop = renderFlag;
                int i = 9;
                while (continueLoop || i < rgb48FilteredScanlineByteLength)
                {
                  for (int k = 0; k < 6; k++)
                  {
                    // Left and up are summed as ints, then halved. For example, 10 and 21 add 15.
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        (toUnsigned(data[byteIndex - bytesPerUnfilteredStrip]) + toUnsigned(data[byteIndex - 6])) / 2);
                    byteIndex++;
                  }
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(softMask[byteMaskIndex - maskStride]) +
                      toUnsigned(softMask[byteMaskIndex - 2])) /
                      2);
                  byteMaskIndex++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                      (toUnsigned(softMask[byteMaskIndex - maskStride]) +
                      toUnsigned(softMask[byteMaskIndex - 2])) /
                      2);
                  byteMaskIndex++;
                  continueLoop = false;
                }
              }
            }
            else
            {
              if (filterByte == 4)
              {
                if (rowsDecoded == 0)
                {
                  // Paeth filter, first row: paeth(left, 0, 0) is always left, so this decodes
                  // like sub.
                  data[byteIndex++] = decompressedData[1];
                  data[byteIndex++] = decompressedData[2];
                  data[byteIndex++] = decompressedData[3];
                  data[byteIndex++] = decompressedData[4];
                  data[byteIndex++] = decompressedData[5];
                  data[byteIndex++] = decompressedData[6];
                  softMask[byteMaskIndex++] = decompressedData[7];
                  softMask[byteMaskIndex++] = decompressedData[8];

                  boolean continueLoop = renderFlag;
                  int i = 9;
                  while (continueLoop || i < rgb48FilteredScanlineByteLength)
                  {
                    for (int k = 0; k < 6; k++)
                    {
                      data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                          toUnsigned(paeth(data[byteIndex - 6], (byte) 0, (byte) 0)));
                      byteIndex++;
                    }
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        toUnsigned(paeth(softMask[byteMaskIndex - 2], (byte) 0, (byte) 0)));
                    byteMaskIndex++;
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        toUnsigned(paeth(softMask[byteMaskIndex - 2], (byte) 0, (byte) 0)));
                    byteMaskIndex++;
                    continueLoop = false;
                  }
                }
                else
                {
                  // A later row's first pixel: paeth(0, up, 0) is always up.
                  for (int k = 1; k <= 6; k++)
                  {
                    data[byteIndex] = (byte) (toUnsigned(decompressedData[k]) +
                        toUnsigned(paeth((byte) 0, data[byteIndex - bytesPerUnfilteredStrip], (byte) 0)));
                    byteIndex++;
                  }
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[7]) +
                      toUnsigned(paeth((byte) 0, softMask[byteMaskIndex - maskStride], (byte) 0)));
                  byteMaskIndex++;
                  softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[8]) +
                      toUnsigned(paeth((byte) 0, softMask[byteMaskIndex - maskStride], (byte) 0)));
                  byteMaskIndex++;

                  boolean continueLoop = renderFlag;
                  int i = 9;
                  while (continueLoop || i < rgb48FilteredScanlineByteLength)
                  {
                    for (int k = 0; k < 6; k++)
                    {
                      // upLeft is one data row plus one pixel back.
                      data[byteIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                          toUnsigned(paeth(data[byteIndex - 6], data[byteIndex - bytesPerUnfilteredStrip],
                          data[byteIndex - bytesPerUnfilteredStrip - 6])));
                      byteIndex++;
                    }
                    // The mask neighbours are 2, maskStride and maskStride + 2 back.
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        toUnsigned(paeth(softMask[byteMaskIndex - 2], softMask[byteMaskIndex - maskStride],
                        softMask[byteMaskIndex - maskStride - 2])));
                    byteMaskIndex++;
                    softMask[byteMaskIndex] = (byte) (toUnsigned(decompressedData[i++]) +
                        toUnsigned(paeth(softMask[byteMaskIndex - 2], softMask[byteMaskIndex - maskStride],
                        softMask[byteMaskIndex - maskStride - 2])));
                    byteMaskIndex++;
                    continueLoop = false;
                  }
                }
              }
            }
          }
        }
      }
      ++rowsDecoded;
      continueProcessing = false;
    }

    // keep only the high byte of each 16-bit mask sample
    byte[] maskHighBytes = new byte[imageWidth * imageHeight];
    boolean continueLoop = renderFlag;
    int i = 0;
    while (continueLoop || i < maskHighBytes.length)
    {
      // Keeps the even-index byte of each mask pair. For example, 0x12 0x34 gives 0x12.
      maskHighBytes[i] = softMask[i * 2];
      i++;
      continueLoop = false;
    }
    // After this, getSoftMask returns width * height bytes.
    softMask = maskHighBytes;
  }

  // Decodes an obfuscated string constant.
  private static String xorDecode(char[] ca)
  {
    char key;
    // XORs each char in place with one of five fixed keys picked by the index modulo 5, so the key
    // sequence repeats every five chars.
    for (int i = 0, l = ca.length; i < l; i++)
    {
      switch (i % 5)
      {
        case 0:
          key = 86;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 106;
          break;
        case 3:
          key = 18;
          break;
        default:
          key = 31;
      }
      ca[i] = (char) (ca[i] ^ key);
    }
    // Interned, so equal decoded strings share one instance.
    return new String(ca).intern();
  }

  /**
   * Returns the string's chars. Only a one-char string has its char XORed with 0x1F; every other
   * length passes through unchanged.
   */
  private static char[] stringToChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      chars[0] = (char) (chars[0] ^ 0x1F);
    }
    return chars;
  }

  // Decodes 16-bit RGB rows (six bytes per pixel) into the data array.
  public byte[] decodeRows(byte[] inputData, int width, int height)
  {
    // null makes unfilterRow treat the first row's upper neighbours as zeros.
    byte[] previousRow = null;
    int bytesPerPixel = 6;
    // Six bytes per pixel: width * 6 + 1, and the whole filtered image, must fit in an int.
    checkDimensions(width, height, bytesPerPixel);
    // Shared read position in the inflated buffer. It starts at the first row's filter byte and is
    // advanced only by unfilterRow.
    CharStringCursor cursor = new CharStringCursor(0);
    // This local shadows the field until it is stored at the end.
    byte[] data = null;

    Inflater inflater = new Inflater();
    // Six bytes per pixel plus one filter byte per row. A 2 x 2 image gives 24 + 2 = 26.
    int expectedMaxLength = (bytesPerPixel * width * height) + height;
    inflater.setInput(inputData);
    byte[] out = new byte[expectedMaxLength];
    try
    {
      // A single inflate call fills the buffer. Bytes the stream does not supply stay zero.
      inflater.inflate(out);
    }
    catch (DataFormatException e)
    {
      throw new GeneratorException(errorPrefix + e);
    }

    int pos = 0;
    data = new byte[bytesPerPixel * width * height];
    // One unfilterRow call per row, in order, because each row needs the one returned before it.
    for (int y = 0; y < height; y++)
    {
      // width goes into the startOfUnfilteredRow slot, so each returned row is width * 6 bytes.
      byte[] rowData = unfilterRow(out, y, bytesPerPixel, previousRow, width, cursor);
      previousRow = rowData;
      boolean renderFlag = RenderFlags.enabled;
      int k = 0;
      // Handles one pixel (three two-byte samples) per pass. With the flag on, the body runs once
      // before the test.
      while (renderFlag || k < rowData.length)
      {
        // Joins a big-endian pair: the signed high byte shifted left 8, plus the unsigned low
        // byte.
        int x1 = rowData[k++] << 8;
        x1 += toUnsigned(rowData[k++]);
        int x2 = rowData[k++] << 8;
        x2 += toUnsigned(rowData[k++]);
        int x3 = rowData[k++] << 8;
        x3 += toUnsigned(rowData[k++]);
        // Splitting back writes the same two bytes. For example, 0xFF 0x01 gives x1 = -255;
        // (byte)(x1 >> 8) is 0xFF and (byte) x1 is 0x01.
        data[pos++] = (byte) (x1 >> 8);
        data[pos++] = (byte) x1;
        data[pos++] = (byte) (x2 >> 8);
        data[pos++] = (byte) x2;
        data[pos++] = (byte) (x3 >> 8);
        data[pos++] = (byte) x3;
        renderFlag = false;
      }
    }
    // Also stored in the field, so getData returns it. softMask keeps whatever it held before.
    this.data = data;
    return data;
  }

  /**
   * Returns the field's array itself, so changes made by the caller show up here.
   */
  public byte[] getData()
  {
    return data;
  }

  /**
   * Returns the field's array itself. After decodeTwoChannels or decodeRgb48 it has one byte per
   * pixel, and it is null when only decodeRows has run.
   */
  public byte[] getSoftMask()
  {
    return softMask;
  }
}
