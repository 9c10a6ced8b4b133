/*
 * Wraps the JPEG data of an old-style JPEG TIFF directory as a PDF image XObject. The constructor
 * reads the JPEGInterchangeFormat offset and length plus the strip byte counts. It copies one
 * contiguous block from that offset, sized as the interchange length plus all strip counts, and
 * throws when there is no positive offset. draw then writes the image dictionary, with the colour
 * space picked from the photometric value, and the copied bytes as its stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import java.lang.reflect.Array;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffJpegImage extends PdfImageBase
{
	/**
	 * Built at class load through stringToChars and decryptChars. Index 0 is thrown when there is
	 * no interchange offset, index 1 for transparency masks, and index 2 for other unsupported
	 * photometric values.
	 */
	private static String[] errorMessages = 	new String[]
                                                       {
                                                            decryptChars(stringToChars("")),
                                                            decryptChars(stringToChars("")),
                                                            decryptChars(stringToChars(""))
                                                      };
	
	private TiffImageData imageData;
	private byte[] pixelData = null;
	
	/**
	 * Supplies the name written inside the Filter array in draw.
	 */
	private static byte[] emptyBytes = new byte[] {};

	public TiffJpegImage(TiffImageData imageData,TiffIfd ifd)
	{
		this.imageData = imageData;
				
		int[] stripByteCounts = null;

		// StripByteCounts
		if(ifd.moveTo(279))
		{
			stripByteCounts = ifd.readIntOrShortArray();
		}

		// JPEGProc, read but not used
		if(ifd.moveTo(512))
		{
			ifd.readShort();
		}

		int jpegInterchangeFormat = 0;
		
		// JPEGInterchangeFormat
		if(ifd.moveTo(513))
		{
			jpegInterchangeFormat = ifd.readLong();
		}

		int jpegInterchangeFormatLength = 0;
		
		// JPEGInterchangeFormatLength
		if(ifd.moveTo(514))
		{
			jpegInterchangeFormatLength = ifd.readLong();
		}
		
		// A zero or negative offset skips the copy and reaches the throw at the end of the
		// constructor.
		if(jpegInterchangeFormat > 0)
		{
			// Starts from the interchange length and adds every strip count, so the copy treats
			// the strips as lying directly after the interchange data. A length of 600 with counts
			// {4000, 4000} copies 8600 bytes.
			int length = jpegInterchangeFormatLength;
			int i = 0;
			
			if(length < 0)
			{
				throw new ImageParsingException("Invalid TIFF JPEG data length.");
			}
			
			if(stripByteCounts == null)
			{
				throw new ImageParsingException("Invalid TIFF strips.");
			}
			
			if(sharedFlag || i<stripByteCounts.length)
			{
				do
				{
					// Rejects negative counts and any running total that would pass
					// Integer.MAX_VALUE.
					if(stripByteCounts[i] < 0 || length > Integer.MAX_VALUE - stripByteCounts[i])
					{
						throw new ImageParsingException("Invalid TIFF strip byte count.");
					}
					length+=stripByteCounts[i];
				}
				while(++i<stripByteCounts.length);
			}
			
			pixelData = new byte[length];
			
			ifd.copyBytes(jpegInterchangeFormat, pixelData, 0, pixelData.length);
			
			// A successful copy returns here when sharedFlag is false, skipping the throw below.
			if(!sharedFlag)
			{
				return;
			}
		}
		
		throw new ImageParsingException(errorMessages[0]);
	}

    /**
     * XORs each character in place with one of five keys picked by index modulo 5, then interns
     * the resulting string.
     */
    private static String decryptChars(char[] chars)
    {
        int length = Array.getLength(chars);
        int index = 0;
        while(length > index)
        {
            char current = Array.getChar(chars,index);
            char key;
            switch(index % 5)
            {
                case 0:
                {
                    key = 80;
                    break;
                }
                case 1:
                {
                    key = 44;
                    break;
                }
                case 2:
                {
                    key = 64;
                    break;
                }
                case 3:
                {
                    key = 93;
                    break;
                }
                default:
                {
                    key = 12;
                    break;
                }
            }
            Array.setChar(chars,index,((char)(((int)current)^((int)key))));
            ++index;
        }
        return new String(chars).intern();
    }	
	
	/**
	 * A one-character input is XORed with 12 before decryptChars runs.
	 */
	private static char[] stringToChars(String text)
    {
        char[] chars = text.toCharArray();
        if(chars.length == 1)
        {
            chars[0] = ((char)(((int)chars[0])^12));
        }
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

		if(imageData.getInterpolate())
		{
			writer.writeName(text_Interpolate);
			writer.writeBoolean(true);
		}

		writer.writeName(text_Width);
		writer.writeNumber(imageData.getWidth());
		
		writer.writeName(text_Height);
		writer.writeNumber(imageData.getHeight());
				
		writer.writeName(text_BitsPerComponent);
		// Only the first sample size is written, so every component is taken to share it.
		writer.writeNumber(imageData.getBitsPerSample()[0]);
		
		// Case 0 writes a Decode array [1 0] to invert the samples, then falls through to case 1
		// for DeviceGray. Each case that writes a colour space stops when sharedFlag is false.
		// Photometric 3 has no case of its own and reaches the default throw.
		switch(imageData.getPhotometric())
		{
			case 0: // WhiteIsZero
			{
				writer.writeName(text_Decode);
				writer.writeArrayOpen();
				writer.writeNumber1();
				writer.writeNumber0();
				writer.writeArrayClose();				
			}
			case 1: // BlackIsZero
			{				
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceGray);
				if(!sharedFlag)
				{
					break;
				}
			}
			case 2: // RGB
			{
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceRGB);
				if(!sharedFlag)
				{
					break;
				}
			}
			case 4: // transparency mask
			{
				throw new ImageParsingException(errorMessages[1]);
			}
			case 5: // separated (CMYK)
			{
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceCMYK);
				if(!sharedFlag)
				{
					break;
				}
			}			
			case 6: // YCbCr
			{
				// YCbCr samples are declared as DeviceRGB.
				writer.writeName(text_ColorSpace);
				writer.writeName(text_DeviceRGB);
				if(!sharedFlag)
				{
					break;
				}
			}
			default:
			{
				throw new ImageParsingException(errorMessages[2]);
			}
		}
		
		writer.writeName(text_Filter);
		writer.writeArrayOpen();
		writer.writeName(emptyBytes);
		writer.writeArrayClose();		
		
		writer.writeName(text_Length);
		// The length covers the whole copied block, interchange data and strips together.
		writer.writeLength(pixelData.length);
		
		writer.writeDictionaryClose();
		
		writer.writeStream(pixelData,pixelData.length);
		
		writer.writeEndObject();
	}
}
