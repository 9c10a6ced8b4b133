package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

/**
 * An object of this class is used to encode the contents of a
 * <code>DataMatrix</code> object using the <code>TEXT</code> encodation.
 * You should not have to directly work with this class when using this API. 
 */
class DataMatrixTextEncoder extends DataMatrixEncoderBase 
{
	/**
	 * Holds values of the secondary character set for this 
	 * <code>DataMatrixTextEncoder</code> object.
	 */
	private static String secondarySetChars;
	
	/**
	 * Holds values of the primary character set for this 
	 * <code>DataMatrixTextEncoder</code> object.
	 */
	private static String primarySetChars;
	
	/**
	 * Holds values of the tertiary character set for this 
	 * <code>DataMatrixTextEncoder</code> object.
	 */
	private static String tertiarySetChars;
	
	/**
	 * Initialize the class.
	 */
	static
	{
		secondarySetChars = decodeString(stringToChars(""));
		primarySetChars = decodeString(stringToChars(""));
		tertiarySetChars = decodeString(stringToChars(""));
	}
	
	/**
	 * Initialize a <code>DataMatrixTextEncoder</code> object with the specified parameters.
	 * @param dataCodewordCount A value that specifies the number of data codewords.
	 * @param rectangularSymbol A value that indicates whether a rectangular symbol is used.
	 * @param largeFormat A value that indicates whether a large DataMatrix is used.
	 * @param encodingType A value that indicates the encoding type that is used.
	 * @param useMacro A value that indicates whether a macro code is used.
	 */ 
	DataMatrixTextEncoder(int  dataCodewordCount, 
	                      boolean  rectangularSymbol,
	                      boolean  largeFormat,
	                      DataMatrixEncodingType encodingType,
	                      boolean  useMacro)
	{
		super(dataCodewordCount, 
		      encodingType, 
			  largeFormat,
			  rectangularSymbol,
			  useMacro);
	}
	
	/**
	 * Return an integer value representation of a byte value.
	 * The byte value should be in the range of [-128, 127].
	 * @param val The byte value to convert.
	 * @return The integer value representation.
	 */
	private static int toUnsigned(byte val)
	{
		return val < 0 ? 256 + val : val;
	}
	
	/**
	 * Decodes the specified characters with a position dependent XOR key.
	 * @param charsToDecode The characters to decode; they are changed in place.
	 * @return The decoded, interned string.
	 */
	private static String decodeString(char[] charsToDecode)
	{
		int charsLength = charsToDecode.length;
		for(int index = 0; charsLength > index; index++)
		{
			
			char ch = charsToDecode[index];
			int indexMod5 = (index % 5);
			switch(indexMod5)
			{
				case 0:
					ch ^= (char)57;
					break;
				case 1:
					ch ^= (char)105;
					break;
				case 2:
					ch ^= (char)21;
					break;
				case 3:
					ch ^= (char)18;
					break;
				default:
					ch ^= (char)35;
					break;
			}
			charsToDecode[index] = ch;
		}
		String decodedString = (new String(charsToDecode)).intern();
		return decodedString;
	}
	
