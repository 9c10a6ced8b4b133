/*
 * Turns one TIFF image directory into a Flate-compressed PDF image XObject, with an optional soft
 * mask and an optional palette stream. All the parsing happens in the constructor. It checks the
 * bit depths, size and photometric interpretation, reads the strip tags and unpacks each strip
 * into one pixel buffer. Any single extra channel in the strips is split off from the colour bytes
 * into a separate alpha buffer. Both buffers are deflated and kept in fields, which draw later
 * writes as the image object, then the mask object, then the palette object.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.ByteDecoder;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.zip.Deflater;

public class TiffImageXObject extends PdfImageBase
{
	/**
	 * Deflated colour samples, as built by the constructor; draw writes it as the main image
	 * stream.
	 */
	private byte[] imageData;
	/**
	 * Deflated alpha samples; it stays null unless an extra channel is present and its interleave
	 * value is nonzero, and draw writes the SMask entry and object only when it is set.
	 */
	private byte[] smaskData;
	/**
	 * Raw colour map bytes read from tag 320, written unfiltered as its own stream; draw derives
	 * the Indexed high value from its length divided by three.
	 */
	private byte[] palette;

	/**
	 * Exception texts chosen by index at each rejection point: 0 for general invalid data, 1 for
	 * mixed bit depths, 2 for photometric 6, 3 for 32-bit samples, 4 for a wrong extra-channel
	 * count and 5 for photometric 4 or an extra channel the code can't handle.
	 */
	private static String[] messages = {decodeText(splitChars("")),decodeText(splitChars("")),decodeText(splitChars("")),decodeText(splitChars("")),decodeText(splitChars("")),decodeText(splitChars(""))};

	/**
	 * Name bytes that draw writes as dictionary keys or values: the predictor key before the value
	 * 2, the filter name inside the Filter array, the SMask key before its reference, and the
	 * three decode keys in the mask dictionary when hasAlpha is set.
	 */
	private static byte[] predictorKey = new byte[]{};
	private static byte[] flateFilterName =  new byte[]{};
	private static byte[] grayDecodeKey =  new byte[]{};
	private static byte[] rgbDecodeKey =  new byte[]{};
	private static byte[] indexedDecodeKey =  new byte[]{};
	private static byte[] smaskKey =  new byte[]{};

	/**
	 * Directory reader positioned with moveTo(tag) before each read; the constructor relies on it
	 * for tag values and strip bytes.
	 */
	private TiffIfd ifd;
	private int rowsPerStrip;
	/**
	 * Set when tag 317 (Predictor) equals 2; draw then adds the predictor entry to DecodeParms.
	 */
	private boolean usePredictor;
	/**
	 * Colour samples per pixel, not counting an extra channel, derived from the photometric value.
	 */
	private int componentCount;
	private boolean hasAlpha;
	private TiffImageData tiffData;

	/**
	 * Reads and checks the tags first, then picks the component count, unpacks the strips and
	 * compresses last, because the buffer sizes depend on both the component count and the rows
	 * per strip.
	 */
	public TiffImageXObject(TiffImageData tiffData, TiffIfd ifd)
	{
		this.smaskData = null;
		this.imageData = null;
		this.hasAlpha = false;
		this.palette = null;
		this.ifd = ifd;
		this.tiffData = tiffData;

		// Samples of 32 bits are rejected before any tag is read.
		if (tiffData.getBitsPerSample()[0] == 32)
		{
			throw new ImageParsingException(messages[3]);
		}

		int bps = tiffData.getBitsPerSample()[0];
		// Every channel must share the first channel's depth, since bps and getBitsPerSample()[0]
		// stand for all channels from here on.
		for (int k = 1; k < tiffData.getBitsPerSample().length; k++)
		{
			if (tiffData.getBitsPerSample()[k] != bps)
			{
				throw new ImageParsingException(messages[1]);
			}
		}

		if (tiffData.getWidth() <= 0 || tiffData.getHeight() <= 0)
		{
			throw new ImageParsingException(messages[0]);
		}

		// Palette images need a second PDF object to hold the colour map stream.
		if (tiffData.getPhotometric() == 3)
		{
			tiffData.setRequiredPdfObjects(2);
		}

		// Tag 266 (FillOrder) with value 2 means the bits in each byte run lowest bit first, so
		// each strip is bit-reversed before it is decoded.
		boolean reverseOrder = ifd.moveTo(266) && ifd.readShort() == 2;

		int[] offsets = null;
		if (ifd.moveTo(273))
		{
			offsets = ifd.readIntOrShortArray();
		}

		this.rowsPerStrip = 0;
		if (ifd.moveTo(278))
		{
			this.rowsPerStrip = ifd.readShortOrLong();
		}

		int[] sizes = null;
		if (ifd.moveTo(279))
		{
			sizes = ifd.readIntOrShortArray();
		}

		if (ifd.moveTo(317))
		{
			this.usePredictor = (ifd.readShort() == 2);
		}

		if (ifd.moveTo(320))
		{
			this.palette = ifd.readInterleavedBytes();
		}

		// StripOffsets is the only strip tag that must be present; without StripByteCounts,
		// stripLength reads each strip to the end of the stream.
		if (offsets == null)
		{
			throw new ImageParsingException(messages[0]);
		}

		// A missing, zero or oversized RowsPerStrip treats the whole image as one strip, and it
		// also keeps the later height % rowsPerStrip from dividing by zero.
		if (this.rowsPerStrip <= 0 || this.rowsPerStrip > tiffData.getHeight())
		{
			this.rowsPerStrip = tiffData.getHeight();
		}

		// Photometric values 0, 1 and 3 give one colour sample, 2 and 8 give three, and 5 gives
		// four; 4, 6 and any other value are rejected.
		switch (tiffData.getPhotometric())
		{
			case 0:
				this.componentCount = 1;
				break;
			case 1:
				this.componentCount = 1;
				break;
			case 2:
				this.componentCount = 3;
				break;
			case 3:
				this.componentCount = 1;
				break;
			case 4:
				throw new ImageParsingException(messages[5]);
			case 5:
				this.componentCount = 4;
				break;
			case 6:
			{
				throw new ImageParsingException(messages[2]);
			}
			case 8:
				this.componentCount = 3;
				break;
			default:
				throw new ImageParsingException(messages[0]);
		}

		byte[] buffer = null;
		int index = 0;

		// More samples than colour components means there is an extra channel; only RGB, CMYK and
		// BlackIsZero may carry one, and there must be exactly one.
		if (this.componentCount < tiffData.getSamplesPerPixel())
		{
			if (tiffData.getPhotometric() != 2 && tiffData.getPhotometric() != 5 && tiffData.getPhotometric() != 1)
			{
				throw new ImageParsingException(messages[5]);
			}

			int extraChannels = tiffData.getSamplesPerPixel() - this.componentCount;
			if (extraChannels != 1)
			{
				throw new ImageParsingException(messages[4]);
			}

			int interleaveType = 0;
			if (ifd.moveTo(338))
			{
				interleaveType = ifd.readShort();
			}
			int extraSampleCount = ifd.readShort();
			// hasAlpha is set only when the short read here equals 1; draw uses it to choose which
			// decode key goes in the mask dictionary.
			if (extraSampleCount == 1)
			{
				this.hasAlpha = true;
			}

			byte alphaChannel[] = null;
			buffer = null;
			// The pixel count is taken as a long so the size products overflow only inside
			// checkedLength, which turns them into a rejection.
			long pixelCount = (long) tiffData.getWidth() * tiffData.getHeight();

			if (tiffData.getPhotometric() == 2)
			{
				if (tiffData.getBitsPerSample()[0] == 16)
				{
					alphaChannel = new byte[checkedLength(pixelCount * 2)];
					buffer = new byte[checkedLength(pixelCount * 2 * 3 * 2)];
				}
				else if (tiffData.getBitsPerSample()[0] == 8)
				{
					// For 8-bit RGB at 10×4 the pixel count is 40, which gives 40 alpha bytes and
					// 120 colour bytes.
					alphaChannel = new byte[checkedLength(pixelCount)];
					buffer = new byte[checkedLength(pixelCount * 3)];
				}

			}
			else if (tiffData.getPhotometric() == 1)
			{
				if (tiffData.getBitsPerSample()[0] == 8)
				{
					alphaChannel = new byte[checkedLength(pixelCount)];
					buffer = new byte[checkedLength(pixelCount * 2)];
				}
			}
			else if (tiffData.getPhotometric() == 5)
			{
				if (tiffData.getBitsPerSample()[0] == 16)
				{
					alphaChannel = new byte[checkedLength(pixelCount * 2)];
					buffer = new byte[checkedLength(pixelCount * 2 * 4 * 2)];
				}
				else if (tiffData.getBitsPerSample()[0] == 8)
				{
					alphaChannel = new byte[checkedLength(pixelCount)];
					buffer = new byte[checkedLength(pixelCount * 4)];
				}
			}

			int alphaIndex = 0;
			int bufferIndex = 0;

			for (int stripIndex = 0; stripIndex < offsets.length; stripIndex++)
			{
				int samplesPerPixel = tiffData.getSamplesPerPixel();
				byte[] bytes = new byte[stripLength(ifd, offsets, sizes, stripIndex)];

				ifd.copyBytes(offsets[stripIndex], bytes, 0, bytes.length);

				if (reverseOrder)
				{
					super.reverseBitOrder(bytes);
				}

				ByteDecoder decoder;
				// A last strip that is short holds height % rowsPerStrip rows: with height 10 and
				// 4 rows per strip it holds 2 rows, so its byte count is width × 2 ×
				// samplesPerPixel.
				if (stripIndex == offsets.length - 1 && tiffData.getHeight() % this.rowsPerStrip != 0)
				{
					decoder =
							new ByteDecoder(bytes, tiffData.getWidth() * (tiffData.getHeight() % this.rowsPerStrip)
									* samplesPerPixel);
				}
				else
				{
					decoder = new ByteDecoder(bytes, tiffData.getWidth() * this.rowsPerStrip * samplesPerPixel);
				}

				byte[] decodedData = decoder.getData();

				// The RGB samples are interleaved as R,G,B,A per pixel; three bytes go to the
				// colour buffer and one to the alpha buffer, and the loop stops when either the
				// decoded data or the alpha buffer runs out.
				if (tiffData.getPhotometric() == 2)
				{
					int componentIndex = 0;
					while (componentIndex < decodedData.length && alphaIndex < alphaChannel.length)
					{
						buffer[bufferIndex++] = decodedData[componentIndex++];
						buffer[bufferIndex++] = decodedData[componentIndex++];
						buffer[bufferIndex++] = decodedData[componentIndex++];
						alphaChannel[alphaIndex++] = decodedData[componentIndex++];
					}
				}
				else if (tiffData.getPhotometric() == 1)
				{
					// BlackIsZero with alpha is interleaved as gray,alpha pairs.
					int componentIndex = 0;
					while (componentIndex < decodedData.length && alphaIndex < alphaChannel.length)
					{
						buffer[bufferIndex++] = decodedData[componentIndex++];
						alphaChannel[alphaIndex++] = decodedData[componentIndex++];
					}
				}
				else if (tiffData.getPhotometric() == 5)
				{
					if (tiffData.getBitsPerSample()[0] == 8)
					{
						int componentIndex = 0;
						// With interleave value 0 the fifth byte of each pixel is stepped over and
						// no alpha is kept, so no soft mask is produced for this case.
						if (interleaveType == 0)
						{
							// keep the four colour bytes, skip the extra sample
							while (componentIndex < decodedData.length)
							{
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								componentIndex++;
							}
						}
						else
						{
							while (componentIndex < decodedData.length)
							{
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];

								alphaChannel[alphaIndex++] = decodedData[componentIndex++];
							}
						}
					}
					else if (tiffData.getBitsPerSample()[0] == 16)
					{
						// 16-bit CMYK pixels are ten bytes: eight colour bytes, then two
						// extra-sample bytes that are either skipped or copied to the alpha
						// buffer.
						if (interleaveType == 0)
						{
							int componentIndex = 0;
							while (componentIndex < decodedData.length)
							{
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								componentIndex += 2;
							}
						}
						else
						{
							int componentIndex = 0;
							while (componentIndex < decodedData.length && alphaIndex < alphaChannel.length)
							{
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];

								buffer[bufferIndex++] = decodedData[componentIndex++];
								buffer[bufferIndex++] = decodedData[componentIndex++];

								alphaChannel[alphaIndex++] = decodedData[componentIndex++];
								alphaChannel[alphaIndex++] = decodedData[componentIndex++];

							}
						}
					}

				}
			}
			// index counts the colour bytes actually written and limits how much of the buffer is
			// compressed.
			index = bufferIndex;
			// A mask is built only when the interleave value is nonzero, and a second PDF object
			// is then recorded as required.
			if (interleaveType != 0)
			{
				this.smaskData = compress(alphaChannel, 0, alphaChannel.length);
				tiffData.setRequiredPdfObjects(2);
			}
		}
		else
		{
			long pixelCount = (long) tiffData.getWidth() * tiffData.getHeight();
			if (tiffData.getBitsPerSample()[0] == 8)
			{
				buffer = new byte[checkedLength(pixelCount * this.componentCount)];
			}
			else if (tiffData.getBitsPerSample()[0] == 16)
			{
				buffer = new byte[checkedLength(pixelCount * this.componentCount * 2)];
			}
			else if (tiffData.getBitsPerSample()[0] == 1)
			{
				// One-bit rows are padded to whole bytes: a width of 10 needs 10/8 = 1 byte plus 1
				// for the leftover bits, so 2 bytes per row.
				int dw = tiffData.getWidth() / 8;

				if (tiffData.getWidth() % 8 != 0)
				{
					dw++;
				}
				buffer = new byte[checkedLength((long) dw * tiffData.getHeight())];
			}
			else if (tiffData.getBitsPerSample()[0] == 4)
			{
				// Four-bit data packs two pixels per byte, so 10×3 single-component pixels need
				// 30/2 = 15 bytes.
				buffer = new byte[checkedLength(pixelCount / 2 * this.componentCount)];
			}

			for (int stripIndex = 0; stripIndex < offsets.length; stripIndex++)
			{
				byte[] bytes = new byte[stripLength(ifd, offsets, sizes, stripIndex)];

				ifd.copyBytes(offsets[stripIndex], bytes, 0, bytes.length);

				if (reverseOrder)
				{
					super.reverseBitOrder(bytes);
				}

				ByteDecoder decoder = null;

				if (stripIndex == offsets.length - 1 && tiffData.getHeight() % this.rowsPerStrip != 0)
				{
					if (tiffData.getBitsPerSample()[0] == 8)
					{
						decoder =
								new ByteDecoder(bytes, tiffData.getWidth() * (tiffData.getHeight() % this.rowsPerStrip)
										* this.componentCount);
					}
					else if (tiffData.getBitsPerSample()[0] == 16)
					{
						decoder =
								new ByteDecoder(bytes, tiffData.getWidth() * (tiffData.getHeight() % this.rowsPerStrip)
										* this.componentCount * 2);
					}
					else if (tiffData.getBitsPerSample()[0] == 1)
					{
						int dw = tiffData.getWidth() / 8;

						if (tiffData.getWidth() % 8 != 0)
						{
							dw++;
						}
						decoder =
								new ByteDecoder(bytes, dw * this.rowsPerStrip);
					}
					else if (tiffData.getBitsPerSample()[0] == 4)
					{
						decoder =
								new ByteDecoder(bytes, tiffData.getWidth()
										/ 2
										* (tiffData.getHeight() % this.rowsPerStrip) * this.componentCount);
					}
				}
				else
				{
					if (tiffData.getBitsPerSample()[0] == 8)
					{
						decoder = new ByteDecoder(bytes, tiffData.getWidth() * this.rowsPerStrip * this.componentCount);
					}
					else if (tiffData.getBitsPerSample()[0] == 16)
					{
						decoder =
								new ByteDecoder(bytes, tiffData.getWidth() * this.rowsPerStrip * this.componentCount * 2);
					}
					else if (tiffData.getBitsPerSample()[0] == 1)
					{
						int dw = tiffData.getWidth() / 8;

						if (tiffData.getWidth() % 8 != 0)
						{
							dw++;
						}
						decoder = new ByteDecoder(bytes, dw * this.rowsPerStrip);
					}
					else if (tiffData.getBitsPerSample()[0] == 4)
					{
						decoder =
								new ByteDecoder(bytes, tiffData.getWidth() / 2 * this.rowsPerStrip * this.componentCount);
					}
				}

				// The copy is clamped to the space left in the buffer, so more decoded data than
				// the buffer holds is cut off instead of overflowing; index then advances to the
				// next free byte.
				int length = Math.min(decoder.getLength(), buffer.length - index);
				System.arraycopy(decoder.getData(), 0, buffer, index, length);
				index += length;
			}
		}
		// For 16-bit subfile images the two bytes of each sample are swapped before compression,
		// and only the first index bytes of the swapped copy are compressed.
		if (tiffData.isSubFile() && bps == 16)
		{
			// swap the two bytes of every 16-bit sample
			byte[] reordeded = new byte[buffer.length];

			for (int i = 0; i < buffer.length; i += 2)
			{
				reordeded[i] = buffer[i + 1];
				reordeded[i + 1] = buffer[i];
			}

			this.imageData = compress(reordeded, 0, index);
		}
		else
		{
			this.imageData = compress(buffer, 0, index);
		}
	}

	/**
	 * Turns a long byte count into an array length, rejecting negative values and any size above
	 * Integer.MAX_VALUE; for example, 50000×50000 = 2,500,000,000 is rejected.
	 */
	private static int checkedLength(long length)
	{
		if (length < 0 || length > Integer.MAX_VALUE)
		{
			throw new ImageParsingException(messages[0]);
		}
		return (int) length;
	}

	/**
	 * Returns how many bytes to read for one strip: its StripByteCounts entry clamped to the bytes
	 * left after its offset, or everything to the end of the stream when there are no counts. For
	 * example, a stream of 1000 bytes, an offset of 900 and a count of 200 give 100.
	 */
	private static int stripLength(TiffIfd ifd, int[] offsets, int[] sizes, int stripIndex)
	{
		int streamLength = ifd.getStreamLength();
		int offset = offsets[stripIndex];
		if (offset < 0 || offset > streamLength || (sizes != null && stripIndex >= sizes.length))
		{
			throw new ImageParsingException(messages[0]);
		}
		if (sizes == null)
		{
			return streamLength - offset;
		}
		if (sizes[stripIndex] < 0)
		{
			throw new ImageParsingException(messages[0]);
		}
		return Math.min(sizes[stripIndex], streamLength - offset);
	}

	/**
	 * Deflates the given range in a single deflate call into a buffer sized at length × 1.002 + 12
	 * (1014 bytes for 1000 bytes of input), then returns a copy trimmed to the bytes produced.
	 */
	private byte[] compress(byte[] data, int offset, int length)
	{
		Deflater deflater = new Deflater();
		deflater.setInput(data, offset, length);
		deflater.finish();
		byte[] buffer = new byte[(int) (length * 1.002f + 12)];
		int numOfBytes = deflater.deflate(buffer);
		byte[] deflatedData = new byte[numOfBytes];
		System.arraycopy(buffer, 0, deflatedData, 0, numOfBytes);
		return deflatedData;
	}

	/**
	 * XORs each char in place with a key chosen by its position mod 5, then returns the result as
	 * an interned string.
	 */
	private static String decodeText(char[] encodedChars){
		for (int i = 0, e = encodedChars.length; i < e; i++) {
			char c = encodedChars[i];
			int k;
			switch (i % 5){
				case 0:
					k = 3;
					break;
				case 1:
					k = '9';
					break;
				case 2:
					k = '`';
					break;
				case 3:
					k = '3';
					break;
				default:
					k = 'a';
			}
			encodedChars[i] = (char) (c ^ k);
		}
		return new String(encodedChars).intern();
	}

	/**
	 * Converts the string to a char array and XORs a lone char with 'a' before decodeText applies
	 * its own key.
	 */
	private static char[] splitChars(String encodedString){
		char[] chars = encodedString.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'a';
		return chars;
	}

	@Override
	public void draw(DocumentWriter writer)
	{
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(text_Type);
		writer.writeName(text_XObject);
		writer.writeName(text_Subtype);
		writer.writeName(text_Image);

		// Interpolate is written only when it is true, so images that don't ask for it get no
		// entry.
		if (tiffData.getInterpolate())
		{
			writer.writeName(text_Interpolate);
			writer.writeBoolean(true);
		}

		writer.writeName(text_Width);
		writer.writeNumber(tiffData.getWidth());
		writer.writeName(text_Height);
		writer.writeNumber(tiffData.getHeight());
		writer.writeName(text_BitsPerComponent);
		writer.writeNumber(tiffData.getBitsPerSample()[0]);

		// Each photometric case writes its colour space and a DecodeParms array holding one
		// dictionary with Columns, plus Colors for multi-component spaces and the predictor entry
		// when usePredictor is set; any other value throws.
		switch (tiffData.getPhotometric())
		{
			case 0:
				// WhiteIsZero images get a Decode of [1 0] over DeviceGray, so that a sample value
				// of 0 is shown as white.
				writer.writeName(text_Decode);
				writer.writeArrayOpen();
				writer.writeNumber1();
				writer.writeNumber0();
				writer.writeArrayClose();
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceGray);
				writer.writeName(text_DecodeParms);
				writer.writeArrayOpen();
				writer.writeDictionaryOpen();
				if (this.usePredictor)
				{
					writer.writeName(predictorKey);
					writer.writeNumber(2);
				}
				writer.writeName(text_Columns);
				writer.writeNumber(tiffData.getWidth());
				writer.writeDictionaryClose();
				writer.writeArrayClose();
				break;
			case 1:
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceGray);
				writer.writeName(text_DecodeParms);
				writer.writeArrayOpen();
				writer.writeDictionaryOpen();
				if (this.usePredictor)
				{
					writer.writeName(predictorKey);
					writer.writeNumber(2);
				}
				writer.writeName(text_Columns);
				writer.writeNumber(tiffData.getWidth());
				writer.writeDictionaryClose();
				writer.writeArrayClose();
				break;
			case 2:
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceRGB);
				writer.writeName(text_DecodeParms);
				writer.writeArrayOpen();
				writer.writeDictionaryOpen();
				if (this.usePredictor)
				{
					writer.writeName(predictorKey);
					writer.writeNumber(2);
				}
				writer.writeName(text_Colors);
				writer.writeNumber(3);
				writer.writeName(text_Columns);
				writer.writeNumber(tiffData.getWidth());
				writer.writeDictionaryClose();
				writer.writeArrayClose();
				break;
			case 3:
				writer.writeName(text_ColorSpace);
				writer.writeArrayOpen();
				writer.writeName(text_Indexed);
				writer.writeName(text_DeviceRGB);
				// The Indexed high value is the number of palette entries minus one; for example,
				// a 768-byte colour map gives 768/3 − 1 = 255.
				writer.writeNumber((this.palette.length / 3) - 1);
				writer.writeReference(writer.getObjectNumber(1));
				writer.writeArrayClose();
				writer.writeName(text_DecodeParms);
				writer.writeArrayOpen();
				writer.writeDictionaryOpen();
				if (this.usePredictor)
				{
					writer.writeName(predictorKey);
					writer.writeNumber(2);
				}
				writer.writeName(text_Columns);
				writer.writeNumber(tiffData.getWidth());
				writer.writeDictionaryClose();
				writer.writeArrayClose();
				break;
			case 5:
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceCMYK);
				writer.writeName(text_DecodeParms);
				writer.writeArrayOpen();
				writer.writeDictionaryOpen();
				if (this.usePredictor)
				{
					writer.writeName(predictorKey);
					writer.writeNumber(2);
				}
				writer.writeName(text_Colors);
				writer.writeNumber(4);
				writer.writeName(text_Columns);
				writer.writeNumber(tiffData.getWidth());
				writer.writeDictionaryClose();
				writer.writeArrayClose();
				break;
			case 8:
				writer.writeName(text_ColorSpace);
				writer.writeName(text_Lab);
				writer.writeName(text_DecodeParms);
				writer.writeArrayOpen();
				writer.writeDictionaryOpen();
				if (this.usePredictor)
				{
					writer.writeName(predictorKey);
					writer.writeNumber(2);
				}
				writer.writeName(text_Colors);
				writer.writeNumber(3);
				writer.writeName(text_Columns);
				writer.writeNumber(tiffData.getWidth());
				writer.writeDictionaryClose();
				writer.writeArrayClose();
				break;
			default:
				throw new ImageParsingException(messages[0]);
		}

		// The SMask entry refers to the object that draw writes right after this one, and it is
		// present only when alpha data was built.
		if (this.smaskData != null)
		{
			writer.writeName(smaskKey);
			writer.writeReference(writer.getObjectNumber(1));
		}

		writer.writeName(text_Filter);
		writer.writeArrayOpen();
		writer.writeName(flateFilterName);
		writer.writeArrayClose();
		writer.writeName(text_Length);
		writer.writeLength(this.imageData.length);
		writer.writeDictionaryClose();
		writer.writeStream(this.imageData, this.imageData.length);
		writer.writeEndObject();

		if (this.smaskData != null)
		{
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(text_Type);
			writer.writeName(text_XObject);
			writer.writeName(text_Subtype);
			writer.writeName(text_Image);
			writer.writeName(text_Width);
			writer.writeNumber(tiffData.getWidth());
			writer.writeName(text_Height);
			writer.writeNumber(tiffData.getHeight());
			writer.writeName(text_BitsPerComponent);
			// The mask is always described as 8 bits per component in DeviceGray, whatever the bit
			// depth of the colour data.
			writer.writeNumber(8);
			writer.writeName(text_ColorSpace);
			writer.writeName(text_DeviceGray);
			// For BlackIsZero sources the mask gets a Decode of [1 0], which maps its sample
			// values in reverse.
			if (tiffData.getPhotometric() == 1)
			{
				writer.writeName(text_Decode);
				writer.writeArrayOpen();
				writer.writeNumber1();
				writer.writeNumber0();
				writer.writeArrayClose();
			}

			if (this.hasAlpha)
			{
				switch (tiffData.getPhotometric())
				{
					case 0:
						writer.writeName(grayDecodeKey);
						break;
					case 1:
						writer.writeName(grayDecodeKey);
						break;
					case 2:
						writer.writeName(rgbDecodeKey);
						break;
					case 3:
						writer.writeName(rgbDecodeKey);
						break;
					case 5:
						writer.writeName(indexedDecodeKey);
						break;
					case 8:
						writer.writeName(rgbDecodeKey);
						break;
				}
			}
			writer.writeName(text_Filter);
			writer.writeArrayOpen();
			writer.writeName(flateFilterName);
			writer.writeArrayClose();
			writer.writeName(text_Length);
			writer.writeLength(this.smaskData.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.smaskData, this.smaskData.length);
			writer.writeEndObject();
		}

		// The palette goes out as an unfiltered stream whose Length is the raw colour map size.
		if (this.palette != null)
		{
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(text_Length);
			writer.writeLength(this.palette.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.palette, this.palette.length);
			writer.writeEndObject();
		}
	}

}
