/*
 * Converts an uncompressed TIFF image directory into a PDF image XObject, plus a second object
 * holding the colour table. The constructor reads fill order, strip offsets, byte counts and an
 * optional ColorMap, then concatenates the strips into pixelData. It bit-reverses that data for
 * FillOrder 2. draw writes the image dictionary, with a colour space chosen from the photometric
 * value, and the pixel stream, then writes the colour table as its own stream object when one was
 * read.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import java.lang.reflect.Array;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffUncompressedImage extends PdfImageBase
{
	/**
	 * Built at class load through stringToChars and decryptChars. Index 0 is thrown for YCbCr,
	 * index 1 for transparency masks, and index 2 for other unsupported photometric values.
	 */
	private static String[] errorMessages = 	new String[]
                                                       {
                                                            decryptChars(stringToChars("")),
                                                            decryptChars(stringToChars("")),
                                                            decryptChars(stringToChars(""))
                                                      };
	
		private TiffImageData imageData;
		private byte[] pixelData = null;
		private byte[] colorTable = null;
		
		private static byte[] emptyBytes = new byte[] {};
		
		public TiffUncompressedImage(TiffImageData imageData,TiffIfd ifd)
		{
			this.imageData = imageData;
			
			// palette images need a second PDF object for the color table
			if(imageData.getPhotometric() == 3)
			{ 
				imageData.setRequiredPdfObjects(2);
			}
			
			boolean reverseBitOrder = false;
			
			// FillOrder
			if(ifd.moveTo(266))
			{
				reverseBitOrder = ifd.readShort() == 2;
			}					
			
			int[] stripOffsets = null;
			
			// StripOffsets
			if(ifd.moveTo(273))
			{
				stripOffsets = ifd.readIntOrShortArray();
			}
			
			int[] stripByteCounts = null;
			
			// StripByteCounts
			if(ifd.moveTo(279))
			{
				stripByteCounts = ifd.readIntOrShortArray();
			}
			
			// ColorMap
			if(ifd.moveTo(320))
			{
				// draw writes this table as the second object and divides its length by 3 to get
				// the number of Indexed entries.
				colorTable = ifd.readInterleavedBytes();
			}
			
			// Both arrays are required before any bytes are counted or copied.
			if(stripOffsets == null || stripByteCounts == null)
			{
				throw new ImageParsingException("Invalid TIFF strips.");
			}
									
			// Sums the counts into an exact buffer size with no trailing bytes, unlike the base
			// class; counts {300, 200} give 500 bytes.
			int outputLength = 0;
			int i = 0;
			
			if(sharedFlag || i<stripByteCounts.length)
			{
				do
				{
					// Rejects negative counts and any running total above Integer.MAX_VALUE.
					if(stripByteCounts[i] < 0 || outputLength > Integer.MAX_VALUE - stripByteCounts[i])
					{
						throw new ImageParsingException("Invalid TIFF strip byte count.");
					}
					outputLength+=stripByteCounts[i];
				}
				while(++i<stripByteCounts.length);
			}
		
			this.pixelData = new byte[outputLength];
		
			int outputIndex = 0;
			int strip = 0;
			
			if(sharedFlag || strip<stripOffsets.length)
			{
				do
				{
					// Each offset is paired with the byte count at the same index, and the strips
					// land back to back in file order.
					ifd.copyBytes(stripOffsets[strip], pixelData, outputIndex,stripByteCounts[strip]);
					outputIndex+=stripByteCounts[strip];
				}
				while(++strip<stripOffsets.length);
			}
			
			if(reverseBitOrder)
			{
				reverseBitOrder(pixelData);
			}
		}

		/**
		 * XORs each character in place with one of five keys picked by index modulo 5, then
		 * interns the resulting string.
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
	                    key = 64;
	                    break;
	                }
	                case 1:
	                {
	                    key = 89;
	                    break;
	                }
	                case 2:
	                {
	                    key = 7;
	                    break;
	                }
	                case 3:
	                {
	                    key = 68;
	                    break;
	                }
	                default:
	                {
	                    key = 60;
	                    break;
	                }
	            }
	            Array.setChar(chars,index,((char)(((int)current)^((int)key))));
	            ++index;
	        }
	        return new String(chars).intern();
	    }	
		
		/**
		 * A one-character input is XORed with 60 before decryptChars runs.
		 */
		private static char[] stringToChars(String text)
	    {
	        char[] chars = text.toCharArray();
	        if(chars.length == 1)
	        {
	            chars[0] = ((char)(((int)chars[0])^60));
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

			if(this.imageData.getInterpolate())
			{
				writer.writeName(text_Interpolate);
				writer.writeBoolean(true);
			}

			writer.writeName(text_Width);
			writer.writeNumber(this.imageData.getWidth());
			
			writer.writeName(text_Height);
			writer.writeNumber(imageData.getHeight());
			
			writer.writeName(text_BitsPerComponent);
			writer.writeNumber(imageData.getBitsPerSample()[0]);
		

			// Case 0 adds a Decode array [1 0] and falls through to case 1 for DeviceGray. A case
			// that writes a colour space stops when sharedFlag is false, while values 4 and 6 and
			// unlisted values throw.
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
				case 3: // palette color
				{
					// Indexed takes the base space, the highest index and the table. A 768-byte
					// table gives 768 / 3 - 1 = 255. colorTable must have been read from ColorMap,
					// or this line fails.
					writer.writeName(text_ColorSpace);
					writer.writeArrayOpen();
					writer.writeName(text_Indexed);
					writer.writeName(text_DeviceRGB);
					writer.writeNumber(colorTable.length/3-1);
					// Points to the object numbered by getObjectNumber(1). The constructor
					// reserved two objects for palette images, and the colour table stream is
					// written after the image at the end of draw.
					writer.writeReference(writer.getObjectNumber(1));
					writer.writeArrayClose();					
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
					throw new ImageParsingException(errorMessages[0]);
				}
				case 8: // CIELab
				{
					writer.writeName(text_ColorSpace);
					// CIELab data is written with the Lab colour space name.
					writer.writeName(text_Lab);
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
			writer.writeLength(pixelData.length);
			
			writer.writeDictionaryClose();
			
			writer.writeStream(pixelData,pixelData.length);
			
			writer.writeEndObject();
			
			// The table is written whenever ColorMap was present, directly after the image object
			// ends.
			if(colorTable != null)
			{
				writer.writeBeginObject();
				
					writer.writeDictionaryOpen();

					writer.writeName(text_Length);
					writer.writeLength(colorTable.length);
				
					writer.writeDictionaryClose();

					writer.writeStream(colorTable,colorTable.length);
				
				writer.writeEndObject();
			}
		}

}
