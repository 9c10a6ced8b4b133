/*
 * Turns the compressed, filtered pixel data of a palette-indexed PNG into one byte per pixel.
 * inflateAndUnfilter runs first: it inflates the zlib stream one row at a time and reverses each
 * row's PNG filter into data, leaving pixels packed at bitsPerComponent bits. unpackBits then maps
 * each packed index through a caller-supplied colour table into output, choosing the routine by
 * bit depth. The constructor fixes both buffer sizes from columns, rows and bit depth, and the two
 * calls share data.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PngImageDecoder {

	/**
	 * Prepended to the inflater's exception text when inflation fails.
	 */
	private static String errorPrefix = decodeString(encodeString("")); //$NON-NLS-1$
	private int bitsPerComponent;
	private int columns;
	private int rows;
	private int bytesPerRow;
	private byte[] data;
	private byte[] output;

	public PngImageDecoder(int columns, int rows, int bitsPerComponent)
	{
		this.columns = columns;
		this.rows = rows;
		this.bitsPerComponent = bitsPerComponent;
		// Rounds the bit count up to whole bytes. For example, 10 columns at 2 bits is 20 bits,
		// which is 2 bytes with a remainder, so 3 bytes per row.
		bytesPerRow = (bitsPerComponent * columns) / 8;
		if ((bitsPerComponent * columns) % 8 != 0)
		{
			bytesPerRow++;
		}
		data = new byte[bytesPerRow * rows];

		// One output byte per pixel, whatever the bit depth.
		output = new byte[columns * rows];
	}

	private int unsigned(byte b)
	{
		int n = b;
		// Maps a signed byte to 0..255, so -1 becomes 255.
		return (n >= 0 ? n : n + 256);
	}

	/**
	 * PNG Paeth predictor: picks the neighbour closest to left + above - upperLeft, with ties
	 * going to left, then above. For example, a=10, b=20, c=15 gives p=15 and distances 5, 5 and
	 * 0, so it returns 15.
	 */
	private int paethPredictor(byte a, byte b, byte c)
	{
		int na = unsigned(a);
		int nb = unsigned(b);
		int nc = unsigned(c);
		int p = na + nb - nc;
		int pa = Math.abs(p - na);
		int pb = Math.abs(p - nb);
		int pc = Math.abs(p - nc);
		if (pa <= pb && pa <= pc)
		{
			return na;
		}
		else if (pb <= pc)
		{
			return nb;
		}
		return nc;
	}

	/**
	 * Paired string helpers: decodeString XORs each char with a key chosen by index modulo 5, and
	 * encodeString XORs a single-character string with 26.
	 */
	private static String decodeString(char[] chA) {int ln = chA.length;	for(int i = 0;ln > i;++i) { char c = chA[i]; int d = 26; int m = i % 5; d = m == 0 ? 40 : ( m == 1 ? 69 : ( m == 2 ? 86 : ( m == 3 ? 1 : d ) ) ); chA[i] = (char)((int)c ^ d); }return new String(chA).intern(); }private static char[] encodeString(String st) {char[] ch = st.toCharArray(); if(ch.length == 1) ch[0] ^= 26;return ch; }

	/**
	 * Only depths 1, 2, 4 and 8 are handled; any other depth writes nothing to output.
	 */
	public void unpackBits(byte[] colorComponents)
	{
		switch (bitsPerComponent)
		{
			case 1:
			{
				unpack1Bit(colorComponents);
				if (!DecoderFlags.toggle)
				{
					break;
				}
			}
			case 2:
			{
				unpack2Bit(colorComponents);
				if (!DecoderFlags.toggle)
				{
					break;
				}
			}
			case 4:
			{
				unpack4Bit(colorComponents);
				if (!DecoderFlags.toggle)
				{
					break;
				}
			}
			case 8:
			{
				unpack8Bit(colorComponents);
			}
		}
	}

	byte[] getData()
	{
		return data;
	}

	/**
	 * Reads pixels from the most significant bit down. The byte index advances after bit 0. When
	 * columns is not a multiple of 8, one more byte is skipped per row, because rows start on a
	 * byte boundary.
	 */
	void unpack1Bit(byte[] colorComponents)
	{
		int row = 0, bit;
		int dataIndex = 0;
		int outIndex = 0; //for output[]
		boolean forceNextByte = (columns % 8 != 0);
		int ln = rows;
		if (DecoderFlags.toggle || row < ln)
		{
			do
			{
				int column = 0;
				if (DecoderFlags.toggle || column < columns)
				{
					do
					{
						int displacement = 7 - (column % 8);
						if (displacement > 0)
						{
							bit = (unsigned(data[dataIndex]) >> displacement) & 0x01;
							if (DecoderFlags.toggle)
							{
								bit = unsigned(data[++dataIndex]) & 0x01;
							}
						}
						else
						{
							//last bit of the byte, move to next byte
							bit = unsigned(data[dataIndex++]) & 0x01;
						}

						// An index past the end of the colour table yields 0xFF instead of
						// failing.
						if (bit < colorComponents.length) //index within the palette
						{
							output[outIndex++] = colorComponents[bit];
							if (DecoderFlags.toggle)
							{
								output[outIndex++] = (byte) 0xFF;
							}
						}
						else
						{
							output[outIndex++] = (byte) 0xFF;
						}
						
						column++;
					} while (column < columns);
				}
				if (forceNextByte)
				{
					dataIndex++;
				}
				row++;
			} while (row < ln);
		}
	}
	
	public byte[] getOutput() {
		return output;
	}

	/**
	 * Two-bit indices are read from shifts 6, 4, 2 and 0. For example, the byte 11100100 gives 3,
	 * 2, 1 and 0 for four columns.
	 */
	void unpack2Bit(byte[] colorComponents)
	{
		int row = 0, bit;
		int dataIndex = 0;
		int outIndex = 0; //for output[]
		boolean forceNextByte = (columns % 4 != 0);
		int ln = rows;
		if (DecoderFlags.toggle || row < ln)
		{
			do
			{
				int column = 0;
				if (DecoderFlags.toggle || column < columns)
				{
					do
					{
						int displacement = 6 - ((column % 4) * 2);
						
						if (displacement > 0)
						{
							bit = (unsigned(data[dataIndex]) >> displacement) & 0x03;
							if (DecoderFlags.toggle)
							{
								bit = unsigned(data[++dataIndex]) & 0x03;
							}
						}
						else
						{
							//last pair of the byte, move to next byte
							bit = unsigned(data[dataIndex++]) & 0x03;
						}

						if (bit < colorComponents.length) //index within the palette
						{
							output[outIndex++] = colorComponents[bit];
							if (DecoderFlags.toggle)
							{
								output[outIndex++] = (byte) 0xFF;
							}
						}
						else
						{
							output[outIndex++] = (byte) 0xFF;
						}
						
						column++;
					} while (column < columns);
				}
				if (forceNextByte)
				{
					dataIndex++;
				}
				row++;
			} while (row < ln);
		}
	}

	void unpack4Bit(byte[] colorComponents)
	{
		int row = 0, bit;
		int dataIndex = 0;
		int outIndex = 0; //for output[]
		// High nibble first. An odd column count leaves half a byte unused, which is skipped at
		// row end.
		boolean forceNextByte = (columns % 2 == 1);
		int ln = rows;
		if (DecoderFlags.toggle || row < ln)
		{
			do
			{
				int column = 0;

				if (DecoderFlags.toggle || column < columns)
				{
					do
					{
						if (column % 2 == 0) //even turn
						{
							bit = (unsigned(data[dataIndex]) >> 4);
							bit &= 0x0F;
							if (DecoderFlags.toggle)
							{
								bit = unsigned(data[dataIndex]) & 0x0F;
								dataIndex++;
							}
						}
						else
						{
							bit = unsigned(data[dataIndex]);
							bit &= 0x0F;
							dataIndex++; //move to next byte
						}

						if (bit < colorComponents.length)
						{
							output[outIndex++] = colorComponents[bit];
							if (DecoderFlags.toggle)
							{
								output[outIndex++] = (byte) 0xFF;
							}
						}
						else
						{
							output[outIndex++] = (byte) 0xFF;
						}
						column++;
					} while (column < columns);
				}

				if (forceNextByte)
				{
					dataIndex++;
				}

				row++;
			} while (row < ln);
		}
	}

	/**
	 * Each byte is already an index, and rows are exactly `columns` bytes, so no end-of-row skip
	 * is needed.
	 */
	void unpack8Bit(byte[] colorComponents)
	{
		int row = 0, bit;
		int dataIndex = 0;
		int outIndex = 0; //for output[]
		int ln = rows;
		if (DecoderFlags.toggle || row < ln)
		{
			do
			{
				int column = 0;
				if (DecoderFlags.toggle || column < columns)
				{
					do
					{
						bit = unsigned(data[dataIndex++]);

						if (bit < colorComponents.length) //index within the palette
						{
							output[outIndex++] = colorComponents[bit];
							if (DecoderFlags.toggle)
							{
								output[outIndex++] = (byte) 0xFF;
							}
						}
						else
						{
							output[outIndex++] = (byte) 0xFF;
						}
						
						column++;
					} while (column < columns);
				}
				row++;
			} while (row < ln);
		}
	}

	/**
	 * Each stored row is one filter byte followed by bytesPerRow bytes, so exactly rowLimit bytes
	 * are inflated per row. Filters read previous rows from data itself, so rows must be processed
	 * in order.
	 */
	public void inflateAndUnfilter(byte[] imageData) {
		int priorLIndex, BPRP1;
		int rowLimit = bytesPerRow + 1;
		Inflater zi = new Inflater();
		byte[] rowBuffer;
		byte filterByte;

		int rowIndex = 0, dataIndex = 0, i;
		int ln = rows;
		zi.setInput(imageData, 0, imageData.length);
		if (DecoderFlags.toggle || rowIndex < ln)
		{
			do
			{
				rowBuffer = new byte[rowLimit];

				try
				{
					zi.inflate(rowBuffer, 0, rowLimit);
				}
				catch (DataFormatException dfe)
				{
					// A corrupt stream becomes a GeneratorException.
					throw new GeneratorException(errorPrefix + dfe);
				}

				filterByte = rowBuffer[0];

				switch (filterByte)
				{
					case 0: //No filter
					{
						i = 1;
						if (DecoderFlags.toggle || i < rowLimit)
						{
							do
							{
								this.data[dataIndex++] = rowBuffer[i++];
							} while (i < rowLimit);
						}
						break;
					}
					case 1: // Sub 
					{
						// The first byte has no left neighbour and is copied. The left neighbour
						// is the previous byte, which matches PNG when a pixel fits in one byte.
						this.data[dataIndex++] = rowBuffer[1];
						
						i = 2;
						if (DecoderFlags.toggle || i < rowLimit)
						{
							do
							{
								priorLIndex = dataIndex - 1;
								// The byte cast wraps modulo 256, so 200 + 100 stores 44.
								this.data[dataIndex++] = (byte) (unsigned(rowBuffer[i++]) + unsigned(this.data[priorLIndex]));
							} while (i < rowLimit);
						}
						break;
					}
					case 2: // Up 
					{
						// With no prior row, Up adds zero, so bytes are copied raw.
						if (rowIndex == 0)
						{
							for (i = 1; i < rowLimit; i++)
							{
								this.data[dataIndex++] = rowBuffer[i];
							}
							break;
						}

						for (i = 1; i < rowLimit; i++)
						{
							// dataIndex - bytesPerRow is the same byte position in the previous
							// row.
							this.data[dataIndex] = (byte) (unsigned(rowBuffer[i]) + unsigned(this.data[dataIndex - bytesPerRow]));
							dataIndex++;
						}
						break;
					}
					case 3: //Averaging 
					{
						if (rowIndex == 0)
						{
							// On the first row the above byte counts as 0, so only half the left
							// byte is added.
							this.data[dataIndex++] = rowBuffer[1];
							i = 2;
							if (DecoderFlags.toggle || i < rowLimit)
							{
								do
								{
									BPRP1 = dataIndex - 1;
									this.data[dataIndex++] = (byte) (unsigned(rowBuffer[i++]) + (unsigned(this.data[BPRP1]) / 2));
								} while (i < rowLimit);
							}
							break;
						}

						// The first byte of a later row has no left neighbour, so only half the
						// above byte is added.
						this.data[dataIndex] = (byte) (unsigned(rowBuffer[1]) + (unsigned(this.data[dataIndex - bytesPerRow]) / 2));
						dataIndex++;
						i = 2;
						if (DecoderFlags.toggle || i < rowLimit)
						{
							do
							{
								priorLIndex = dataIndex - 1;
								BPRP1 = dataIndex - bytesPerRow;

								// The average is floored before adding. For example, above 7 and
								// left 8 give 7.
								this.data[dataIndex++] = (byte) (unsigned(rowBuffer[i++]) + (unsigned(this.data[BPRP1]) + unsigned(this.data[priorLIndex])) / 2);
							} while (i < rowLimit);
						}
						break;
					}
					case 4: //Paeth 
					{
						// With above and upper-left both 0, the predictor returns the left byte.
						if (rowIndex == 0)
						{
							this.data[dataIndex++] = rowBuffer[1];
							i = 2;
							if (DecoderFlags.toggle || i < rowLimit)
							{
								do
								{
									priorLIndex = dataIndex - 1;
									this.data[dataIndex++] = (byte) (unsigned(rowBuffer[i++]) + paethPredictor(this.data[priorLIndex], (byte) 0, (byte) 0));
								} while (i < rowLimit);
							}
							break;
						}
						// With left and upper-left both 0, the predictor returns the above byte.
						this.data[dataIndex] = (byte) (unsigned(rowBuffer[1]) + paethPredictor((byte) 0, this.data[dataIndex - bytesPerRow], (byte) 0));
						dataIndex++;
						i = 2;
						if (DecoderFlags.toggle || i < rowLimit)
						{
							do
							{
								priorLIndex = dataIndex - 1;
								BPRP1 = dataIndex - bytesPerRow;
								// BPRP1 - 1 is the byte above and to the left.
								this.data[dataIndex++] = (byte) (unsigned(rowBuffer[i++]) + paethPredictor(this.data[priorLIndex], this.data[BPRP1], this.data[BPRP1 - 1]));
							} while (i < rowLimit);
						}
						break;
					}
				}
				
				rowIndex++;
			} while (rowIndex < ln);
		}
	}
}
