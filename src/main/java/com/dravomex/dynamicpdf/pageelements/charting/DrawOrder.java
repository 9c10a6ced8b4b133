/*
 * Defines six fixed draw-order constants. Each constant is built on the integer it passes to the
 * Enums base. Each one's display name comes from a table that the static initializer fills once,
 * before any getName call can read it.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

final class DrawOrder extends Enums
{
	public static final int VALUE_0 = 0;
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int VALUE_3 = 3;
	public static final int VALUE_4 = 4;
	public static final int VALUE_5 = 5;
	public static final DrawOrder ORDER_0 = new DrawOrder(0);
	public static final DrawOrder ORDER_1 = new DrawOrder(1);
	public static final DrawOrder ORDER_2 = new DrawOrder(2);
	public static final DrawOrder ORDER_3 = new DrawOrder(3);
	public static final DrawOrder ORDER_4 = new DrawOrder(4);
	public static final DrawOrder ORDER_5 = new DrawOrder(5);
	/**
	 * Filled once during class initialization. getName reads it at a fixed index per value, not in
	 * value order.
	 */
	private static String[] names;
	private int value;

	// Undoes the XOR encoding of the stored name strings
	private static String decodeChars(char[] chars)
	{
		int length = chars.length;
		// The key repeats every five positions, so index 7 uses case 7 % 5 = 2, which is key 99.
		// The array is changed in place.
		for(int index = 0; length > index; index++)
		{
			char current = chars[index];
			int key;
			switch(index % 5)
			{
			case 0:
				key = 90;
				break;
			case 1:
				key = 57;
				break;
			case 2:
				key = 99;
				break;
			case 3:
				key = 78;
				break;
			default:
				key = 70;
			}

			chars[index] = (char)(current ^ key);
		}

		return new String(chars).intern();
	}

	private DrawOrder(int value)
	{
		super(value);
	}

	// Strings shorter than two characters get their first character XORed beforehand
	private static char[] toCharArray(String text)
	{
		char[] chars = text.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 70;
		}

		return chars;
	}

	@Override
	public boolean equals(Object other)
	{
		// Equality depends only on getValue, so two instances with the same value compare equal.
		if(!(other instanceof DrawOrder))
		{
			return false;
		}
		else if(((DrawOrder)other).getValue() != this.getValue())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
	public String getName()
	{
		// The table index differs from the value: value 0 reads entry 1, value 5 reads entry 0,
		// and values 3 and 4 read entries 5 and 4.
		switch(this.getValue())
		{
		case 0:
			return names[1];
		case 1:
			return names[2];
		case 2:
			return names[3];
		case 3:
			return names[5];
		case 4:
			return names[4];
		case 5:
			return names[0];
		default:
			// A value outside 0 to 5 falls back to its decimal text, so 7 yields "7".
			return String.valueOf(this.getValue());
		}
	}

	@Override
	public String toString()
	{
		return this.getName();
	}

	static
	{
		String[] decoded = new String[6];
		decoded[0] = decodeChars(toCharArray(""));
		decoded[1] = decodeChars(toCharArray(""));
		decoded[2] = decodeChars(toCharArray(""));
		decoded[3] = decodeChars(toCharArray(""));
		decoded[4] = decodeChars(toCharArray(""));
		decoded[5] = decodeChars(toCharArray(""));
		names = decoded;
	}
}