	/**
	 * Converts the specified string to characters; a string shorter than
	 * two characters has its first character XOR-ed.
	 * @param stringToConvert The string to convert.
	 * @return The characters of the string.
	 */
	private static char[] stringToChars(String stringToConvert)
	{
		char[] chars = stringToConvert.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= (char)35;
		}
		return chars;
	}
	
	/**
	 * Encodes data that is known to be TEXT.
	 * @param data The data to encode.
	 * @param fromCompressacite Whether the ~1 and ~2 sequences are processed.
	 * @param primary The current entire primary.
	 * @return The encoded data.
	 */
	CodewordBuffer encodeText(byte[] data, boolean fromCompressacite, CodewordBuffer primary)
	{
		boolean terminatorExtra = (BarCode.flag != 0);
		CodewordBuffer returnCodewords = new CodewordBuffer();
		CodewordBuffer encodedBuffer = new CodewordBuffer();
		
		int dataPosition = 0;
		if(terminatorExtra || dataPosition < data.length)
		{
			do
			{
				//Handle the ~1 and ~2 sequences.
				if(fromCompressacite && 
				   (data[dataPosition] == (byte)'~' && 
				    dataPosition < data.length - 1 && 
					data[dataPosition + 1] == (byte)'1' || 
					data[dataPosition] == (byte)'~' && 
					dataPosition + 7 <= data.length && 
					data[dataPosition + 1] == (byte)'2'))
				{
					boolean isDoubleDataMatrix = (data[dataPosition] == (byte)'~' && 
					                              dataPosition < data.length - 1 && 
												  data[dataPosition + 1] == (byte)'1' && 
												  !terminatorExtra);

					//Encode the current buffer of characters.
					encodeTildeSequence(encodedBuffer, returnCodewords, data, dataPosition + 2, dataPosition + 8, isDoubleDataMatrix, primary, DataMatrixEncodingType.TEXT);

					//Clear the buffers.
					encodedBuffer = new CodewordBuffer();
					returnCodewords = new CodewordBuffer();
					
					//Skip the sequence.
					dataPosition++;
					if(isDoubleDataMatrix) continue;
					dataPosition += 6;
					if(!terminatorExtra) continue;
				}
				
				encodeCharacter:
				{
					//Check to see if this character is in the primary set. 
					if(primarySetChars.indexOf((char)data[dataPosition]) >= 0)
					{
						returnCodewords.add((byte)(primarySetChars.indexOf((char)data[dataPosition]) + 3));
						if(!terminatorExtra) break encodeCharacter;
					}
					
					//Check to see if this character is of form (0 - 31).  
					if(data[dataPosition] >= 0 && 
					   data[dataPosition] <= 0x1F)
					{
						returnCodewords.add((byte)0);
						returnCodewords.add(data[dataPosition]);
						if(!terminatorExtra) break encodeCharacter;
					}
					
					//Check to see if this character is in the secondary set. 
					if(secondarySetChars.indexOf((char)data[dataPosition]) >= 0)
					{
						returnCodewords.add((byte)1);
						returnCodewords.add((byte)secondarySetChars.indexOf((char)data[dataPosition]));
						if(!terminatorExtra) break encodeCharacter;
					}
					
					//Check to see if this character is in the tertiary set. 
					if(tertiarySetChars.indexOf((char)data[dataPosition]) >= 0)
					{
						returnCodewords.add((byte)2);
						returnCodewords.add((byte)tertiarySetChars.indexOf((char)data[dataPosition]));
						if(!terminatorExtra) break encodeCharacter;
					}
					
					//Handle upper special chars.
					if(toUnsigned(data[dataPosition]) > 0x7F  && 
					   toUnsigned(data[dataPosition]) <= 0xFF)
					{
						byte upperSpecialChar = (byte)(toUnsigned(data[dataPosition]) - 0x80);
		
						//Check to see if this character is in the primary set.
						if(primarySetChars.indexOf((char)upperSpecialChar) >= 0)
						{
							returnCodewords.add((byte)1);
							returnCodewords.add((byte)30);
							
							returnCodewords.add((byte)(primarySetChars.indexOf((char)upperSpecialChar) + 3));
							if(!terminatorExtra) break encodeCharacter;
						}
		
						returnCodewords.add((byte)1);
						returnCodewords.add((byte)30);
						
						//Check to see if this character is of form (0 - 31).  
						if(upperSpecialChar >= 0 && 
						   upperSpecialChar <= 0x1F)
						{
							returnCodewords.add((byte)0);
							returnCodewords.add(upperSpecialChar);
							if(!terminatorExtra) break encodeCharacter;
						}
						
						//Check to see if this character is in the secondary set.
						if(secondarySetChars.indexOf((char)upperSpecialChar) >= 0)
						{
							returnCodewords.add((byte)1);
							returnCodewords.add((byte)secondarySetChars.indexOf((char)upperSpecialChar));
							if(!terminatorExtra) break encodeCharacter;
						}
						
						//Check to see if this character is in the tertiary set.
						if(tertiarySetChars.indexOf((char)upperSpecialChar) >= 0)
						{
							returnCodewords.add((byte)2);
							returnCodewords.add((byte)tertiarySetChars.indexOf((char)upperSpecialChar));
						}
					}
				}
				
				if(isOptimalBestFit() && 
				   returnCodewords.getLength() >= 3)
				{
					//Keep collecting while the values still fit into the symbol.
					if(!isOptimalBestFit() || 
					   canFit(
							  primary.getLength() + 
							  getTextCodewordCount(returnCodewords.getLength()), 
							  getDataCodewordCount() - 2))
					{
						if(encodedBuffer.getBuffer().length != returnCodewords.getBuffer().length)
						{
							encodedBuffer = new CodewordBuffer(returnCodewords.getBuffer().length);
						}
						System.arraycopy(returnCodewords.getBuffer(), 0, encodedBuffer.getBuffer(), 0, returnCodewords.getLength());
						encodedBuffer.setLength(returnCodewords.getLength());
						
						if(!terminatorExtra) continue;
					}

					//Encode the values that fitted.
					if(encodedBuffer.getLength() > 0)
					{
						if(getEncodingType() != DataMatrixEncodingType.TEXT)
						{
		 					endEncoding(getEncodingType(),
							  primary);
						}
						
						//Move to TEXT mode if not currently.
						if(getEncodingType() != DataMatrixEncodingType.TEXT)
						{
							switchEncoding(DataMatrixEncodingType.TEXT, 
							  primary);
						}
						
						appendValues(encodedBuffer, 
						  primary);
						
						//Process the current character again.
						dataPosition--;
						
						//Clear the buffers.
						encodedBuffer = new CodewordBuffer();
						returnCodewords = new CodewordBuffer();
						
						endEncoding(getEncodingType(),
						  primary);
						primary = prepareBuffer(primary);
						
						if(!terminatorExtra) continue;
					}
					
					if(encodedBuffer.getLength() == 0 && 
					   returnCodewords.getLength() > 0)		
					{
						//Switch to TEXT.
						primary = prepareBuffer(primary);
						switchEncoding(DataMatrixEncodingType.TEXT, 
						  primary);
						
						appendValues(returnCodewords, 
						  primary);
						
						encodedBuffer = new CodewordBuffer();
						returnCodewords = new CodewordBuffer(); 
					}
				}
			} while(++dataPosition < data.length);
		}
		
		//Encode the values left in the buffer.
		if(returnCodewords.getLength() > 0)
		{
			if(!isOptimalBestFit() || 
			   canFit(
					  primary.getLength() + 
					  getTextCodewordCount(returnCodewords.getLength()), 
					  getDataCodewordCount() - 2))
			{
				if(getEncodingType() != DataMatrixEncodingType.TEXT)
				{
 					endEncoding(getEncodingType(),
					  primary);
				}
				
				if(getEncodingType() != DataMatrixEncodingType.TEXT)
				{
					switchEncoding(DataMatrixEncodingType.TEXT, 
					  primary);
				}
				appendValues(returnCodewords, primary);
				
				if(terminatorExtra)
				{
					primary = prepareBuffer(primary);
					switchEncoding(DataMatrixEncodingType.TEXT, 
					  primary);
					
					appendValues(returnCodewords, 
					  primary);
				}
			}
			else
			{
				primary = prepareBuffer(primary);
				switchEncoding(DataMatrixEncodingType.TEXT, 
				  primary);
				
				appendValues(returnCodewords, 
				  primary);
			}
		}

		return requiresPostProcessing() ? postProcess(primary) : primary;
	}
}
