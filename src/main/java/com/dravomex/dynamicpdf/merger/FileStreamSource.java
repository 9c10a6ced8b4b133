/*
 * Reads a document from a file path through one lazily opened FileStreamReader, which getReader
 * reuses until close releases it, after which a later call reopens the file.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.FileInputStream;
import java.io.IOException;

class FileStreamSource extends DocumentContext {

	private PdfReader stream;
	private String    path;

	FileStreamSource(String path) {
		this.path = path;
	}

	/**
	 * Does nothing when a reader is already open, so repeated getReader calls share one file
	 * handle; a failure to open becomes a GeneratorException carrying the strings prefix followed
	 * by the IOException text.
	 */
	private void openStream() {
		if (this.stream != null)
			return;
		try {
			FileInputStream fis = new FileInputStream(this.path);
			this.stream = new FileStreamReader(fis);
		} catch (IOException ioe) {
			throw new GeneratorException(strings + ioe);
		}
	}

	private static String strings = decrypt(toKeyChars(""));

	/**
	 * Simple, lightweight decryption.
	 */
	private static String decrypt(char chars[]) {
		for (int t = 0; chars.length > t; t++) {
			char c = chars[t];
			char key = 47;
			switch (t % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 59;
				break;
			}
			c ^= key;
			chars[t] = c;
		}
		return new String(chars).intern();
	}

	/**
	 * Converts a string to the character array to be decrypted.
	 * 
	 * @param string
	 * @return A character array representing the input string.
	 */
	private static char[] toKeyChars(String string) {
		char chars[] = string.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 47;
		return chars;
	}

	@Override
	public void close() {
		if (this.stream != null) {
			this.stream.close();
			// Nulling the field makes the next getReader reopen the file instead of handing back a
			// closed reader.
			this.stream = null;
		}
	}

	@Override
	public PdfReader getReader() {
		this.openStream();
		return this.stream;
	}
}
