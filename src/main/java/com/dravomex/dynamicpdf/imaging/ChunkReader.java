/*
 * Reads big-endian integers from a byte array laid out as an 8-byte signature followed by chunks
 * of length, type, data and four trailing bytes. readFirstChunk must run before advanceChunk,
 * since both share the chunk start and length fields.
 */
package com.dravomex.dynamicpdf.imaging;

class ChunkReader {
	ChunkReader( byte[] data ) {
		this.data = data;
	}

	private int position = 0;

	private int chunkStart = 0;

	private int chunkLength = 0;

	private byte[] data;

	private int toUnsigned(byte b) {
		int i = b;
		if (i < 0) i += 256;
		return i;
	}

	int advanceChunk() {
		// Each chunk takes 12 bytes besides its data, so a first chunk at 8 with length 13 puts
		// the next at 33.
		chunkStart += chunkLength + 12;
		position = chunkStart;  //CRC
		chunkLength = readInt();
		return readInt();
	}

	void skip(int i) {
		position += i;
	}

	int readFirstChunk() {
		position = 0;
		position += 8; //sig
		chunkStart = position;
		chunkLength = readInt();
		return readInt();
	}

	int readInt() {
		return (toUnsigned(data[position++]) << 24) | 
			(toUnsigned(data[position++]) << 16) | 
			(toUnsigned(data[position++]) << 8) | 
			 toUnsigned(data[position++]);
	}

	int readUnsignedShort() {
		return (toUnsigned(data[position++]) << 8) | 
			toUnsigned(data[position++]);
	}

	byte readByte() {
		return data[position++];
	}

	byte[] readChunkData() {
		byte chunkData[] = new byte[chunkLength];
		// Data begins 8 bytes past the chunk start, after the length and type fields.
		System.arraycopy(data, chunkStart + 8, 
			chunkData, 0, 
			chunkLength);
		return chunkData;
	}

	int getPosition() {
		return position;
	}

	int getChunkLength() {
		return chunkLength;
	}
}
