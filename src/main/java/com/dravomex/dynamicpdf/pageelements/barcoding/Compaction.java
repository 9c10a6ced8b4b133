/*
 * Typed constants for four compaction modes, each wrapping an int from 0 to 3 held by Enums.
 * getName maps the value to one of four names decoded at class load, and toString and equals both
 * work from the value.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Compaction
  extends Enums
{
	/**
	 * Package-level copies of the wrapped values, for code that compares plain ints.
	 */
	static final int byteValue = 0;
	
	
	static final int textValue = 1;
	
	
	static final int numericValue = 2;
	
	
	static final int automaticValue = 3;
	
	
	private static String[] names = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
	
	
	public static final Compaction BYTE = new Compaction(0);
	
	
	public static final Compaction TEXT = new Compaction(1);
	
	
	public static final Compaction NUMERIC = new Compaction(2);
	
	
	public static final Compaction AUTOMATIC = new Compaction(3);
	
	
	Compaction(int value)
	{
		super(value);
	}
	
	
	@Override
	public String getName()
	{
		String str;
		// The names array is not in value order: 0 uses names[2], 1 uses names[3], 2 uses names[1]
		// and 3 uses names[0]; any other value yields its decimal text.
		switch (super.getValue())
		{
		case 0: 
			str = names[2];
			break;
		case 1: 
			str = names[3];
			break;
		case 2: 
			str = names[1];
			break;
		case 3: 
			str = names[0];
			break;
		default: 
			str = String.valueOf(super.getValue());
		}
		return str;
	}
	
	@Override
	public String toString()
	{
		return getName();
	}
	
	@Override
	public boolean equals(Object other)
	{
		// Only the wrapped value is compared, so two instances built with the same value are
		// equal.
		return ((other instanceof Compaction)) && (((Compaction)other).getValue() == super.getValue());
	}
	
	/**
	 * XORs each character in place with the character at index j % 5 of a fixed five-character
	 * key, then interns the result.
	 */
	private static String decode(char[] chars)
	{
		int i = chars.length;
		for (int j = 0; i > j; j++) {
			chars[j] = ((char)(chars[j] ^ "\004\b\n\026r".substring(j % 5, j % 5 + 1).charAt(0)));
		}
		return new String(chars).intern();
	}
	
	/**
	 * Only a one-character string has its character XORed with 0x72 first.
	 */
	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x72;
		}
		return chars;
	}
}
