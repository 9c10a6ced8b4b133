/*
 * Serialises PDF tokens directly into a caller-supplied byte buffer at a running position. The
 * tokens are names, integers, fixed-width padded integers, hex strings, dictionary and array
 * delimiters, and preset keyword byte arrays. Each writer advances position by exactly the bytes
 * it stores and does no bounds check, so the buffer must already be large enough. The integer
 * writers produce decimal digits by dividing by a descending power of ten, while
 * writeIntWithSuffix always emits ten digits.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

class PdfTokenWriter 
{
	
	/**
	 * Message for the GeneratorException thrown when a padded integer is wider than its field; it
	 * is computed once when the class loads.
	 */
	private static String errorMessage = xorDecode(toXorChars(""));
	/**
	 * Index of the next free byte in buffer, advanced by every write method.
	 */
	int position = 0;
	/**
	 * Target buffer set by the caller; nothing here grows it.
	 */
	byte[] buffer;
	static byte[] refSuffix = {};
	static byte[] endKeyword = {};
	static byte[] nameKeyPrefix = {};
	static byte[] dictOpen = {};
	static byte[] dictClose = {};
	static byte[] arrayOpen = {};
	static byte[] objectRefSuffix = {};
	static byte[] streamKeyword = {};
	static byte[] xrefKeyword = {};
	static byte[] trailerKeyword = {};
	static byte[] startxrefKeyword = {};
	static byte[] eofKeyword = {};
	static byte[] idKey = {'I','D'};
	static byte[] pdfVersionKey = {};
	static byte[] infoKey = {};
	static byte[] rootKey ={};
	static byte[] countKey = {};
	
	

	
	/**
	 * Maps a signed byte to 0..255, e.g. -1 becomes 255.
	 */
	private static int unsignedByte(byte val)
	{
		int unsignedVal = (int)val;
		if(unsignedVal < 0)
		return (unsignedVal+256);
		else
		return unsignedVal;
	}
	
	/**
	 * Writes two lowercase hex digits, high nibble first, e.g. byte -81 is 175, giving 10 and 15,
	 * so "af".
	 */
	private void writeHexByte(byte val)
	{
		int value = unsignedByte(val);
	    int lhVal = value / 16;
	    int rhVal = value % 16;
	    
	    writeHexDigit((byte)lhVal);
	    writeHexDigit((byte)rhVal);
	}
	
	/**
	 * Values 0 to 9 map to '0'..'9' and larger values map to 'a' onward, e.g. 11 gives 'b'.
	 */
	private void writeHexDigit(byte digit)
	{
		int value = unsignedByte(digit);
	    if (value < 10)
	    {
	     buffer[position++] = (byte)('0' + value);
	     if(!ObjectRecord.strictMode)
	     return;
	    }
	    byte[] byteArray = buffer;
     	int index = position++;
     	int aVal = (int)'a';
     	int newValue = value + (aVal - 10);
     	byteArray[index] = (byte)newValue;
	}
	
	/**
	 * XORs each char in place with a key that repeats every five positions, then returns the
	 * interned string.
	 */
	private static String xorDecode(char[] cryptedValue)
	{
		int controller = 0;
		for(controller = 0;cryptedValue.length > controller;controller++)
		{
			char currentValue = cryptedValue[controller];
			int newKey = controller % 5;
			cryptedValue[controller] = (char) (currentValue ^
					(char)(newKey != 0 ? (newKey != 1 ? (newKey != 2 ? (newKey != 3 ? 73 : 13) : 40) : 71) : 122));
			
			}
		return new String(cryptedValue).intern();
		
	}
	
	/**
	 * A one-character input has its char XORed with 73; any other input is returned unchanged.
	 */
	private static char[] toXorChars(String value)
	{	
		char[] chars = value.toCharArray();
		int num1 = 73;
		if (chars.length == 1)
		{
		    num1 = (int) chars[0] ^ num1;
		    chars[0] = (char) num1;
		}
			return chars;
	}
	
	/**
	 * Counts decimal digits by thresholds, e.g. 4500 gives 4; zero and negative values give 1.
	 */
	protected int digitCount(int num)
	{
		if (num < 10) 
		return 1; 
		if (num < 100) 
		return 2; 
		if (num < 1000) 
		return 3; 
		if (num < 10000) 
		return 4; 
		if (num < 100000) 
		return 5; 
		if (num < 1000000) 
		return 6; 
		if (num < 10000000) 
		return 7; 
		if (num < 100000000) 
		return 8; 
		if (num < 1000000000) 
		return 9; 
		else 
		return 10;

	}
	
	protected void writeSpace()
	{
		buffer[position++] = ' ';
	}
	
	protected void writeName(byte name)
	{
		 buffer[this.position++] = '/';
		 buffer[this.position++] = name;
	}
	
	/**
	 * Picks the highest power of ten not above value, with its digit count, and rejects values
	 * wider than minimumDigits. It then writes the digits without leading zeros and pads the right
	 * with spaces up to minimumDigits, e.g. 42 at width 5 writes "42" and three spaces.
	 */
	protected void writePaddedInt(int value, int minimumDigits)
	{
		boolean isStrictMode = ObjectRecord.strictMode;
		int i = 1;
		int digitCount = 10;
		if (value < 10 && !isStrictMode)
		{
			digitCount = 1;
			i = 1;
		}
 		else
		 if (value < 100 && !isStrictMode)
		{
			i = 10;
			digitCount = 2;
		}
		else
		if (value < 1000 && !isStrictMode)
		{
			i = 100;
			digitCount = 3;
		}
			else
			if (value < 10000 && !isStrictMode)
				{
					i = 1000;
					digitCount = 4;
				}
				else
				if (value < 100000 && !isStrictMode)
				{
					i = 10000;
					digitCount = 5;
				}
				else
				{
				  if (value < 1000000 && !isStrictMode)
				  {
				      i = 100000;
				      digitCount = 6;
			     }
				   else
				   {
				        if (value < 10000000 && !isStrictMode)
				        {
				          i = 1000000;
				          digitCount = 7;
				        }
				       else
				       {
				          if (value < 100000000 && !isStrictMode)
				           {
				              i = 10000000;
				              digitCount = 8;			              
				          }
				          else
				          {
				                if (value < 1000000000 && !isStrictMode)
				                {
				                      i = 100000000;
				                    digitCount = 9;
				                 }
				                   else
				                    {
				              			i = 1000000000;
				                   }
				        }
				    }
				  }						
		     }

		// A value needing more digits than the field allows raises an error instead of being
		// truncated.
		if (digitCount > minimumDigits)
		throw new GeneratorException(errorMessage);
		int num2 = 0;
		if (isStrictMode || i >= 1)
		{
			do
		   {
		       byte digit = (byte) (value / i);
		      // Leading zeros are suppressed until the first nonzero digit.
		      if (num2 != 0 || digit > (byte) 0)
		     {
		          this.buffer[this.position++] = (byte) (48 + digit);
		          num2 = 1;
		      }
		      value -= digit * i;
		      i /= 10;
		  }
		  while (i >= 1);
			
		}
		padding:
		{
		  // Zero produces no digit in the loop, so a single '0' is written here.
		  if (num2 == 0)
		  {
		     this.buffer[this.position++] = (byte) 48;
		     if (isStrictMode)
		          break padding;
		  }
		  if (digitCount >= minimumDigits)
		     return;
		}
		do
		{
		     this.buffer[this.position++] = (byte) 32;
		} while (++digitCount < minimumDigits);
			
	}

	
	/**
	 * Copies the record's bytes at position, advances by its length and then appends
	 * nameKeyPrefix.
	 */
	protected void writeObject(ObjectRecord object)
	{		
		object.copyData(this.buffer, position);
		position += object.getLength(); 
		writeBytes(nameKeyPrefix);
	}
	
	protected void writeBytes(byte[] value)
	{
		 System.arraycopy(value, 0, this.buffer, this.position, value.length);
	     this.position += value.length;
	}
	
	/**
	 * Writes count spaces and returns the position where the run began.
	 */
	protected int writeSpaces(int count)
	{
		int i= position;
		boolean isStrictMode = ObjectRecord.strictMode;
		int count1 = 0;
		int j = count;
		if ((isStrictMode || count1 < j))
		{
			do
			{
				buffer[position++] = (byte)' ';
			}
			while (j > ++count1);

		}
		return i;
		
	}
	
	protected void writeNewline()
	{
		 buffer[this.position++] = (byte)'\n';
	}
	
	protected void writeNamedBytes(byte[] name)
	{
		this.buffer[this.position++] = '/';
		System.arraycopy(name, 0, this.buffer, this.position, name.length);
		this.position += name.length;
	}
	
	protected void writeDictEnd()
	{
		 this.buffer[this.position++] = (byte)'>';
		this.buffer[this.position++] = (byte)'>';
	}
	
	/**
	 * Writes the index in decimal, followed by refSuffix.
	 */
	protected void writeRef(int index)
	{
		writeInt(index);
		writeBytes(refSuffix);
	}
	
	/**
	 * Wraps the hex form of the bytes in angle brackets, two digits per byte, e.g. {0x1F} becomes
	 * "<1f>".
	 */
	protected void writeHexString(byte[] value)
	{
		int offset = position;
		position = offset + 1;
		buffer[offset] = (byte)'<';
		offset = 0;
		if(ObjectRecord.strictMode|| value.length > offset)
		{
			do
			{
		    writeHexByte(value[offset]);		
			}
			while(value.length > ++offset);
		}
		byte[] buf = buffer;
		int pos = position;
		int i = pos + 1;
		buf[pos] = (byte)'>';
		position = i;
	}
	
	protected void writeDictStart()
	{
		this.buffer[this.position++] = '<';
	    this.buffer[this.position++] = '<';
	}

	/**
	 * Always emits ten digits, leading zeros included, starting from 1000000000, e.g. 42 becomes
	 * 0000000042; objectRefSuffix follows.
	 */
	protected void writeIntWithSuffix(int value)
	{
		int count = 1000000000;
		int num = value;
		if(ObjectRecord.strictMode || count >=(int)1)
		{
			do
		  {
		       byte digit = (byte) (num / count);
		       this.buffer[this.position++] = (byte) (48 + digit);
		       num -= digit * count;
		       count /= 10;
		  }
		  while (count >= 1);
				
		}
	 writeBytes(objectRefSuffix);
	     
	}
	
	protected void writeArrayEnd()
	{
		this.buffer[this.position++] = ']';
	}
	
	/**
	 * Chooses a starting divisor from the value's size, then emits digits without leading zeros.
	 * The divisor can exceed the value, e.g. 50000 starts at 100000, which only adds a suppressed
	 * zero. A value of zero writes '0'.
	 */
	protected void writeInt(int val)
	{
		boolean isStrictMode = ObjectRecord.strictMode;
		int div = 10;
		if(val < (int)10 && !isStrictMode)
		div = 1;
		else
		if (val >= (int)100 || isStrictMode)
		{
		      div = 1000;
		      if (val < (int)1000 && !isStrictMode)
		        	div = 100;
		      else
		      if (val >= (int)10000 || isStrictMode)
		      {
		            if (val < (int)1000000 && !isStrictMode)
		                 div = 100000;
		            else
		                 div = 1000000000;
		      }
		 }

		    int digitsWritten = 0;
		    int remainder = val;
		if (isStrictMode || div >= 1)
		{
			do
		   {
			  	    byte digit = (byte)(remainder/div);
				    if (digitsWritten != 0 || digit > (byte)0)
				    {
				       this.buffer[this.position++] =(byte)(48+digit);
				       digitsWritten = 1;
				     }
				    remainder -= (digit*div);
				    div /= 10;
			 } 
		     while(div >= 1);
		
		}
			  if (digitsWritten == 0) 
			    this.buffer[this.position++] = (byte)48;
	}
	
	protected void writeArrayStart()
	{

		this.buffer[this.position++] = '[';
	}
	
	protected void writeKeyword()
	{
		writeBytes(endKeyword);
		
	}
		
}
