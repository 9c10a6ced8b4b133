/*
 * Reads the strip layout of a TIFF image directory and gathers the strip bytes into one array for
 * subclasses to write. The constructor reads photometric interpretation, fill order, strip
 * offsets, rows per strip and byte counts, then calls readImageData, which subclasses may
 * override. Width, height, blackIsOne and rowsPerStrip are all set before that call, so an
 * override may use their getters.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

public abstract class TiffImageBase extends PdfImageBase
{
	private int width;
	private int height;
	
	private boolean blackIsOne = false;
	private byte[] pixelData = null;

	private int rowsPerStrip;
	
	public TiffImageBase(TiffIfd ifd,int width,int height)
	{
		this.width = width;
		this.height = height;

		// PhotometricInterpretation
		if(ifd.moveTo(262))
		{
			// Only the value 1 sets blackIsOne; any other value or a missing tag leaves it false.
			blackIsOne = ifd.readShort() == 1;	
		}

		boolean reverseBitOrder = false;
		
		// FillOrder
		if(ifd.moveTo(266))
		{
			// FillOrder 2 stores the lowest-order bit first, so the gathered bytes are
			// bit-reversed afterwards.
			reverseBitOrder = ifd.readShort() == 2;
		}						

		int[] stripOffsets = null;
		
		// StripOffsets
		if(ifd.moveTo(273))
		{
			stripOffsets = ifd.readIntOrShortArray();
		}
				
		// RowsPerStrip
		if(ifd.moveTo(278))
		{
			rowsPerStrip = ifd.readShortOrLong();
		}
		
		int[] stripByteCounts = null;
		
		// StripByteCounts
		if(ifd.moveTo(279))
		{
			stripByteCounts = ifd.readIntOrShortArray();
		}
		
		// Both arrays are required, while rowsPerStrip simply stays 0 if its tag is absent.
		if(stripOffsets == null || stripByteCounts == null)
		{
			throw new ImageParsingException("Invalid TIFF strips.");
		}
				
		this.pixelData = readImageData(ifd, stripOffsets, stripByteCounts, reverseBitOrder);
	}
	
	protected boolean getBlackIsOne()
	{
		return blackIsOne;
	}

	protected byte[] getData()
	{
		return pixelData;
	}

	protected int getHeight()
	{
		return height;
	}

	protected int getRowsPerStrip()
	{
		return rowsPerStrip;
	}	
	
	protected int getWidth()
	{
		return width;
	}

	/**
	 * Concatenates the strips in offset order and appends two bytes, 0 then 1. Counts {100, 50}
	 * give a 152-byte array: strip 0 fills 0..99, strip 1 fills 100..149, and the extra bytes sit
	 * at 150 and 151. Each offset is paired with the byte count at the same index.
	 */
	protected byte[] readImageData(TiffIfd ifd, int[] stripOffsets,
			int[] stripByteCounts, boolean reverseBitOrder)
	{
		int outputLength = 0;
		int i = 0;
		
		if(sharedFlag || i<stripByteCounts.length)
		{
			do
			{
				// Rejects negative counts and any sum that, together with the two appended bytes,
				// would pass Integer.MAX_VALUE.
				if(stripByteCounts[i] < 0 || outputLength > Integer.MAX_VALUE - 2 - stripByteCounts[i])
				{
					throw new ImageParsingException("Invalid TIFF strip byte count.");
				}
				outputLength+= stripByteCounts[i];
			}
			while(++i<stripByteCounts.length);
		}
		
		byte[] outputData = new byte[outputLength+2];

		int outputIndex = 0;
		int strip = 0;
		
		if(sharedFlag || strip<stripOffsets.length)
		{
			do
			{
				ifd.copyBytes(stripOffsets[strip], outputData, outputIndex,stripByteCounts[strip]);
				outputIndex+=stripByteCounts[strip];
			}
			while(++strip<stripOffsets.length);
		}

		outputData[outputLength] = 0;
		outputData[outputLength + 1] = 1;

		// The reversal covers the whole array, including the two appended bytes.
		if(reverseBitOrder)
		{
            reverseBitOrder(outputData);
		}

		return outputData;
	}	
		
}
