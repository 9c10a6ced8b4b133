/*
 * Backs RandomAccessSource with a RandomAccessFile, passing position, length, reads, seek and skip
 * straight through and narrowing long results to int. I/O failures are printed to standard error
 * and replaced with 0. A file that cannot be opened is reported as a GeneratorException.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RandomAccessFileSource extends RandomAccessSource {
	/**
	 * Message for the GeneratorException raised when the file cannot be opened; it is built once
	 * when the class loads.
	 */
	private static String errorMessage = xorDecode(toXorChars(""));
	private RandomAccessFile file = null;
	
	/**
	 * XORs each char in place with a key that repeats every five positions and returns the
	 * interned result.
	 */
	private static String xorDecode(char[] altValue)
	{
			int controller = 0;
			for(controller = 0;altValue.length > controller;controller++)
			{
				char currentValue = altValue[controller];
				int newKey = controller % 5;
				altValue[controller] = (char) (currentValue ^
						(char)(newKey != 0 ? (newKey != 1 ? (newKey != 2 ? (newKey != 3 ? 117 : 87) : 86) : 60) : 102));
				
				}
			return new String(altValue).intern();
		
	}
	
	/**
	 * A one-character input has its char XORed with 117; longer input is returned unchanged.
	 */
	private static char[] toXorChars(String value)
	{	
		char[] altChars = value.toCharArray();
		int num1 = 117;
		if (altChars.length < 2)
		{
		    num1 = (int) altChars[0] ^ num1;
		    altChars[0] = (char) num1;
		}
			return altChars;
	}
	
	public RandomAccessFileSource(String fileName) {
		try {
			file = new RandomAccessFile(fileName, "");
		} catch (FileNotFoundException e) {
			throw new GeneratorException(errorMessage);
		}
	}

	public void close() {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
	}

	public int getFilePointer() {
		try {
			// The long file pointer is narrowed to int.
			return (int) file.getFilePointer();
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}

	public int length() {
		try {
			return (int) file.length();
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}

	public int read() {
		try {
			return file.read();
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}

	public int read(byte[] buf, int offset, int n) {
		try {
			return file.read(buf, offset, n);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}

	public void seek(int offset) {
		try {
			// RandomAccessFile allows seeking past the end; doing so does not change the file
			// length.
			file.seek(offset);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
	}

	public int skip(int n) {
		try {
			// skipBytes can skip fewer than n bytes, e.g. near the end of the file, and returns
			// the actual count.
			return file.skipBytes(n);
		} catch (IOException e) {
			e.printStackTrace(System.err);
		}
		return 0;
	}
}
