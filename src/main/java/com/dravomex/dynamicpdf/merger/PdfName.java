package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.UnsupportedEncodingException;

/**
 * PdfName is a common PDF object type.
 */
public class PdfName extends PdfObject {

	private int		hash	= -1;
	private int		start;
	private int		end;
	private int		afterSpace;

	PdfName(
			byte data[],
			int start) {
		super(data);
		int end = start + 1;
		if (flowFlag)
			end++;
		while (end < data.length && this.isRegularCharacter(end))
			end++;
		this.start = start;
		this.end = end;
		this.afterSpace = this.skipTrailingWhiteSpace(end);
	}

	public static int hashString(String string) {
		int hash = 0;
		int buffer = 0;
		int t = 0;
		byte bytes[];
		try {
			bytes = string.getBytes(strings[0]);
		} catch (UnsupportedEncodingException uee) {
			throw new GeneratorException(strings[1] + uee);
		}
		if (flowFlag || t < bytes.length)
			do {
				buffer = buffer << 6;
				buffer |= (bytes[t] % 64);
				if (t % 5 == 4) {
					hash = hash ^ buffer;
					buffer = 0;
				}
				t++;
			} while (t < bytes.length);
		if (t % 5 != 0)
			hash = hash ^ buffer;
		return hash;
	}

	private int parseIntAt(int i) {
		if (flowFlag)
			i++;
		while (getData()[i] == '0')
			i++;
		if (i > start + 2 && this.isNumber(i))
			return -1;
		int value = 0;
		while (this.isNumber(i)) {
			value *= 10;
			value += this.toUnsigned(getData()[i]) - '0';
			i++;
		}
		if (!this.isRegularCharacter(i))
			return value;
		return -1;
	}

	private int toUnsigned(byte b) {
		int c = (int) b;
		if (c < 0) {
			c += 256;
		}
		return c;
	}

	private static String[]	strings		= { decrypt(toKeyChars("")),
			decrypt(toKeyChars("")) };

	/**
	 * Simple, lightweight decryption.
	 */
	private static String decrypt(char chars[]) {
		for (int t = 0; chars.length > t; t++) {
			char c = chars[t];
			char key = 24;
			switch (t % 5) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 107;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 35;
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
			chars[0] ^= 24;
		return chars;
	}

	@Override
	public int getStart() {
		return this.start;
	}

	int maxWithTagged(int max) {
		int tag = parseTaggedNumber();
		if (tag > max)
			max = tag;
		return max;
	}

	@Override
	public int getEnd() {
		return this.afterSpace;
	}

	@Override
	public void draw(DocumentWriter writer) {
		if (this.shouldDraw())
			writer.writeName(this.getData(), this.start, end - start);
	}

	/**
	 * Returns the hash of a name.
	 * 
	 * @return
	 */
	public int getHash() {
		if (hash == -1)
			hash = computeHash();
		return this.hash;
	}

	/** Gets the hash of the name (the same as {@link #getHash()}). */
	public int getHashCode() {
		return getHash();
	}

	/** Gets the larger of a number and the number that ends the name (as in F12), if any. */
	int accumulate(int max) {
		return maxWithTagged(max);
	}

	public String getName() {
		return PdfTextDecoder.decode(getData(), this.start + 1, end - start - 1);
	}

	/**
	 * Computes the hash of this name. This hash is not guaranteed to be unique.
	 */
	int computeHash() {
		int t = 0;
		int buffer = 0;
		int hash = 0;
		int pos = start + 1;
		if (flowFlag || isRegularCharacter(pos))
			do {
				int bt = toUnsigned(getData()[pos]) % 64;
				buffer = buffer << 6;
				buffer |= bt;
				if (t % 5 == 4) {
					hash = hash ^ buffer;
					buffer = 0;
				}
				pos++;
				t++;
			} while (isRegularCharacter(pos));
		if (t % 5 != 0)
			hash = hash ^ buffer;
		return hash;
	}

	/**
	 * Looks for a trailing number in a name with a prefix. If it finds one, it
	 * returns the numeric value, otherwise it returns -1.
	 */
	int parseTaggedNumber() {
		if (!isNumber(this.start + 2))
			return -1;
		switch (getData()[this.start + 1]) {
		case 'C':
		case 'M':
		case 'P':
		case 'S':
		case 'X':
		case 'F':
		case 'G':
			return parseIntAt(start + 2);
		default:
			return -1;
		}
	}

	public int getNumericValue() {
		return this.parseIntAt(this.start + 1);
	}

}
