package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.GeneratorException;

import java.math.BigInteger;

/**
 * An object of this class is used to encode numeric digits into
 * codewords. You should not have to directly work with this 
 * class when using this API. 
 */
class DataMatrixNumericEncoder
{
	/**
	 * Holds String values used by this <code>DataMatrixNumericEncoder</code> 
	 * object in the various encoding operations.
	 */
	private static String[] constants = {
		decodeString(stringToChars("")), 
		decodeString(stringToChars("")),
		decodeString(stringToChars(""))};
	
	/**
	 * Holds a reference to the underlying data for this 
	 * <code>DataMatrixNumericEncoder</code> object.
	 */
	private CodewordEncoder source;
	
	/**
	 * Initialize a <code>DataMatrixNumericEncoder</code> object.
	 */
	DataMatrixNumericEncoder()
	{
	}
	
	/**
	 * Initialize a <code>DataMatrixNumericEncoder</code> object 
	 * with the specified <code>CodewordEncoder</code> object.
	 * @param advancedEncoder The encoder that holds the data and position.
	 */
	DataMatrixNumericEncoder(CodewordEncoder advancedEncoder)
	{
		this.source = advancedEncoder;
	}
	
	/**
	 * Splits the specified number into at most 15 digits of the divisor's base.
	 * @param numberToEncode The <code>BigInteger</code> value to split.
	 * @return The digits, most significant first.
	 */
	private int[] splitIntoDigits(BigInteger numberToEncode)
	{
		int[] digits = new int[15];
		BigInteger divisor = new BigInteger(constants[2]);
		BigInteger stopValue = new BigInteger("");
		int reverseIndex = 0;
		int counter = 0;
		int index = 0;
		do
		{
			BigInteger remainder = numberToEncode.remainder(divisor);
			numberToEncode = numberToEncode.divide(divisor);
			
			digits[index] = remainder.intValue();
			
			index++;
		} while(numberToEncode.compareTo(stopValue) != 0 && ++counter < 15);
		
		//Return only the significant digits.
		int[] significantDigits = new int[index];
		System.arraycopy(digits, 0, significantDigits, 0, index);

		//Reverse the array.
		int[] reversedDigits = new int[index];
		int significantDigitsIndex = index - 1;
		do
		{
			reversedDigits[reverseIndex] = significantDigits[significantDigitsIndex];
			reverseIndex++;
		} while(--significantDigitsIndex >= 0);
		
		return reversedDigits;
	}
	
