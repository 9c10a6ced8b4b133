/*
 * Walks marker segments in a byte array: readMarker jumps past the previous segment, skips fill
 * bytes, returns the marker code and keeps its big-endian length for the next jump.
 */
package com.dravomex.dynamicpdf.imaging;

class MarkerReader {

	MarkerReader( byte[] data ) {
		this.data = data;
	}

	private int position = 0;
	private int prevEnd = 2;
	private int segmentLength = 0;
	private byte[] data;
	
	private int toUnsigned(byte b) {
		int i = b;
		if (i < 0) i += 256;
		return i;
	}

	int readMarker() {
		// The length counts its own two bytes, so prevEnd 2 with length 0 starts the scan at 3.
		position = prevEnd + segmentLength + 1;
		if ( ImageData.controlFlag != 0 ) {
			position++;
		}
		// skip 0xFF and zero bytes before the marker code
		while (toUnsigned(data[position]) == 0xFF || toUnsigned(data[position]) == 0x0) {
			position++;
		}
		int marker = toUnsigned(data[position++]);
		prevEnd = position;
		segmentLength = readUnsignedShort();
		return marker;
	}

	void skip(int i) {
		position += i;
	}

	int readUnsignedShort() {
		return (toUnsigned(data[position++]) << 8) | 
			toUnsigned(data[position++]);
	}

	byte readByte() {
		return data[position++];
	}
}
