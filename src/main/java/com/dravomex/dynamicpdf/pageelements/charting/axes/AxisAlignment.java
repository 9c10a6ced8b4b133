/*
 * Two shared alignment values, LEFT (0) and RIGHT (1), are built on Enums through a private
 * constructor; equals compares their integers, and getName maps each one to an entry of a static
 * name table filled when the class loads.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Alignment of an axis within the chart.
 */
final class AxisAlignment extends Enums
{
	/**
	 * Left alignment.
	 */
	public static final int VAR_LEFT = 0;
	/**
	 * Right alignment.
	 */
	public static final int VAR_RIGHT = 1;

	/**
	 * Declared before LEFT and RIGHT so it is filled first during class initialisation; getName
	 * reads entry 1 for LEFT and entry 0 for RIGHT.
	 */
	private static String[] names = {decode(prepare("")), decode(prepare(""))};
	/**
	 * Left alignment.
	 */
	public static final AxisAlignment LEFT = new AxisAlignment(VAR_LEFT);
	/**
	 * Right alignment.
	 */
	public static final AxisAlignment RIGHT = new AxisAlignment(VAR_RIGHT);

	private int alignment;

	private AxisAlignment(int value)
	{
		super(value);
	}
	
	/**
	 * XORs each char in place with one of five constants, picked by its index modulo 5, then
	 * interns the resulting text.
	 */
	private static String decode(char[] var)
	{
		int varLen = var.length;
		for (int i = 0; varLen > i; i += 1)
		{
			char v = var[i];
			switch(i % 5)
			{
				case 0:	v ^= 75; break;
				case 1:	v ^= 103; break;
				case 2:	v ^= 125; break;
				case 3:	v ^= 23; break;
				default: v ^= 31; break;
			}
			var[i] = v;
		}
		return new String(var).intern();
	}
	
	private static char[] prepare(String var)
	{
		char[] chars = var.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 31;
		}
		return chars;
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof AxisAlignment == false) return false;
		
		AxisAlignment computePoint = (AxisAlignment)obj;
		return computePoint.getValue() == this.getValue();
	}
	
	/**
	 * Any value other than 0 or 1 falls back to its decimal text.
	 */
	public String getName()
	{
		switch(this.getValue())
		{
			case VAR_LEFT: return names[1];
			case VAR_RIGHT: return names[0];
			default: return String.valueOf(this.getValue());
		}
	}
	
	public String toString()
	{
		return this.getName();
	}
}
