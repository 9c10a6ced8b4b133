/*
 * Turns a CCITT-compressed TIFF image directory into a PDF image XObject decoded with
 * CCITTFaxDecode. The base constructor reads the strips through the overridden readImageData. That
 * method hands a single strip back to the base copy and hands several strips to CcittStripData.
 * The constructor then rejects T6 options that ask for uncompressed mode, and draw writes a
 * one-bit DeviceGray image dictionary followed by the stream.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import java.lang.reflect.Array;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

public class TiffFaxImage extends TiffImageBase
{
	/**
	 * Built once per class by passing a literal through stringToChars and then decryptChars; it is
	 * the message thrown when the T6Options check fails.
	 */
	private static String errorMessage =	decryptChars(stringToChars(""));

	private CcittStripData stripData = null;
	private TiffImageData imageData;
	
	/**
	 * The super call reads the strips before imageData is assigned here, so readImageData must not
	 * rely on imageData.
	 */
	public TiffFaxImage(TiffImageData imageData,TiffIfd ifd)
	{
		super(ifd,imageData.getWidth(),imageData.getHeight());
		
		this.imageData = imageData;
		
		// Stays 0 when tag 293 is absent, so the check below passes for images without T6Options.
		long t6Options = 0;
		
		// T6Options
		if(ifd.moveTo(293))
		{
			t6Options = ifd.readLong();
		}
		
		// Bit value 2 of T6Options is the TIFF flag for uncompressed mode, which this image type
		// refuses.
		if((t6Options & 2) == 2)
		{
			throw new ImageParsingException(errorMessage);
		}
	}
	
    /**
     * XORs each character in place with one of five keys chosen by index modulo 5, then returns
     * the interned string; index 7 gives 7 % 5 = 2 and so key 42.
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
                    key = 71;
                    break;
                }
                case 1:
                {
                    key = 122;
                    break;
                }
                case 2:
                {
                    key = 42;
                    break;
                }
                case 3:
                {
                    key = 84;
                    break;
                }
                default:
                {
                    key = 127;
                    break;
                }
            }
            Array.setChar(chars,index,((char)(((int)current)^((int)key))));
            ++index;
        }
        return new String(chars).intern();
    }	
	
	/**
	 * Converts the text to a char array; a one-character input alone is first XORed with 127
	 * before decryptChars sees it.
	 */
	private static char[] stringToChars(String text)
    {
        char[] chars = text.toCharArray();
        if(chars.length == 1)
        {
            chars[0] = ((char)(((int)chars[0])^127));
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
		writer.writeNumber1();
		
		writer.writeName(text_ColorSpace);
		
		writer.writeName(text_DeviceGray);			
		writer.writeName(text_Filter);		
		writer.writeName(text_CCITTFaxDecode);
		
		writer.writeName(text_DecodeParms);

		writer.writeDictionaryOpen();
		
		// K
		writer.writeName((byte)75);
		// A K value of -1 selects pure two-dimensional (Group 4) coding for CCITTFaxDecode.
		writer.writeNumberNeg1();
		
		// Columns takes the image width, so each coded row must span exactly that many pixels.
		writer.writeName(text_Columns);
		writer.writeNumber(imageData.getWidth());
		
		if(getBlackIsOne())
		{
			writer.writeName(text_BlackIs1);
			writer.writeBoolean(true);
		}
		
		writer.writeDictionaryClose();
		
		// Without strip data, the concatenated bytes from getData supply the length and the
		// stream, including their two appended bytes, and the object ends here when sharedFlag is
		// false.
		if(stripData == null)
		{
			writer.writeName(text_Length);
			writer.writeLength(getData().length);

			writer.writeDictionaryClose();

			writer.writeStream(getData(),getData().length);
			
			if(!sharedFlag)
			{
				writer.writeEndObject();
				return;
			}
		}

		// Otherwise CcittStripData supplies both the length and the bytes, and getLength bounds
		// how many of its bytes are written.
		writer.writeName(text_Length);
		writer.writeLength(stripData.getLength());
		
        writer.writeDictionaryClose();
		
		writer.writeStream(stripData.getData(),stripData.getLength());
		
		writer.writeEndObject();		
	}

	@Override
	protected byte[] readImageData(TiffIfd ifd, int[] stripOffsets,
                                   int[] stripByteCounts, boolean reverseBitOrder)
	{
		// One strip is copied by the base method. More strips also need the width, height and rows
		// per strip, which the base constructor sets before it calls this method.
		if(stripOffsets.length == 1)
		{
			return super.readImageData(ifd, stripOffsets, stripByteCounts, reverseBitOrder);
		}
		else
		{
			stripData = new CcittStripData(ifd,stripOffsets,stripByteCounts,reverseBitOrder,
												super.getWidth(),
												super.getHeight(),
												super.getRowsPerStrip());

			return stripData.getData();
		}
	}	
}
