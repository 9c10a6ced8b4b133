/*
 * Reads TIFF integers stored most significant byte first. Values come either straight from the
 * shared source at a file offset or from a byte array already loaded, so TiffIfd can decode
 * entries without knowing the byte order.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class BigEndianTiffReader extends TiffDataReader {

	public BigEndianTiffReader(RandomAccessSource reader) {
		super(reader);
	}

	@Override
	int readShortAt(int offset) {
		setPosition(offset);

		int value = getSource().read();

		return value << 8 | getSource().read();
	}

	@Override
	int readShortFrom(byte[] bytes, int offset) {
		int value = unsigned(bytes[offset]);
		value <<= 8;
		value |= unsigned(bytes[(offset + 1)]);
		return value;
	}

	/**
	 * Widens a signed byte to 0–255 before shifting: (byte)0xFF, which Java holds as -1, becomes
	 * 255.
	 */
	private static int unsigned(byte b) {
		int result = b;
		if (b < 0) {
			result += 256;
		}
		return result;
	}

	@Override
	int readIntFrom(byte[] bytes, int offset) {
		int value = unsigned(bytes[(offset++)]);
		value <<= 8;
		value |= unsigned(bytes[(offset++)]);
		value <<= 8;
		value |= unsigned(bytes[(offset++)]);
		value <<= 8;
		value |= unsigned(bytes[offset]);
		return value;
	}

	@Override
	public int readLong(int offset) {
		setPosition(offset);

		int value = getSource().read();
		value <<= 8;
		value |= getSource().read();
		value <<= 8;
		value |= getSource().read();
		value <<= 8;
		value |= getSource().read();
		return value;
	}
}
