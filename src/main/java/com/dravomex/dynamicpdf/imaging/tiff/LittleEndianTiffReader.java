/*
 * Reads TIFF integers stored least significant byte first. It offers the same four operations as
 * BigEndianTiffReader, reading either from the source at an offset or from a loaded byte array.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.RandomAccessSource;

public class LittleEndianTiffReader extends TiffDataReader {
	public LittleEndianTiffReader(RandomAccessSource reader) {
		super(reader);
	}

	@Override
	int readShortAt(int offset) {
		setPosition(offset);

		int value = getSource().read();

		value |= getSource().read() << 8;
		return value;
	}

	@Override
	int readShortFrom(byte[] bytes, int offset) {
		// Bytes 02 01 give 0x0102 = 258, because the first byte is the low one.
		int value = unsigned(bytes[offset]);
		value |= unsigned(bytes[(offset + 1)]) << 8;
		return value;
	}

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
		value |= unsigned(bytes[(offset++)]) << 8;

		value |= unsigned(bytes[(offset++)]) << 16;

		value |= unsigned(bytes[offset]) << 24;
		return value;
	}

	@Override
	public int readLong(int offset) {
		// Each later byte is shifted 8 more bits, so bytes 04 03 02 01 read as 0x01020304; a last
		// byte of 0x80 or more makes the int negative.
		setPosition(offset);

		int value = getSource().read();
		value |= getSource().read() << 8;

		value |= getSource().read() << 16;

		value |= getSource().read() << 24;
		return value;
	}
}
