/*
 * Inflates Flate data one row at a time and undoes the PNG per-row filters, supplying decoded rows
 * to PredictorStream through decodeRow. Two row buffers are swapped after each row, so the
 * previous decoded row is available to the Up, Average and Paeth filters. A decompression failure
 * becomes a GeneratorException.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

class PngPredictorStream extends PredictorStream {
	
	private static String decodedText = decryptChars(toCharBuffer(
			""));
	private Inflater inflater;
	private byte[] current;
	private byte[] previous;

	PngPredictorStream(byte[] data, int offset,
	        int length, int colors, PdfArray decode, PdfArray index) {
	    
		super(colors, decode, index, 1);
		// Both buffers take their length from getRowLength. Byte 0 of each row holds the filter
		// type, so row data starts at index 1.
		this.current = new byte[this.getRowLength()];
		this.previous = new byte[this.getRowLength()];
		this.inflater = new Inflater();
		this.inflater.setInput(data, offset, length);
	}
	
	/**
	 * Picks whichever of left, above and upper-left lies closest to left + above - upper-left,
	 * preferring left and then above on ties. For example, with 10, 20 and 15 the estimate is 15
	 * and the distances are 5, 5 and 0, so 15 is chosen.
	 */
	private byte paethPredictor(byte val1,
			byte val2,
			byte val3) {
		int predictor = (val1 & 0xFF) + (val2 & 0xFF) - (val3 & 0xFF);
		int p1 = Math.abs(predictor - (val1 & 0xFF)); 
		int p2 = Math.abs(predictor - (val2 & 0xFF)); 
		int p3 = Math.abs(predictor - (val3 & 0xFF)); 
		if ((p1 <= p2) && (p1 <= p3)) {
			return val1;
		}
		else if (p2 <= p3) {
			return val2;
		}
		else {
			return val3;
		}
	}
	
	@Override
	protected byte[] decodeRow() {		
		
		try {
			this.inflater.inflate(this.current, 0,
					this.current.length);
		}
		catch(DataFormatException e)
		{
			// The message is decodedText followed by the DataFormatException's text.
			throw new GeneratorException(PngPredictorStream.decodedText +
					e);
		}

		// The first byte of the row selects the filter to undo.
		switch (this.current[0]) {
			// Filter type 0, and any value not listed, leaves the row exactly as inflated.
			case 1:
				// Sub filter: each byte adds the decoded byte to its left. Starting at index 2
				// leaves index 1 unchanged, as if its left neighbour were zero.
				for (int x = 2;
						x < this.current.length;
						x++) {
					this.current[x] = (byte)(this.current[x] +
							this.current[x - 1]);
				}
				break;
			case 2:
				for (int x = 1;
						x < this.current.length;
						x++) {
					this.current[x] = (byte)(this.current[x] +
							this.previous[x]);
				}
				break;
			// Average filter: each byte adds the floor of the mean of the bytes above and to the
			// left. For index 1 the left value counts as zero, so only half of the byte above is
			// added.
			case 3:
				this.current[1] = (byte)(this.current[1] +
						(this.previous[1] & 0xFF) / 2);
				for (int x = 2;
						x < this.current.length;
						x++) {
					this.current[x] = (byte)(this.current[x] +
							(((this.previous[x] & 0xFF) + (this.current[x - 1] & 0xFF)) / 2));
				}
				break;
			case 4:
				// With left and upper-left both zero, the Paeth predictor always yields the byte
				// above.
				this.current[1] = (byte)(this.current[1] +
						this.paethPredictor((byte)0, this.previous[1], (byte)0));
				for (int x = 2;
						x < this.current.length;
						x++) {
					this.current[x] = (byte)(this.current[x] +
							this.paethPredictor(this.current[x - 1],
									this.previous[x], this.previous[x - 1]));
				}
				break;
		}
		// The decoded row becomes the previous row for the next call.
		byte[] retval = this.previous;
		this.previous = this.current;
		this.current = retval;
		// The returned array is still valid after the next call, but the call after that
		// overwrites it.
		return this.previous;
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
					key = 113;
					break;
					
				case 1:
					key = 97;
					break;
					
				case 2:
					key = 103;
					break;
					
				case 3:
					key = 54;
					break;
				
				default:
					key = 4;
					break;
			}
			
			encryptedChars[i] = (char)(encryptedChars[i] ^ key);
		}		
		return new String(encryptedChars).intern();
	}

	/**
	 * Copies the string into a character array. A one-character array is XORed with 4 once more
	 * before decryptChars runs.
	 */
	private static char[] toCharBuffer(String str)
	{
		char[] encryptedChars = str.toCharArray();
		if(encryptedChars.length == 1)
			encryptedChars[0] ^= 4;
		
		return encryptedChars;
	}
}
