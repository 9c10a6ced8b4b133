/*
 * Inflates Flate data one row at a time and undoes horizontal byte differencing, supplying rows to
 * PredictorStream through decodeRow. A single buffer is reused for every row, so each returned row
 * is overwritten by the next call.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class TiffPredictorStream extends PredictorStream {
	
	private static String decodedText = decryptChars(toCharBuffer(
			""));
	private Inflater inflater;
	private byte[] buffer;	
	
	TiffPredictorStream(byte[] data, int start, int length,
			int colors, PdfArray decode, PdfArray index) {
	    
		super(colors, decode, index, 0);
		this.buffer = new byte[this.getRowLength()];
		this.inflater = new Inflater();
		this.inflater.setInput(data, start, length);
	}
	
	@Override
	protected byte[] decodeRow() {
		
		try {
			this.inflater.inflate(this.buffer, 0, this.buffer.length);
		}
		catch(DataFormatException e)
		{
			// The message is decodedText followed by the DataFormatException's text.
			throw new GeneratorException(TiffPredictorStream.decodedText + e);
		}
		
		// Each byte is stored as the difference to the byte before it.
		for (int x = 1; x < this.buffer.length; x++) {
			// Builds a running sum from index 1. For example, bytes 5, 3, 2 decode to 5, 8, 10,
			// and the byte cast makes each sum wrap modulo 256.
			this.buffer[x] = (byte)(this.buffer[x] + this.buffer[x- 1]); 
		}
		return this.buffer;
	}
	
	/**
	 * Turns a character array into an interned string. It XORs each character in place with one of
	 * five fixed values, chosen by the character's index modulo 5.
	 */
	private static String decryptChars(char[] encryptedChars)
	{
		int len = encryptedChars.length;
		for(int i = 0; len > i; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0:
					key = 58;
					break;
					
				case 1:
					key = 74;
					break;
					
				case 2:
					key = 116;
					break;
					
				case 3:
					key = 86;
					break;
					
				
				default:
					key = 63;
					break;
			}
			
			encryptedChars[i] = (char)(encryptedChars[i] ^ key);
		}		
		return new String(encryptedChars).intern();
	}

	/**
	 * Copies the string into a character array. A one-character array is XORed with 63 once more
	 * before decryptChars runs.
	 */
	private static char[] toCharBuffer(String str)
	{
		char[] encryptedChars = str.toCharArray();
		if(encryptedChars.length == 1)
			encryptedChars[0] ^= 63;
		
		return encryptedChars;
	}
	
}
