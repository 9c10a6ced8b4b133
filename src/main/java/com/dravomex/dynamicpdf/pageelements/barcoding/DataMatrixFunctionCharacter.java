/*
 * Typed constants for five Data Matrix function-character choices, wrapping values 0 to 4 held by
 * Enums. The constructor is private, and getName maps each value to a name decoded at class load,
 * which toString returns.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class DataMatrixFunctionCharacter
  extends Enums
{
	public static final int VAR_MACRO05 = 0;
	
	
	public static final int VAR_MACRO06 = 1;
	
	
	public static final int VAR_READERPROGRAMMING = 2;
	
	
	public static final int VAR_FNC1 = 3;
	
	
	public static final int VAR_NONE = 4;
	
	
	/**
	 * Filled at class initialization; the array order differs from the value order.
	 */
	private static String[] names = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
	
	
	public static final DataMatrixFunctionCharacter MACRO05 = new DataMatrixFunctionCharacter(0);
	
	
	public static final DataMatrixFunctionCharacter MACRO06 = new DataMatrixFunctionCharacter(1);
	
	
	public static final DataMatrixFunctionCharacter READERPROGRAMMING = new DataMatrixFunctionCharacter(2);
	
	
	public static final DataMatrixFunctionCharacter FNC1 = new DataMatrixFunctionCharacter(3);
	
	
	public static final DataMatrixFunctionCharacter NONE = new DataMatrixFunctionCharacter(4);
	
	
	private DataMatrixFunctionCharacter(int value)
	{
		super(value);
	}
	
	
	@Override
	public String getName()
	{
		String str;
		// The mapping from value to index is 0→2, 1→4, 2→3, 3→1 and 4→0; any other value falls
		// back to its decimal text.
		switch (super.getValue())
		{
		case 0: 
			str = names[2];
			break;
		case 1: 
			str = names[4];
			break;
		case 2: 
			str = names[3];
			break;
		case 3: 
			str = names[1];
			break;
		case 4: 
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
		// Equal only to another DataMatrixFunctionCharacter with the same wrapped value.
		return ((other instanceof DataMatrixFunctionCharacter)) && (((DataMatrixFunctionCharacter)other).getValue() == super.getValue());
	}
	
	/**
	 * XORs each character in place with the character at index j % 5 of a fixed five-character
	 * key, then interns the result.
	 */
	private static String decode(char[] chars)
	{
		int i = chars.length;
		for (int j = 0; i > j; j++) {
			chars[j] = ((char)(chars[j] ^ "zqP\016`".substring(j % 5, j % 5 + 1).charAt(0)));
		}
		return new String(chars).intern();
	}
	
	/**
	 * Only a one-character string has its character XORed with 0x60 first.
	 */
	private static char[] toChars(String text)
	{
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x60;
		}
		return chars;
	}
}
