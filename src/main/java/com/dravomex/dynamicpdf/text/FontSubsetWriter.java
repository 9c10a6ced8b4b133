/*
 * Writes a subset of a CID-keyed CFF font (it emits the FDArray and FDSelect operators) to a
 * CffOutput, keeping only the glyphs flagged as used. The constructor builds the subset tables
 * from those flags: a charset of kept glyph IDs, a CharStrings INDEX, a format 3 FDSelect, and an
 * FDArray INDEX cut down to the font dicts that the kept glyphs reference, with their private dict
 * bytes and local Subrs. write() then emits every part in a fixed order. Each absolute or relative
 * offset is written as a 5-byte integer, so the compute* methods can predict the exact bytes that
 * the matching write* methods will later emit.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.CharStringCursor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

class FontSubsetWriter
{
	/**
	 * Besides receiving every byte, it supplies the used-glyph flags, indexed by original glyph
	 * ID, that the constructor reads.
	 */
	CffOutput output;

	/**
	 * Written unchanged ahead of the top DICT INDEX; its size enters each absolute offset.
	 */
	CffIndex header;
	/**
	 * Only the first entry of this INDEX is read, and writeHeader rewrites it as the single top
	 * DICT.
	 */
	CffIndex operators;
	CffIndex stringIndex;
	CffIndex globalSubrs;
	/**
	 * Charset holding the kept glyph IDs except glyph 0; it follows the global Subrs in the
	 * output.
	 */
	CffCharset rangeTable;
	CffIndex offsetTable;
	/**
	 * Format 3 FDSelect over the new glyph IDs; buildGlyphSubset renumbers its FDs to positions in
	 * subsetData.
	 */
	FdSelect encodingTable;
	/**
	 * FDArray INDEX holding only the font dicts that the FDSelect references, in their original
	 * order.
	 */
	CffIndex subsetData;

	/**
	 * Private dict bytes of each kept font dict, parallel to subsetData; buildGlyphSubset sets
	 * this and the next field.
	 */
	byte[][] glyphData;
	CffIndex[] subsetTables;

	FontSubsetWriter(CffOutput output, CffIndex header, CffIndex operators,
		CffIndex stringIndex, CffIndex globalSubrs, CffCharset ranges,
		FdSelect charEncoding, CffIndex glyphOffsets, CffIndex charStrings,
		byte[][] glyphData, CffIndex[] subsetTables)
	{
		this.output = output;

		this.header = header;
		this.operators = operators;
		this.stringIndex = stringIndex;
		this.globalSubrs = globalSubrs;
		// Glyph 0 is always kept by buildOffsetTable, but buildRanges leaves it out of the
		// charset.
		this.rangeTable = buildRanges(output.getUsedGlyphs());
		this.offsetTable = buildOffsetTable(output.getUsedGlyphs(), glyphOffsets);

		// The extra slot lets the per-glyph FD lookup be indexed by every original glyph ID up to
		// the source charset's count.
		FdSelect newEncoding = buildEncoding(ranges.getGlyphCount() + 1,
			offsetTable, rangeTable, charEncoding);

		encodingTable = newEncoding;

		// Must run after buildEncoding, because it rewrites the FD numbers inside newEncoding in
		// place.
		subsetData = buildGlyphSubset(newEncoding, charStrings,
			glyphData, subsetTables);
	}

	/**
	 * Emits the top DICT INDEX: count 1, offSize, two offsets, then the rewritten dict. It returns
	 * the INDEX size, so the caller can move past it. baseOffset must be the end of the FDArray
	 * minus this INDEX's size.
	 */
	private int writeHeader(int baseOffset)
	{
		// Must equal the bytes that the loop below writes, or the INDEX's second offset and every
		// later offset will be wrong.
		int headerSize = computeHeaderSize();
		// Sizes of the parts that sit between the top DICT INDEX and the charset, with the
		// constant 4 counted before them.
		int extraSize = header.getSize() + 4
			+ stringIndex.getSize() + globalSubrs.getSize();
		int subSize;

		output.writeShort(1);

		// With offSize 1 the end offset headerSize + 1 must fit in a byte. For example, headerSize
		// 100 gives offsets 1 and 101 and an INDEX of 105 bytes.
		if (headerSize < 254)
		{
			output.writeByte((byte) 1);
			output.writeByte((byte) 1);
			output.writeByte((byte) (headerSize + 1));
			subSize = 5 + headerSize;
		}
		else
		{
			output.writeByte((byte) 2);
			output.writeShort(1);
			output.writeShort(headerSize + 1);
			subSize = 7 + headerSize;
		}

		// the charset starts right after the top DICT INDEX
		int charsetOffset = extraSize + subSize;

		// Offsets of this INDEX start the data at 0, so getOffset(1) ends the first dict.
		int operatorEnd = operators.getOffset(1);
		NumberStack stack = new NumberStack();
		int operandStart = 0;

		while (operandStart < operatorEnd)
		{
			CharStringCursor cursor = new CharStringCursor(operandStart);
			CffFont.readOperator(cursor, operators.getData(), stack);

			int operatorStart = operandStart;
			int operatorEnd2 = cursor.value;
			// Two-byte operators arrive as 12 * 256 plus the second byte, so 3108 is 12 36
			// (FDArray) and 3109 is 12 37 (FDSelect).
			int operator = stack.lastOperator();

			switch (operator)
			{
				case 15:
				{
					// Byte 29 marks a 4-byte big-endian integer operand in a CFF DICT, which keeps
					// each rewritten entry at a fixed size.
					output.writeByte((byte) 29);

					// write charset offset

					output.writeBytes(new byte[]
						{ (byte) (charsetOffset >> 24), (byte) (charsetOffset >> 16),
						(byte) (charsetOffset >> 8), (byte) charsetOffset });

					// write charset

					output.writeByte((byte) 15);
					break;
				}
				case 17:
				{
					// CharStrings follow the charset and the FDSelect

					int value = rangeTable.getSize() + charsetOffset
						+ encodingTable.getSize();

					output.writeByte((byte) 29);
					output.writeBytes(new byte[]
						{ (byte) (value >> 24), (byte) (value >> 16),
						(byte) (value >> 8), (byte) value });
					output.writeByte((byte) 17);
					break;
				}
				// The top-level Private entry points at font dict 0's private dict, which is the
				// first to follow the FDArray, so its offset is baseOffset plus this INDEX.
				case 18:
				{
					int offset = baseOffset + subSize;
					int privateSize = computeGlyphSize(0);

					// write private dict size

					output.writeByte((byte) 29);
					output.writeBytes(new byte[] { (byte) (privateSize >> 24),
						(byte) (privateSize >> 16),
						(byte) (privateSize >> 8),
						(byte) privateSize });

					// write private dict offset

					output.writeByte((byte) 29);
					output.writeBytes(new byte[]
						{ (byte) (offset >> 24), (byte) (offset >> 16),
						(byte) (offset >> 8), (byte) offset });
					output.writeByte((byte) 18);
					break;
				}
				case 3108:
				{
					// FDArray follows the CharStrings

					int offset = rangeTable.getSize() + charsetOffset
						+ encodingTable.getSize() + offsetTable.getSize();

					output.writeByte((byte) 29);
					output.writeBytes(new byte[] { (byte) (offset >> 24),
						(byte) (offset >> 16), (byte) (offset >> 8),
						(byte) offset });
					output.writeByte((byte) 12);
					output.writeByte((byte) 36);
					break;
				}
				case 3109:
				{
					// FDSelect follows the charset

					int offset = rangeTable.getSize() + charsetOffset;

					output.writeByte((byte) 29);
					output.writeBytes(new byte[] { (byte) (offset >> 24),
						(byte) (offset >> 16), (byte) (offset >> 8),
						(byte) offset });
					output.writeByte((byte) 12);
					output.writeByte((byte) 37);
					break;
				}
				default:
				{
					// copy all other operator types as is

					output.writeBytes(operators.getData(), operatorStart,
						operatorEnd2 - operatorStart);
				}
			}
			// Original operands of rewritten operators are dropped, because the next read starts
			// after the whole operator.
			operandStart = operatorEnd2;
		}
		return subSize;
	}

	/**
	 * Fills the 1-based offsets of the FDArray INDEX and returns its data size, with each Private
	 * entry counted at its rewritten 11 bytes. For example, a 10-byte dict whose Private entry
	 * took 7 bytes grows to 14, giving offsets 1 and 15.
	 */
	private int computeOffsets(int[] offsets)
	{
		NumberStack stack = new NumberStack();
		int dataSize = 0;
		int operandStart = 0;
		int operatorEnd;
		int operator;
		int dataEnd;

		for (int i = 0; i < subsetData.getCount(); i++)
		{
			if (i == 0)
			{
				// Dicts lie back to back, so only the first start is read, and each later dict
				// begins where the previous one ended.
				operandStart = subsetData.getOffset(i);
			}

			offsets[i] = dataSize + 1;
			dataEnd = subsetData.getOffset(i + 1);

			while (operandStart < dataEnd)
			{
				CharStringCursor cursor = new CharStringCursor(operandStart);
				CffFont.readOperator(cursor, subsetData.getData(), stack);

				operatorEnd = cursor.value;
				operator = stack.lastOperator();

				// a Private operator is rewritten as two 5-byte integers and the operator
				if (operator == 18)
				{
					dataSize += 11;
				}
				else
				{
					dataSize += operatorEnd - operandStart;
				}
				operandStart = operatorEnd;
			}
			operandStart = dataEnd;
		}
		offsets[subsetData.getCount()] = dataSize + 1;

		return dataSize;
	}

	/**
	 * Builds the subset FDSelect: it expands the source FDSelect into one FD per original glyph,
	 * then walks the charset in order and starts a new range whenever the FD changes. New glyph
	 * IDs count from 1, because glyph 0 keeps the FD at fdArray[0]. For example, glyph 0 on FD 0,
	 * kept glyphs 5 and 6 on FD 0, and 9 on FD 1 give ranges (0,0) and (3,1) with sentinel 4.
	 */
	private FdSelect buildEncoding(int glyphCount, CffIndex glyphOffsets,
		CffCharset charset, FdSelect fdSelect)
	{
		FdSelect result = new FdSelect((byte) 3);

		// For format 10 the whole subset maps to FD 0 with a single range.
		if (fdSelect.getFormat() == 10)
		{
			result.setRanges(new FdRange[1]);
			result.getRanges()[0] = new FdRange(0, (byte) 0);
			result.setRangeCount(1);
			result.setSentinel(glyphOffsets.getCount());
			return result;
		}

		byte[] fdArray = new byte[glyphCount];

		{
			if (fdSelect.getFormat() == 3)
			{
				int i = 0;

				// Each format 3 range runs up to the first glyph of the next range, and the last
				// range runs up to the sentinel.
				while (i < fdSelect.getRangeCount() - 1)
				{
					int start = fdSelect.getRanges()[i].getFirst();

					while (start < fdSelect.getRanges()[i + 1].getFirst())
					{
						fdArray[start] = fdSelect.getRanges()[i].getFd();
						start++;
					}
					i++;
				}

				int start = fdSelect.getRanges()[fdSelect.getRangeCount() - 1].getFirst();

				while (start < fdSelect.getSentinel())
				{
					fdArray[start] = fdSelect.getRanges()[fdSelect.getRangeCount() - 1].getFd();
					start++;
				}
			}
			else if (fdSelect.getFormat() == 0)
			{
				int i = 0;

				while (i < fdSelect.getFds().length)
				{
					fdArray[i] = fdSelect.getFds()[i];
					i++;
				}
			}
		}
		FdRange[] ranges = new FdRange[glyphOffsets.getCount()];
		int rangeIndex = 0;
		int rangeStart = 0;
		int previousStart = 0;
		int dataSize = 0;
		byte currentFd = fdArray[0];
		int i = 0;

		while (i < charset.getRanges().length)
		{
			int glyphId = charset.getRanges()[i].getFirst();

			// getLeftCount holds the glyphs after getFirst, so the bound is inclusive.
			while (glyphId <= charset.getRanges()[i].getFirst()
				+ charset.getRanges()[i].getLeftCount())
			{
				dataSize++;
				if (fdArray[glyphId] != currentFd)
				{
					// The range closed here began at rangeStart, and the glyph just counted starts
					// the next one at new ID dataSize.
					ranges[rangeIndex] = new FdRange(rangeStart, currentFd);
					rangeIndex++;
					currentFd = fdArray[glyphId];
					previousStart = rangeStart;
					rangeStart = dataSize;
				}
				glyphId++;
			}
			i++;
		}

		// Closes the range still open when the walk ends.
		if (dataSize == 0 || previousStart != dataSize)
		{
			ranges[rangeIndex] = new FdRange(rangeStart, currentFd);
			rangeIndex++;
		}
		result.setSentinel(glyphOffsets.getCount());
		result.setRangeCount(rangeIndex);
		result.setRanges(new FdRange[rangeIndex]);

		for (int j = 0; j < rangeIndex; j++)
		{
			result.getRanges()[j] = ranges[j];
		}
		return result;
	}

	/**
	 * Marks the FDs named by fdSelect's ranges and copies those font dicts into a new INDEX. It
	 * keeps their private bytes and Subrs in the same order, then maps each range's FD to its new
	 * position. For example, if only FDs 2 and 5 are used, they become 0 and 1.
	 */
	private CffIndex buildGlyphSubset(FdSelect fdSelect,
		CffIndex glyphOffsets, byte[][] glyphs, CffIndex[] glyphTables)
	{
		CharStringWriter subsetGlyphs = new CharStringWriter();
		boolean[] codes = new boolean[glyphOffsets.getCount()];
		byte[] newCodes = new byte[glyphOffsets.getCount()];
		int i;

		for (i = 0; i < fdSelect.getRanges().length; i++)
		{
			// The mask reads the FD as unsigned, so values up to 255 index correctly.
			codes[fdSelect.getRanges()[i].getFd() & 0xFF] = true;
		}

		for (i = 0; i < codes.length; i++)
		{
			if (codes[i])
			{
				int offset = glyphOffsets.getOffset(i);
				int length = glyphOffsets.getOffset(i + 1) - offset;

				// copy array bytes into new array

				newCodes[i] = (byte) subsetGlyphs.nextIndex();
				subsetGlyphs.add(glyphOffsets.getData(), offset, length);
			}
		}

		CffIndex subset = subsetGlyphs.build();

		glyphData = new byte[subset.getCount()][];
		subsetTables = new CffIndex[subset.getCount()];

		int codeIndex = 0;

		for (int i2 = 0; i2 < codes.length; i2++)
		{
			if (codes[i2])
			{
				glyphData[codeIndex] = glyphs[i2];
				subsetTables[codeIndex] = glyphTables[i2];
				codeIndex++;
			}
		}

		for (i = 0; i < fdSelect.getRanges().length; i++)
		{
			// This must run after the copy loops, which still need the original FD numbers.
			fdSelect.getRanges()[i].setFd(newCodes[fdSelect.getRanges()[i].getFd() & 0xFF]);
		}
		return subset;
	}

	/**
	 * Builds the CharStrings INDEX from glyph 0 plus each flagged glyph from 1 upward, in ID
	 * order. Offsets are 1-based, so the last offset is the data size plus 1 and sets offSize.
	 */
	private CffIndex buildOffsetTable(boolean[] codes, CffIndex glyphOffsets)
	{
		CffIndex offsetTable = new CffIndex();

		ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
		ArrayList offsets = new ArrayList();
		int offset = 0;
		int length = 0;

		// Glyph 0 is copied unconditionally, which is why the loop below starts at 1.
		offsets.add(new Integer(1));
		offset = glyphOffsets.getOffset(0);
		length = glyphOffsets.getOffset(1) - offset;
		byteStream.write(glyphOffsets.getData(), offset, length);
		offsets.add(new Integer(byteStream.size() + 1));

		for (int i = 1; i < codes.length; i++)
		{
			if (codes[i])
			{
				offset = glyphOffsets.getOffset(i);
				length = glyphOffsets.getOffset(i + 1) - offset;
				byteStream.write(glyphOffsets.getData(), offset, length);
				offsets.add(new Integer(byteStream.size() + 1));
			}
		}
		offsetTable.setCount(offsets.size() - 1);

		int indexSize = ((Integer) offsets.get(offsets.size() - 1)).intValue();

		if (indexSize < 255)
		{
			offsetTable.setOffSize((byte) 1);
		}
		else if (indexSize < 0xFFFF)
		{
			offsetTable.setOffSize((byte) 2);
		}
		else if (indexSize < 0xFFFFFF)
		{
			offsetTable.setOffSize((byte) 3);
		}
		else
		{
			offsetTable.setOffSize((byte) 4);
		}

		byte[] newOffsets = new byte[(offsetTable.getCount() + 1)
			* offsetTable.getOffSize()];

		offsetTable.setOffsets(newOffsets);

		for (int i = 0; i < offsets.size(); i++)
		{
			offsetTable.setOffset(i, ((Integer) offsets.get(i)).intValue());
		}
		offsetTable.setData(byteStream.toByteArray());
		return offsetTable;
	}

	/**
	 * Groups the flagged glyphs from 1 upward into runs of first ID and count of following IDs.
	 * For example, flags at 3, 4 and 5 followed by a clear flag give range (3, 2).
	 */
	private CffCharset buildRanges(boolean[] codes)
	{
		CffCharset result = new CffCharset((byte) 1);
		int currentStart = 0;
		int currentRange = 0;

		for (int i = 1; i < codes.length; i++)
		{
			if (codes[i])
			{
				// A start of 0 means no run is open; glyph 0 never starts a run, so 0 is free for
				// this use.
				if (currentStart == 0)
				{
					currentStart = i;
				}
				else
				{
					currentRange++;
				}
			}
			else if (currentStart > 0)
			{
				result.addRange(new CharsetRange(currentStart, currentRange));

				// Format 1 stores the count in one byte, so a larger run switches the charset to
				// format 2.
				if (currentRange > 255)
				{
					result.setFormat((byte) 2);
				}
				currentStart = 0;
				currentRange = 0;
			}
		}

		if (currentStart > 0)
		{
			result.addRange(new CharsetRange(currentStart, currentRange));

			if (currentRange > 255)
			{
				result.setFormat((byte) 2);
			}
		}
		return result;
	}

	/**
	 * Writes the FDArray INDEX header and offsets big-endian in offSize bytes, then copies each
	 * dict with its Private entry replaced by size and offset. offStart is where the first private
	 * dict begins. It grows by each private dict's size, so the dicts lie back to back in FD
	 * order, as writeGlyphData emits them.
	 */
	private void writeOffsets(byte offSize, int[] offsets, int offStart)
	{
		output.writeShort(subsetData.getCount());
		output.writeByte(offSize);

		if (offSize == 1)
		{
			int i = 0;

			// The offsets array always holds count + 1 entries, so at least one offset is written.
			do
			{
				output.writeByte((byte) offsets[i]);
			}
			while (++i < offsets.length);
		}
		else if (offSize == 2)
		{
			int i = 0;

			do
			{
				output.writeShort(offsets[i]);
			}
			while (++i < offsets.length);
		}
		else if (offSize == 3)
		{
			int i = 0;

			do
			{
				output.writeByte((byte) (offsets[i] >> 16));
				output.writeByte((byte) (offsets[i] >> 8));
				output.writeByte((byte) (offsets[i]));
			}
			while (++i < offsets.length);
		}
		else
		{
			int i = 0;

			do
			{
				output.writeByte((byte) (offsets[i] >> 24));
				output.writeByte((byte) (offsets[i] >> 16));
				output.writeByte((byte) (offsets[i] >> 8));
				output.writeByte((byte) (offsets[i]));
			}
			while (++i < offsets.length);
		}
		NumberStack stack = new NumberStack();
		int dataSize = 0;
		int operandStart = 0;
		int operatorEnd;
		int operator;
		int dataEnd;

		for (int i = 0; i < subsetData.getCount(); i++)
		{
			if (i == 0)
			{
				operandStart = subsetData.getOffset(i);
			}

			dataEnd = subsetData.getOffset(i + 1);

			while (operandStart < dataEnd)
			{
				CharStringCursor cursor = new CharStringCursor(operandStart);
				CffFont.readOperator(cursor, subsetData.getData(), stack);

				operatorEnd = cursor.value;
				operator = stack.lastOperator();

				if (operator == 18)
				{
					if (glyphData[i] != null)
					{
						dataSize = computeGlyphSize(i);

						output.writeByte((byte) 29);
						output.writeBytes(new byte[] { (byte) (dataSize >> 24),
							(byte) (dataSize >> 16), (byte) (dataSize >> 8),
							(byte) dataSize });
						output.writeByte((byte) 29);
						output.writeBytes(new byte[] { (byte) (offStart >> 24),
							(byte) (offStart >> 16), (byte) (offStart >> 8),
							(byte) offStart });
						output.writeByte((byte) 18);
						offStart += dataSize;
					}
				}
				else
				{
					output.writeBytes(subsetData.getData(), operandStart,
						operatorEnd - operandStart);
				}
				operandStart = operatorEnd;
			}
			operandStart = dataEnd;
		}
	}

	private void writeSubsets(CffOutput output)
	{
		if (subsetTables == null)
		{
			return;
		}

		for (int i = 0; i < subsetTables.length; i++)
		{
			if (subsetTables[i] != null)
			{
				subsetTables[i].writeTo(output);
			}
		}
	}

	/**
	 * Total bytes of all private dicts once writeGlyphData rewrites each Subrs entry to 6 bytes.
	 * It is the distance from the first private dict to the first Subrs INDEX.
	 */
	private int computeCharStringsSize()
	{
		NumberStack stack = new NumberStack();
		int dataSize = 0;

		for (int i = 0; i < glyphData.length; i++)
		{
			if (glyphData[i] != null)
			{
				int operandEnd = glyphData[i].length;
				int operatorStart = 0;

				while (operatorStart < operandEnd)
				{
					CharStringCursor cursor = new CharStringCursor(
						operatorStart);

					CffFont.readOperator(cursor, glyphData[i], stack);

					int operatorEnd = cursor.value;
					int operator = stack.lastOperator();

					// a Subrs operator is rewritten as a 5-byte integer and the operator
					if (operator == 19)
					{
						dataSize += 6;
					}
					else
					{
						dataSize += operatorEnd - operatorStart;
					}
					operatorStart = operatorEnd;
				}
			}
		}
		return dataSize;
	}

	/**
	 * Size of one private dict after the same Subrs rewrite; it is 0 when that dict is null.
	 */
	private int computeGlyphSize(int codeId)
	{
		NumberStack stack = new NumberStack();
		int dataSize = 0;

		if (glyphData[codeId] != null)
		{
			int operandEnd = glyphData[codeId].length;
			int operatorStart = 0;

			while (operatorStart < operandEnd)
			{
				CharStringCursor cursor = new CharStringCursor(operatorStart);

				CffFont.readOperator(cursor, glyphData[codeId], stack);

				int operatorEnd = cursor.value;
				int operator = stack.lastOperator();

				// a Subrs operator is rewritten as a 5-byte integer and the operator
				if (operator == 19)
				{
					dataSize += 6;
				}
				else
				{
					dataSize += operatorEnd - operatorStart;
				}
				operatorStart = operatorEnd;
			}
		}
		return dataSize;
	}

	/**
	 * Emits the private dicts in FD order, with each Subrs operand set relative to its own dict.
	 * dataSize starts at the total size of all private dicts; each Subrs INDEX moves it forward,
	 * and each finished dict pulls it back. For example, dicts of 20 and 30 bytes with Subrs of
	 * 100 and 50 bytes give offsets 50 and 130; the second resolves to 150 from the first dict.
	 */
	private void writeGlyphData(CffOutput output)
	{
		NumberStack stack = new NumberStack();
		int dataSize = computeCharStringsSize();

		for (int codeId = 0; codeId < glyphData.length; codeId++)
		{
			if (glyphData[codeId] != null)
			{
				int dataEnd = glyphData[codeId].length;
				int operatorStart = 0;

				while (operatorStart < dataEnd)
				{
					CharStringCursor cursor = new CharStringCursor(
						operatorStart);

					CffFont.readOperator(cursor, glyphData[codeId], stack);

					int operatorEnd = cursor.value;
					int operator = stack.lastOperator();

					if (operator == 19)
					{
						this.output.writeByte((byte) 29);
						this.output.writeBytes(new byte[] { (byte) (dataSize >> 24),
							(byte) (dataSize >> 16), (byte) (dataSize >> 8),
							(byte) dataSize });
						this.output.writeByte((byte) 19);
						// The next Subrs INDEX follows this one, because writeSubsets writes them
						// in the same order.
						dataSize += subsetTables[codeId].getSize();
					}
					else
					{
						this.output.writeBytes(glyphData[codeId], operatorStart,
							operatorEnd - operatorStart);
					}
					operatorStart = operatorEnd;
				}
			}
			// The next dict starts this many bytes later, so the offset it writes shrinks by that
			// amount.
			dataSize -= computeGlyphSize(codeId);
		}
	}

	/**
	 * Predicts the rewritten top DICT size. Offset operators take 5 operand bytes plus 1 operator
	 * byte, Private takes two such operands, and 12-prefixed ones take an extra operator byte.
	 */
	private int computeHeaderSize()
	{
		int operatorEnd = operators.getOffset(1);
		int dataSize = 0;

		NumberStack stack = new NumberStack();

		for (int dataStart = 0; dataStart < operatorEnd;)
		{
			CharStringCursor cursor = new CharStringCursor(dataStart);
			CffFont.readOperator(cursor, operators.getData(), stack);

			int operatorStart2 = dataStart;
			int operatorEnd2 = cursor.value;
			int operator = stack.lastOperator();

			// offset operators are rewritten with 5-byte integers
			switch (operator)
			{
				case 15:
				case 17:
				{
					dataSize += 6;
					break;
				}
				case 18:
				{
					dataSize += 11;
					break;
				}
				case 3108:
				case 3109:
				{
					dataSize += 7;
					break;
				}
				// Encoding is copied as is by writeHeader
				case 16:
				default:
				{
					dataSize += operatorEnd2 - operatorStart2;
				}
			}
			dataStart = operatorEnd2;
		}
		return dataSize;
	}

	/**
	 * Output order is the leading bytes, header, top DICT, strings, global Subrs, charset,
	 * FDSelect, CharStrings, FDArray, private dicts, then local Subrs. Each offset is derived from
	 * that order.
	 */
	void write()
	{
		output.writeBytes(CffFont.getEmptyBytes());
		header.writeTo(output);

		int[] offsets = new int[subsetData.getCount() + 1];
		int dataSize = computeOffsets(offsets);
		int offSize;

		// Everything except the top DICT INDEX up to the end of CharStrings; the top DICT size is
		// only known inside writeHeader.
		int baseOffset = header.getSize()
			+ 4 + stringIndex.getSize()
			+ globalSubrs.getSize()
			+ rangeTable.getSize() + encodingTable.getSize()
			+ offsetTable.getSize();

		int offEnd = offsets[offsets.length - 1];

		if (offEnd <= 255)
		{
			offSize = 1;
		}
		else if (offEnd <= 65535)
		{
			offSize = 2;
		}
		else if (offEnd <= 16777215)
		{
			offSize = 3;
		}
		else
		{
			offSize = 4;
		}
		// An INDEX adds 2 count bytes, 1 offSize byte and one offset per entry plus one.
		// baseOffset now ends the FDArray, less the top DICT INDEX.
		baseOffset += (3 + (offSize * (offsets.length))) + dataSize;
		// Adding the top DICT INDEX size makes baseOffset the start of the first private dict,
		// which writeOffsets needs.
		baseOffset += writeHeader(baseOffset);

		// write StringIndex
		stringIndex.writeTo(output);

		// write GlobalSubrs
		globalSubrs.writeTo(output);

		// write RangeTable
		rangeTable.writeTo(output);

		// write EncodingTable
		encodingTable.writeTo(output);

		// write OffsetTable
		offsetTable.writeTo(output);

		writeOffsets((byte) offSize, offsets, baseOffset);

		writeGlyphData(output);
		writeSubsets(output);
	}
}