	/**
	 * Doubles the maximum capacity for the array of encoded digits
	 * @param digits The array containing the encoded digits.
	 * @return An array that is double the length of the original array
	 * that contains the same encoded digits.
	 */
	private int[] doubleCapacity(int[] digits)
	{
		int[] past = new int[digits.length * 2];
		System.arraycopy(digits,
		                 0,
						  past,
						  0,
						  digits.length);
		return past;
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
					ch ^= (char)71;
					break;
				case 1:
					ch ^= (char)75;
					break;
				case 2:
					ch ^= (char)127;
					break;
				case 3:
					ch ^= (char)44;
					break;
				default:
					ch ^= (char)96;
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
			chars[0] ^= (char)96;
		}
		return chars;
	}
	
	/**
	 * Encodes the digits of the source data from its current position.
	 * @return The encoded data.
	 */
	int[] encodeNumeric()
	{
		boolean terminatorExtra = (BarCode.flag != 0);
		
		byte[] data = source.getData();
		int dataCodewordCount = source.getColumns();
		int checkPosition = source.getPosition();
		int position = checkPosition;
		
		//Validate the data.
		if(terminatorExtra || checkPosition < data.length)
		{
			do
			{
				byte charToVerify = data[checkPosition];
				if(charToVerify < (byte)'0' || charToVerify > (byte)'9') 
				{
					throw new GeneratorException(constants[0]);
				}
				checkPosition++;
			} while(checkPosition < data.length);
		}
		
		int remaining = data.length - position;
		int[] encodedNumerics = new int[128];

		//Encoding parameters.
		String encodingChars = constants[1];
		int maxCodewordsToEncode = (dataCodewordCount - 1);
		int maxCodewordsToEncodeNumbersToSize15 = maxCodewordsToEncode / 15;
		int dataCodewordsToPadIfData = maxCodewordsToEncode % 15;
		int encodingCharsLength = 0;
		int encodedNumericsIndex = 0;
		String remainingChars = encodingChars;
		if(terminatorExtra || remaining > 0 && maxCodewordsToEncodeNumbersToSize15 > 0)
		{
			do 
			{
				if(remaining >= 44)
				{
					encodingChars = new String(data, position, 44);
					encodingCharsLength = encodingChars.length();
				}
				if(terminatorExtra || remaining < 44)
				{
					//Read in as many digits as possible.
					remainingChars = new String(data,
											    position,
											    data.length - position);
				}

				if(encodingCharsLength == 44)
				{
					encodingChars = new StringBuffer("").append(encodingChars).toString();

					int[] encodedDigits = splitIntoDigits(new BigInteger(encodingChars));
					
					int encodedDigitsIndex = 0;
					do
					{
						if(encodedNumericsIndex < encodedNumerics.length)
						{
							encodedNumerics[encodedNumericsIndex] = encodedDigits[encodedDigitsIndex];
							encodedNumericsIndex++;
							if(terminatorExtra)
							{
								encodedNumerics = doubleCapacity(encodedNumerics);
								encodedNumerics[encodedNumericsIndex] = encodedDigits[encodedDigitsIndex];
								encodedNumericsIndex++;
							}
						}
						else
						{
							encodedNumerics = doubleCapacity(encodedNumerics);
							encodedNumerics[encodedNumericsIndex] = encodedDigits[encodedDigitsIndex];
							encodedNumericsIndex++;
						}
					} while(++encodedDigitsIndex < encodedDigits.length);
					
					remaining -= 44;
					position += 44;
					maxCodewordsToEncodeNumbersToSize15--;
					encodingCharsLength = 0;
					if(!terminatorExtra) continue;
				}

				//Encode whatever is left.
				int remainingCharsLength = remainingChars.length();
				remainingChars = new StringBuffer("").append(remainingChars).toString();
				int[] remainingDigits = splitIntoDigits(new BigInteger(remainingChars));
				
				int remainingDigitsIndex = 0;
				do
				{
					if(encodedNumericsIndex < encodedNumerics.length)
					{
						encodedNumerics[encodedNumericsIndex] = remainingDigits[remainingDigitsIndex];
						encodedNumericsIndex++;
						if(terminatorExtra)
						{
							encodedNumerics = doubleCapacity(encodedNumerics);
							encodedNumerics[encodedNumericsIndex] = remainingDigits[remainingDigitsIndex];
							encodedNumericsIndex++;
						}
					}
					else
					{
						encodedNumerics = doubleCapacity(encodedNumerics);
						encodedNumerics[encodedNumericsIndex] = remainingDigits[remainingDigitsIndex];
						encodedNumericsIndex++;
					}
				} while(++remainingDigitsIndex < remainingDigits.length);
				
				remaining -= remainingCharsLength;
				position += remainingCharsLength;
				dataCodewordsToPadIfData -= remainingDigits.length;
			} while(remaining > 0 && 
			        maxCodewordsToEncodeNumbersToSize15 > 0);
		}

		//Pad the remaining codewords.
		if(dataCodewordsToPadIfData > 0 && 
		   maxCodewordsToEncodeNumbersToSize15 == 0)
		{
			int padIndex = 0;
			do
			{
				if(encodedNumericsIndex < encodedNumerics.length)
				{
					encodedNumerics[encodedNumericsIndex] = 900;
					encodedNumericsIndex++;
					if(terminatorExtra)
					{
						encodedNumerics = doubleCapacity(encodedNumerics);
						encodedNumerics[encodedNumericsIndex] = 900;
						encodedNumericsIndex++;
					}
				}
				else
				{
					encodedNumerics = doubleCapacity(encodedNumerics);
					encodedNumerics[encodedNumericsIndex] = 900;
					encodedNumericsIndex++;
				}
			} while(++padIndex < dataCodewordsToPadIfData);
		}

		source.setPosition(position); 
		
		//Return only the significant digits.
		int[] significantDigits = new int[encodedNumericsIndex];
		System.arraycopy(encodedNumerics, 0, significantDigits, 0, encodedNumericsIndex);
		return significantDigits;
	}
	
	/** 
	 * Encodes the specified digits in blocks of 44.
	 * @param dataCodeWordsToEncodeForNumeric Contains the data that should be encoded.
	 * @return The encoded codewords.
	 */
	int[] encodeDigits(byte[] dataCodeWordsToEncodeForNumeric)
	{
		boolean terminatorExtra = (BarCode.flag != 0);
		
		//Validate the data.
		int currentDataPosition = 0;
		if(terminatorExtra || currentDataPosition < dataCodeWordsToEncodeForNumeric.length)
		{
			do
			{
				byte charToVerify = dataCodeWordsToEncodeForNumeric[currentDataPosition];
				if(charToVerify < (byte)'0' || charToVerify > (byte)'9') 
				{
					throw new GeneratorException(constants[0]);
				}
				currentDataPosition++;
			} while(currentDataPosition < dataCodeWordsToEncodeForNumeric.length); 
		}
		
		int remaining = dataCodeWordsToEncodeForNumeric.length;
		int[] encodedNumerics = new int[remaining * 15 / 44 + 1];

		//Encoding parameters.
		String encodingChars = constants[1];
		int dataPosition = 0;
		int encodedNumericsIndex = 0;
		int encodingCharsLength = 0;
		String remainingChars = encodingChars;
		if(terminatorExtra || remaining > 0)
		{
			do 
			{
				if(remaining >= 44)
				{
					encodingChars = new String(dataCodeWordsToEncodeForNumeric, dataPosition, 44);
					encodingCharsLength = encodingChars.length();
				}
				if(terminatorExtra || remaining < 44)
				{
					//Read in as many digits as possible.
					remainingChars = new String(dataCodeWordsToEncodeForNumeric,
											    dataPosition,
											    dataCodeWordsToEncodeForNumeric.length - dataPosition);
				}
				
				encodeBlock:
				{
					if(encodingCharsLength == 44)
					{
						encodingChars = new StringBuffer("").append(encodingChars).toString();
						int[] encodedDigits = splitIntoDigits(new BigInteger(encodingChars));
						
						int encodedDigitsIndex = 0;
						do
						{
							if(encodedNumericsIndex < encodedNumerics.length)
							{
								encodedNumerics[encodedNumericsIndex] = encodedDigits[encodedDigitsIndex];
								encodedNumericsIndex++;
								if(terminatorExtra)
								{
									encodedNumerics = doubleCapacity(encodedNumerics);
									encodedNumerics[encodedNumericsIndex] = encodedDigits[encodedDigitsIndex];
									encodedNumericsIndex++;
								}
							}
							else
							{
								encodedNumerics = doubleCapacity(encodedNumerics);
								encodedNumerics[encodedNumericsIndex] = encodedDigits[encodedDigitsIndex];
								encodedNumericsIndex++;
							}
						} while(++encodedDigitsIndex < encodedDigits.length);
						
						encodingCharsLength = 0;
						if(!terminatorExtra) break encodeBlock;
					}
					
					//Encode whatever is left.
					remainingChars = new StringBuffer("").append(remainingChars).toString();
					int[] remainingDigits = splitIntoDigits(new BigInteger(remainingChars));
					
					int remainingDigitsIndex = 0;
					do
					{
						if(encodedNumericsIndex < encodedNumerics.length)
						{
							encodedNumerics[encodedNumericsIndex] = remainingDigits[remainingDigitsIndex];
							encodedNumericsIndex++;
							if(terminatorExtra)
							{
								encodedNumerics = doubleCapacity(encodedNumerics);
								encodedNumerics[encodedNumericsIndex] = remainingDigits[remainingDigitsIndex];
								encodedNumericsIndex++;
							}
						}
						else
						{
							encodedNumerics = doubleCapacity(encodedNumerics);
							encodedNumerics[encodedNumericsIndex] = remainingDigits[remainingDigitsIndex];
							encodedNumericsIndex++;
						}
					} while(++remainingDigitsIndex < remainingDigits.length);
				}
				
				remaining -= 44;
				dataPosition += 44;
			} while(remaining > 0);
		}
		
		//Return only the significant digits.
		int[] significantDigits = new int[encodedNumericsIndex];
		System.arraycopy(encodedNumerics, 0, significantDigits, 0, encodedNumericsIndex);
		return significantDigits;
	}
	
	/** 
	 * Encodes the specified digits in blocks of 44 until the specified number
	 * of codewords is used, and stores the reached position and the codewords
	 * left in the source.
	 * @param dataCodeWordsToEncodeForNumeric Contains the data that should be encoded.
	 * @param dataCodeWordsToEncodeCount The number of codewords that may be used.
	 * @return The encoded codewords.
	 */
	int[] encodeDigitsUpTo(byte[] dataCodeWordsToEncodeForNumeric,
	                          int dataCodeWordsToEncodeCount)
	{
		boolean terminatorExtra = (BarCode.flag != 0);
		
		//Validate the data.
		int currentDataPosition = 0;
		if(terminatorExtra || currentDataPosition < dataCodeWordsToEncodeForNumeric.length)
		{
			do
			{
				byte charToVerify = dataCodeWordsToEncodeForNumeric[currentDataPosition];
				if(charToVerify < (byte)'0' || charToVerify > (byte)'9') 
				{
					throw new GeneratorException(constants[0]);
				}
				currentDataPosition++;
			} while(currentDataPosition < dataCodeWordsToEncodeForNumeric.length); 
		}
		
		int remaining = dataCodeWordsToEncodeForNumeric.length;
		int[] encodedNumerics = new int[remaining * 15 / 44 + 1];

		//Encoding parameters.
		String encodingChars = constants[1];
		String remainingChars = encodingChars;
		int dataPosition = 0;
		int encodingCharsLength = 0;
		int encodedNumericsIndex = 0;
		if(terminatorExtra || remaining > 0 && dataCodeWordsToEncodeCount > 0)
		{
			do 
			{
				if(remaining >= 44)
				{
					encodingChars = new String(dataCodeWordsToEncodeForNumeric, dataPosition, 44);
					encodingCharsLength = encodingChars.length();
				}
				if(terminatorExtra || remaining < 44)
				{
					//Read in as many digits as possible.
					remainingChars = new String(dataCodeWordsToEncodeForNumeric,
											    dataPosition,
											    dataCodeWordsToEncodeForNumeric.length - dataPosition);
				}
				
				if(encodingCharsLength == 44)
				{
					if(dataCodeWordsToEncodeCount >= 15)
					{
						encodingChars = new StringBuffer("").append(encodingChars).toString();
						int[] encodedDigits = splitIntoDigits(new BigInteger(encodingChars));
						
						int encodedDigitsIndex = 0;
						do
						{
							if(encodedNumericsIndex < encodedNumerics.length)
							{
								encodedNumerics[encodedNumericsIndex] = encodedDigits[encodedDigitsIndex];
								encodedNumericsIndex++;
								if(terminatorExtra)
								{
									encodedNumerics = doubleCapacity(encodedNumerics);
									encodedNumerics[encodedNumericsIndex] = encodedDigits[encodedDigitsIndex];
									encodedNumericsIndex++;
								}
							}
							else
							{
								encodedNumerics = doubleCapacity(encodedNumerics);
								encodedNumerics[encodedNumericsIndex] = encodedDigits[encodedDigitsIndex];
								encodedNumericsIndex++;
							}
						} while(++encodedDigitsIndex < encodedDigits.length);
					
						remaining -= 44;
						dataPosition += 44;
						dataCodeWordsToEncodeCount -= encodedDigits.length;
						encodingCharsLength = 0;
						if(!terminatorExtra) continue;
					}

					//Not enough codewords left for a full block; pad them.
					int padIndex = 0;
					if(terminatorExtra || padIndex < dataCodeWordsToEncodeCount)
					{
						do
						{
							if(encodedNumericsIndex < encodedNumerics.length)
							{
								encodedNumerics[encodedNumericsIndex] = 900;
								encodedNumericsIndex++;
								if(terminatorExtra)
								{
									encodedNumerics = doubleCapacity(encodedNumerics);
									encodedNumerics[encodedNumericsIndex] = 900;
									encodedNumericsIndex++;
								}
							}
							else
							{
								encodedNumerics = doubleCapacity(encodedNumerics);
								encodedNumerics[encodedNumericsIndex] = 900;
								encodedNumericsIndex++;
							}
							padIndex++;
						} while(padIndex < dataCodeWordsToEncodeCount);
					}
					dataCodeWordsToEncodeCount -= padIndex;
					if(!terminatorExtra) continue;
				}
				
				//Encode whatever is left.
				int remainingCharsLength = remainingChars.length();
				remainingChars = new StringBuffer("").append(remainingChars).toString();
				int[] remainingDigits = splitIntoDigits(new BigInteger(remainingChars));
				
				int remainingDigitsIndex = 0;
				do
				{
					if(encodedNumericsIndex < encodedNumerics.length)
					{
						encodedNumerics[encodedNumericsIndex] = remainingDigits[remainingDigitsIndex];
						encodedNumericsIndex++;
						if(terminatorExtra)
						{
							encodedNumerics = doubleCapacity(encodedNumerics);
							encodedNumerics[encodedNumericsIndex] = remainingDigits[remainingDigitsIndex];
							encodedNumericsIndex++;
						}
					}
					else
					{
						encodedNumerics = doubleCapacity(encodedNumerics);
						encodedNumerics[encodedNumericsIndex] = remainingDigits[remainingDigitsIndex];
						encodedNumericsIndex++;
					}
				} while(++remainingDigitsIndex < remainingDigits.length);
				
				remaining -= remainingCharsLength;
				dataPosition += remainingCharsLength;
				dataCodeWordsToEncodeCount -= remainingDigits.length;
			} while(remaining > 0 && 
			        dataCodeWordsToEncodeCount > 0);
		}

		source.setPosition(dataPosition);
		source.setRemaining(dataCodeWordsToEncodeCount); 
		
		//Return only the significant digits.
		int[] significantDigits = new int[encodedNumericsIndex];
		System.arraycopy(encodedNumerics, 0, significantDigits, 0, encodedNumericsIndex);
		return significantDigits;
	}
}
