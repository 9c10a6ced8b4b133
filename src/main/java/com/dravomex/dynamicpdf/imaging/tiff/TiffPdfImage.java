/*
 * Turns one TIFF directory's strip data into a PDF image XObject. The constructor validates sample
 * sizes and reads fill order, strip offsets, byte counts and any color map through the TiffIfd
 * cursor, then concatenates the strips into one buffer. When one extra sample follows the color
 * samples, it splits each pixel into color bytes and a separate alpha plane. draw then writes the
 * image object, followed by a soft-mask object and a palette object when those were built.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffPdfImage extends PdfImageBase {

	/**
	 * Built once in the static block; each throw site picks its message by index.
	 */
	private static String[] messages;

	private static final String STRIP_ERROR = "Invalid TIFF image data.";

	static {
		messages = new String[] { decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")),
				decode(toChars("")) };
	}

	private static byte grayNameBytes[] = {};

	private static byte indexedNameBytes[] = {};

	private static byte cmykNameBytes[] = {};

	private static byte smaskName[] = {};

	/**
	 * Stays null unless the pixels carried an extra sample; draw tests it to decide whether to
	 * write the soft mask.
	 */
	private byte[] smaskData = null;

	private TiffImageData imageSource;

	private byte[] imageData = null;

	private int colorComponents;

	/**
	 * Holds one byte per channel, R G B for each palette entry, as produced by
	 * readInterleavedBytes.
	 */
	private byte[] paletteData = null;

	private boolean horizontalPredictor = false;

	public TiffPdfImage(TiffImageData imageData, TiffIfd tiffIfd) {
		this.imageSource = imageData;
		int reverseBits = 0;
		int fillOrder = 0;
		int[] strips = null;
		int[] lengths = null;
		// Only the first sample size is tested against 32, but the loop then requires every other
		// sample to match it, so 8,8,16 is rejected.
		if (imageData.getBitsPerSample()[0] == 32) {
			throw new ImageParsingException(messages[3]);
		}
		int bitsPerSample = imageData.getBitsPerSample()[0];
		int sampleIndex = 1;
		if (PdfImageBase.altFlow || sampleIndex < imageData.getBitsPerSample().length) {
			do {
				if (imageData.getBitsPerSample()[sampleIndex] != bitsPerSample) {
					throw new ImageParsingException(messages[5]);
				}
			} while (++sampleIndex < imageData.getBitsPerSample().length);
		}
		// Palette images write a separate color map object, so two PDF objects are declared, here
		// and again in the switch below.
		if (imageData.getPhotometric() == 3) {
			imageData.setRequiredPdfObjects(2);
		}
		// Tag 266 is FillOrder; value 2 stores bits least significant first, so the buffer is
		// bit-reversed once all strips are read.
		if (tiffIfd.moveTo(266)) {
			fillOrder = tiffIfd.readShort();
			if (fillOrder == 2) {
				reverseBits = 1;
			}
		}
		// Tags 273 and 279 are StripOffsets and StripByteCounts, each SHORT or LONG; tag 320 is
		// ColorMap.
		if (tiffIfd.moveTo(273)) {
			strips = tiffIfd.readIntOrShortArray();
		}
		if (tiffIfd.moveTo(279)) {
			lengths = tiffIfd.readIntOrShortArray();
		}
		if (tiffIfd.moveTo(320)) {
			this.paletteData = tiffIfd.readInterleavedBytes();
		}
		// colorComponents counts the color samples per pixel: 1 for grayscale and palette, 3 for
		// RGB and CIELab, 4 for CMYK.
		switch (imageData.getPhotometric()) {
			case 0:
			case 1:
				this.colorComponents = 1;
				break;
			case 2:
				this.colorComponents = 3;
				break;
			case 3:
				imageData.setRequiredPdfObjects(2);
				this.colorComponents = 1;
				break;
			case 4:
				throw new ImageParsingException(messages[2]);
			case 5:
				this.colorComponents = 4;
				break;
			case 6:
				throw new ImageParsingException(messages[1]);
			case 8:
				this.colorComponents = 3;
				break;
			default:
				throw new ImageParsingException(messages[0]);
		}

		// Both tables must exist, and every offset needs a byte count.
		if (strips == null || lengths == null || strips.length > lengths.length) {
			throw new ImageParsingException(STRIP_ERROR);
		}
		// Summing in a long and capping at the int stream length keeps the later int cast of total
		// in range. A negative count, such as a 32-bit count at or above 2^31, is rejected first.
		int streamLength = tiffIfd.getStreamLength();
		long total = 0;
		int stripIndex = 0;
		if (PdfImageBase.altFlow || stripIndex < lengths.length) {
			do {
				if (lengths[stripIndex] < 0) {
					throw new ImageParsingException(STRIP_ERROR);
				}
				total += lengths[stripIndex];
			} while (++stripIndex < lengths.length);
		}
		if (total > streamLength) {
			throw new ImageParsingException(STRIP_ERROR);
		}
		byte[] buffer = new byte[(int) total];

		int offset = 0;
		stripIndex = 0;
		if (PdfImageBase.altFlow || stripIndex < strips.length) {
			do {
				// The long sum catches offset plus length beyond Integer.MAX_VALUE. Strips are
				// appended in table order, so strip 1 begins right where strip 0 ends in buffer.
				if (strips[stripIndex] < 0
						|| (long) strips[stripIndex] + lengths[stripIndex] > streamLength) {
					throw new ImageParsingException(STRIP_ERROR);
				}
				tiffIfd.copyBytes(strips[stripIndex], buffer, offset, lengths[stripIndex]);
				offset += lengths[stripIndex];
			} while (++stripIndex < strips.length);
		}

		if (reverseBits != 0) {
			super.reverseBitOrder(buffer);
		}
		// Extra samples are accepted only for RGB and CMYK, only one of them, and only when tag
		// 338 (ExtraSamples) is present and non-zero.
		if (this.colorComponents < imageData.getSamplesPerPixel()) {
			if ((imageData.getPhotometric() != 2)
					&& (imageData.getPhotometric() != 5)) {
				throw new ImageParsingException(messages[7]);
			}
			if (imageData.getSamplesPerPixel() - this.colorComponents != 1) {
				throw new ImageParsingException(messages[6]);
			}
			if ((!tiffIfd.moveTo(338))
					|| (tiffIfd.readShort() == 0)) {
				throw new ImageParsingException(messages[4]);
			}
			if (tiffIfd.readShort() == 1) {
				this.horizontalPredictor = true;
			}
			imageData.setRequiredPdfObjects(2);

			// A 20000×20000 16-bit image is 4e8 pixels × 8 = 3.2e9 bytes, over Integer.MAX_VALUE,
			// so it is rejected; at 8 bits it needs 1.6e9 bytes and passes.
			long pixelCount = (long) imageData.getWidth() * imageData.getHeight();
			int bytesPerPixel = (bitsPerSample == 16) ? 8 : 4;
			if (imageData.getWidth() < 0 || imageData.getHeight() < 0
					|| pixelCount * bytesPerPixel > Integer.MAX_VALUE) {
				throw new ImageParsingException(STRIP_ERROR);
			}

			// the bytes of a 16-bit sample swap places in a little-endian file
			int swap = imageData.isSubFile() ? 1 : 0;
			// XOR with 1 flips the lowest index bit, so bytes land at 1,0,3,2,… and swap within
			// each pair; with swap 0 the indexes are unchanged.
			if (imageData.getPhotometric() != 2) {
				// Only RGB (2) and CMYK (5) get this far, so this branch handles CMYK: four color
				// samples plus alpha per pixel.
				int pixels = imageData.getWidth()
						* imageData.getHeight();
				if (bitsPerSample == 16) {
					// 16-bit CMYK with alpha takes 10 source bytes per pixel, 8 for color and 2
					// for alpha. A 2×1 image needs a 20-byte buffer and two passes, giving 16
					// color bytes and 4 mask bytes; a short buffer ends the loop early and leaves
					// the remaining bytes zero.
					this.smaskData = new byte[pixels * 2];
					this.imageData = new byte[this.smaskData.length * 4];
					int mask = 0;
					int src = 0;
					int dst = 0;
					if (PdfImageBase.altFlow
							|| ((src + 10 <= buffer.length) && (mask < this.smaskData.length))) {
						do {
							this.imageData[(dst++) ^ swap] = buffer[(src++)];
							this.imageData[(dst++) ^ swap] = buffer[(src++)];
							this.imageData[(dst++) ^ swap] = buffer[(src++)];
							this.imageData[(dst++) ^ swap] = buffer[(src++)];

							this.imageData[(dst++) ^ swap] = buffer[(src++)];
							this.imageData[(dst++) ^ swap] = buffer[(src++)];
							this.imageData[(dst++) ^ swap] = buffer[(src++)];

							this.imageData[(dst++) ^ swap] = buffer[(src++)];
							this.smaskData[(mask++) ^ swap] = buffer[(src++)];
							this.smaskData[(mask++) ^ swap] = buffer[(src++)];
						} while ((src + 10 <= buffer.length) && (mask < this.smaskData.length));
					}
				} else {
					// At 8 bits each pixel takes 5 source bytes: 4 for color and 1 for alpha.
					this.smaskData = new byte[pixels];
					this.imageData = new byte[this.smaskData.length * 4];
					int src = 0;
					int mask = 0;
					int dst = 0;
					if (PdfImageBase.altFlow
							|| ((src + 5 <= buffer.length) && (mask < this.smaskData.length))) {
						do {
							this.imageData[(dst++)] = buffer[(src++)];
							this.imageData[(dst++)] = buffer[(src++)];
							this.imageData[(dst++)] = buffer[(src++)];

							this.imageData[(dst++)] = buffer[(src++)];
							this.smaskData[(mask++)] = buffer[(src++)];
						} while ((src + 5 <= buffer.length) && (mask < this.smaskData.length));
					}
				}
			} else if (bitsPerSample == 16) {
				// 16-bit RGB with alpha takes 8 source bytes per pixel: 6 for color and 2 for
				// alpha.
				this.smaskData = new byte[imageData.getWidth()
										  * imageData.getHeight() * 2];
				this.imageData = new byte[this.smaskData.length * 3];
				int src = 0;
				int mask = 0;
				int dst = 0;
				if (PdfImageBase.altFlow
						|| ((src + 8 <= buffer.length) && (mask < this.smaskData.length))) {
					do {
						this.imageData[(dst++) ^ swap] = buffer[(src++)];
						this.imageData[(dst++) ^ swap] = buffer[(src++)];
						this.imageData[(dst++) ^ swap] = buffer[(src++)];
						this.imageData[(dst++) ^ swap] = buffer[(src++)];
						this.imageData[(dst++) ^ swap] = buffer[(src++)];
						this.imageData[(dst++) ^ swap] = buffer[(src++)];

						this.smaskData[(mask++) ^ swap] = buffer[(src++)];
						this.smaskData[(mask++) ^ swap] = buffer[(src++)];
					} while ((src + 8 <= buffer.length) && (mask < this.smaskData.length));
				}
			} else {
				// 8-bit RGB with alpha takes 4 source bytes per pixel: 3 for color and 1 for
				// alpha.
				this.smaskData = new byte[imageData.getWidth()
										  * imageData.getHeight()];
				this.imageData = new byte[this.smaskData.length * 3];
				int src = 0;
				int mask = 0;
				int dst = 0;
				if (PdfImageBase.altFlow
						|| ((src + 4 <= buffer.length) && (mask < this.smaskData.length))) {
					do {
						this.imageData[(dst++)] = buffer[(src++)];
						this.imageData[(dst++)] = buffer[(src++)];
						this.imageData[(dst++)] = buffer[(src++)];

						this.smaskData[(mask++)] = buffer[(src++)];
					} while ((src + 4 <= buffer.length) && (mask < this.smaskData.length));
				}
			}
		} else if ((imageData.isSubFile()) && (bitsPerSample == 16)) {
			// Reached only without extra samples, for 16-bit data when isSubFile is true; an odd
			// trailing byte stays zero.
			this.imageData = new byte[buffer.length];

			// swap the two bytes of every 16-bit sample
			int i = 0;
			if (PdfImageBase.altFlow
					|| (i + 1 < buffer.length)) {
				do {
					this.imageData[i] = buffer[(i + 1)];
					this.imageData[(i + 1)] = buffer[i];

					i += 2;
				} while (i + 1 < buffer.length);
			}
		} else {
			// Every other case uses the assembled strips unchanged.
			this.imageData = buffer;
		}
	}

	@Override
	public void draw(DocumentWriter writer) {
		writer.writeBeginObject();
		writer.writeDictionaryOpen();
		writer.writeName(PdfImageBase.text_Type);
		writer.writeName(PdfImageBase.text_XObject);
		writer.writeName(PdfImageBase.text_Subtype);
		writer.writeName(PdfImageBase.text_Image);
		if (this.imageSource.getInterpolate()) {
			writer.writeName(PdfImageBase.text_Interpolate);
			writer.writeBoolean(true);
		}
		writer.writeName(PdfImageBase.text_Width);
		writer.writeNumber(this.imageSource.getWidth());
		writer.writeName(PdfImageBase.text_Height);
		writer.writeNumber(this.imageSource.getHeight());
		writer.writeName(PdfImageBase.text_BitsPerComponent);
		writer.writeNumber(this.imageSource.getBitsPerSample()[0]);
		switch (this.imageSource.getPhotometric()) {
			case 0:
				// Photometric 0 (WhiteIsZero) writes Decode [1 0] and falls through to case 1, so
				// 0 is shown as white on DeviceGray.
				writer.writeName(PdfImageBase.text_Decode);
				writer.writeArrayOpen();
				writer.writeNumber1();
				writer.writeNumber0();
				writer.writeArrayClose();
			case 1:
				writer.writeName(PdfImageBase.text_ColorSpace);
				writer.writeName(PdfImageBase.text_DeviceGray);
				break;
			case 2:
				writer.writeName(PdfImageBase.text_ColorSpace);
				writer.writeName(PdfImageBase.text_DeviceRGB);
				break;
			case 3:
				writer.writeName(PdfImageBase.text_ColorSpace);
				writer.writeArrayOpen();
				writer.writeName(PdfImageBase.text_Indexed);
				writer.writeName(PdfImageBase.text_DeviceRGB);
				// The Indexed hival is the highest palette index: 256 colors give 768 bytes, and
				// 768/3 - 1 = 255.
				writer.writeNumber(this.paletteData.length / 3 - 1);
				writer.writeReference(writer.getObjectNumber(1));
				writer.writeArrayClose();
				break;
			case 4:
				throw new ImageParsingException(messages[2]);
			case 5:
				writer.writeName(PdfImageBase.text_ColorSpace);
				writer.writeName(PdfImageBase.text_DeviceCMYK);
				break;
			case 6:
				throw new ImageParsingException(messages[1]);
			case 8:
				writer.writeName(PdfImageBase.text_ColorSpace);
				writer.writeName(PdfImageBase.text_Lab);
				break;
			default:
				throw new ImageParsingException(messages[0]);
		}

		writer.writeName(PdfImageBase.text_Length);
		// For images with alpha, Length counts the split color bytes, not the raw strips.
		writer.writeNumber(this.imageData.length);
		if (this.smaskData != null) {
			writer.writeName(smaskName);
			writer.writeReference(writer.getObjectNumber(1));
		}
		writer.writeDictionaryClose();
		writer.writeStream(this.imageData, this.imageData.length);
		writer.writeEndObject();
		if (this.smaskData != null) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(PdfImageBase.text_Type);
			writer.writeName(PdfImageBase.text_XObject);
			writer.writeName(PdfImageBase.text_Subtype);
			writer.writeName(PdfImageBase.text_Image);
			writer.writeName(PdfImageBase.text_Width);
			writer.writeNumber(this.imageSource.getWidth());
			writer.writeName(PdfImageBase.text_Height);
			writer.writeNumber(this.imageSource.getHeight());
			writer.writeName(PdfImageBase.text_BitsPerComponent);
			writer.writeNumber(this.imageSource.getBitsPerSample()[0]);
			// The extra name is written only when ExtraSamples was 1, chosen by photometric;
			// values without a case add nothing.
			if (this.horizontalPredictor) switch (this.imageSource.getPhotometric()) {
				case 2:
					writer.writeName(indexedNameBytes);
					break;
				case 0:
					writer.writeName(grayNameBytes);
					break;
				case 1:
					writer.writeName(grayNameBytes);
					break;
				case 3:
					writer.writeName(indexedNameBytes);
					break;
				case 8:
					writer.writeName(indexedNameBytes);
					break;
				case 5:
					writer.writeName(cmykNameBytes);
					break;
			}

			// The mask is always single-channel gray, one sample per pixel at the image's bit
			// depth.
			writer.writeName(PdfImageBase.text_ColorSpace);
			writer.writeName(PdfImageBase.text_DeviceGray);
			writer.writeName(PdfImageBase.text_Length);
			writer.writeNumber(this.smaskData.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.smaskData, this.smaskData.length);
			writer.writeEndObject();
		}
		// The palette is a bare stream with only Length, holding the RGB bytes taken from
		// ColorMap.
		if (this.paletteData != null) {
			writer.writeBeginObject();
			writer.writeDictionaryOpen();
			writer.writeName(PdfImageBase.text_Length);
			writer.writeNumber(this.paletteData.length);
			writer.writeDictionaryClose();
			writer.writeStream(this.paletteData, this.paletteData.length);
			writer.writeEndObject();
		}
	}

	/**
	 * Only a single-character string is changed, by XOR with 'X'; longer strings pass through
	 * unchanged.
	 */
	private static char[] toChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 'X');
		}
		return chars;
	}

	/**
	 * XORs each char with one of five constants, cycling by position modulo 5, and interns the
	 * result.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int j = 0; length > j; j++) {
			char c = (char) chars[j];
			switch (j % 5) {
				case 0:
					chars[j] = (char) (c ^ '>');
					break;
				case 1:
					chars[j] = (char) (c ^ 0x12);
					break;
				case 2:
					chars[j] = (char) (c ^ ']');
					break;
				case 3:
					chars[j] = (char) (c ^ 0xB);
					break;
				default:
					chars[j] = (char) (c ^ 'X');
			}
		}
		return new String(chars).intern();
	}
}
