/*
 * Parses one TIFF image file directory. The constructor loads its entry count and all 12-byte
 * entries into memory once; a cursor (entryIndex and currentTag) is then moved to a tag with
 * moveTo or moveBackTo before the read methods decode that entry's type, count and value field
 * through the shared byte-order reader. Sequential moves assume ascending tags, and when the
 * entries are out of order a tag-to-index table replaces the scan. Arrays too large for the 4-byte
 * value field are fetched from the file at the offset that field holds, after their size is
 * checked against the stream length, and getNextSubFile follows the chain to the next directory.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import java.util.Hashtable;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

public class TiffIfd {

	private int entryIndex;

	private int newSubfileType;

	private TiffDataReader reader;

	private int currentTag;

	private int startOffset;

	private byte[] entryBytes = null;

	private int entryCount;

	private Hashtable tagIndex = null;

	/**
	 * Each entry is 12 bytes: tag 2, type 2, count 4, value or offset 4. The order of the steps
	 * matters: readFirstTag sets currentTag, which checkTagOrder compares against, and the
	 * NewSubfileType lookup (tag 254) uses whichever cursor mode that check chose.
	 */
	public TiffIfd(TiffDataReader reader, int startOffset) {
		this.startOffset = startOffset;
		this.reader = reader;
		this.entryCount = reader.readShortAt(startOffset);
		this.entryBytes = reader.readBytes(startOffset + 2, this.entryCount * 12);
		readFirstTag();
		checkTagOrder();
		if (moveTo(254))
			this.newSubfileType = readLong();
		else
			this.newSubfileType = 0;
	}

	private void readFirstTag() {
		this.entryIndex = 0;
		this.currentTag = this.reader.readShortFrom(this.entryBytes, 0);
	}

	// entries out of tag order need a lookup table instead of sequential seeking
	void checkTagOrder() {
		int previousTag = this.currentTag;
		int j = 1;
		if (PdfImageBase.altFlow || j < this.entryCount) {
			do {
				int tag = this.reader.readShortFrom(this.entryBytes, j * 12);
				// A single descent switches the whole directory to indexed lookup and ends the
				// scan.
				if (tag < previousTag) {
					buildTagIndex();
					return;
				}
				j++;
				previousTag = tag;
			} while (j < this.entryCount);
		}
	}

	void copyBytes(int fileOffset, byte[] buffer, int offset, int length) {
		this.reader.readInto(fileOffset, buffer, offset, length);
	}

	/**
	 * Only valid once buildTagIndex has run; a missing tag returns false and leaves the cursor
	 * where it was.
	 */
	boolean moveToIndexed(int tag) {
		Integer integer = (Integer) this.tagIndex.get(new Integer(tag));
		if (integer == null) {
			return false;
		}
		this.entryIndex = integer.intValue();

		this.currentTag = tag;
		return true;
	}

	void buildTagIndex() {
		this.tagIndex = new Hashtable(this.entryCount);
		int j = 0;
		if (PdfImageBase.altFlow
				|| (j < this.entryCount)) {
			do {
				int tag = this.reader.readShortFrom(this.entryBytes, j * 12);
				// A duplicated tag maps to its last entry, since later puts overwrite earlier
				// ones.
				this.tagIndex.put(new Integer(tag), new Integer(j));
			} while (++j < this.entryCount);
		}
	}

	int getCurrentTag() {
		return this.currentTag;
	}

	int getNewSubfileType() {
		return this.newSubfileType;
	}

	int getFieldType() {
		return this.reader.readShortFrom(this.entryBytes, this.entryIndex * 12 + 2);
	}

	int getFieldCount() {
		return this.reader.readIntFrom(this.entryBytes, this.entryIndex * 12 + 4);
	}

	private int checkedFieldCount(int elementSize) {
		int count = getFieldCount();
		// The count is a 32-bit field read into an int, so counts of 2^31 or more arrive negative.
		// The long product avoids overflow: 0x40000000 entries of 4 bytes is 4 GiB, which exceeds
		// any int stream length.
		if (count < 0 || (long) count * elementSize > getStreamLength()) {
			throw new ImageParsingException("Invalid TIFF field count.");
		}
		return count;
	}

	public TiffIfd getNextSubFile() {
		// The 4 bytes right after the last entry hold the next directory's offset. Zero ends the
		// chain, and a directory whose entry count reads 0 is also treated as the end.
		int nextOffset = this.reader.readLong(this.startOffset + 2 + this.entryCount * 12);
		if ((nextOffset > 0) && (this.reader.readShortAt(nextOffset) > 0)) {
			return new TiffIfd(this.reader, nextOffset);
		}
		return null;
	}

	int[] readIntOrShortArray() {
		// Field type 3 is SHORT in TIFF; any other type is read as 32-bit values.
		if (getFieldType() == 3) {
			return readShortArray();
		}
		return readLongArray();
	}

	// takes one byte of each 16-bit red, green and blue entry and interleaves them
	byte[] readInterleavedBytes() {
		int count = checkedFieldCount(2);
		if (count % 3 != 0) {
			throw new ImageParsingException("Invalid TIFF field count.");
		}
		// With count 768 (256 colors) the raw block is 1536 bytes: red entries occupy bytes 0–511,
		// green starts at 512 and blue at 1024. Each index steps 2 per color, so one byte of each
		// 16-bit entry is kept; the +1 for little-endian picks the high byte, which big-endian
		// stores first.
		int greenIndex = count / 3 * 2;
		int blueIndex = greenIndex * 2;
		int redIndex = 0;
		if ((this.reader instanceof LittleEndianTiffReader)) {
			redIndex = 1;
			greenIndex++;
			blueIndex++;
		}
		byte[] result = new byte[count];

		int outIndex = 0;

		byte[] raw = this.reader.readBytes(readLong(), count * 2);

		if (PdfImageBase.altFlow
				|| (outIndex < count)) {
			do {
				result[(outIndex++)] = raw[(redIndex++)];
				result[(outIndex++)] = raw[(greenIndex++)];
				result[(outIndex++)] = raw[(blueIndex++)];
				redIndex++;
				greenIndex++;
				blueIndex++;
			} while (outIndex < count);
		}
		return result;
	}

	int[] readLongArray() {
		boolean hack = PdfImageBase.altFlow;
		int count = checkedFieldCount(4);
		int[] result = new int[count];
		int index = 0;
		// One 4-byte value fits in the entry's own value field, so it is returned without a file
		// read.
		if (count == 1) {
			result[0] = readLong();
			if (!hack) {
				return result;
			}
		}
		byte[] raw = this.reader.readBytes(readLong(), count * 4);

		if (hack
				|| (index < count)) {
			do {
				result[index] = this.reader.readIntFrom(raw, index * 4);
			} while (++index < count);
		}
		return result;
	}

	int getStreamLength() {
		return this.reader.getSource().length();
	}

	/**
	 * Scans backwards, stopping at entry 0 or at the first tag not above the target, and reports
	 * whether it landed exactly on the tag.
	 */
	public boolean moveBackTo(int tag) {
		if (this.tagIndex != null) {
			return moveToIndexed(tag);
		}
		while ((this.currentTag > tag) && (this.entryIndex > 0)) {
			this.entryIndex -= 1;

			this.currentTag = this.reader.readShortFrom(this.entryBytes, this.entryIndex * 12);
		}

		return this.currentTag == tag;
	}

	/**
	 * Scans forward, stopping at the last entry or at the first tag not below the target. Passing
	 * a missing tag leaves the cursor beyond it, so a later, lower tag needs moveBackTo.
	 */
	public boolean moveTo(int tag) {
		if (this.tagIndex != null) {
			return moveToIndexed(tag);
		}
		while ((this.currentTag < tag) && (this.entryIndex < this.entryCount - 1)) {
			this.entryIndex += 1;

			this.currentTag = this.reader.readShortFrom(this.entryBytes, this.entryIndex * 12);
		}

		return this.currentTag == tag;
	}

	public int readLong() {
		return this.reader.readIntFrom(this.entryBytes, this.entryIndex * 12 + 8);
	}

	/**
	 * The value field is the file offset of two 32-bit ints, numerator then denominator. A zero
	 * denominator yields 0 instead of dividing, and 300/1 gives 300.0.
	 */
	public float readRational() {
		byte[] bytes = new byte[8];
		copyBytes(readLong(), bytes, 0, 8);
		int denominator = this.reader.readIntFrom(bytes, 4);
		if (denominator == 0) {
			return 0.0F;
		}
		int numerator = this.reader.readIntFrom(bytes, 0);
		if (numerator == 0) {
			return 0.0F;
		}
		return (float) numerator / denominator;
	}

	public int readShort() {
		return this.reader.readShortFrom(this.entryBytes, this.entryIndex * 12 + 8);
	}

	public int[] readShortArray() {
		boolean hack = PdfImageBase.altFlow;
		int count = checkedFieldCount(2);
		int[] result = new int[count];
		int index = 0;
		// Up to two shorts fit in the 4-byte value field: the first at byte 8 of the entry and the
		// second at byte 10.
		if (count <= 2) {
			result[0] = readShort();
			if (count != 2) {
				return result;
			}
			result[1] = this.reader.readShortFrom(this.entryBytes, this.entryIndex * 12 + 10);

			if (!hack) {
				return result;
			}
		}
		byte[] raw = this.reader.readBytes(readLong(), count * 2);

		if (hack
				|| (index < count)) {
			do {
				result[index] = this.reader.readShortFrom(raw, index * 2);
			} while (++index < count);
		}
		return result;
	}

	public int readShortOrLong() {
		if (getFieldType() == 3) {
			return readShort();
		}
		return readLong();
	}
}
