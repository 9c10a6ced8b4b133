package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Represents the position of the Y-axis title.
 */
public class YAxisTitlePosition extends Enums
{
	/**
	 * On the left of plot area.
	 */
	public static final int VAR_LEFT_OF_PLOTAREA = 0;
	/**
	 * On the right of plot area.
	 */
	public static final int VAR_RIGHT_OF_PLOTAREA = 1;
	/**
	 * On the left of y-axis.
	 */
	public static final int VAR_LEFT_OF_YAXIS = 2;
	/**
	 * On the right of Y-axis.
	 */
	public static final int VAR_RIGHT_OF_YAXIS = 3;
	/**
	 * Automatic.
	 */
	public static final int VAR_AUTOMATIC = 4;

	private static String[] names = {decode(prepare("")), decode(prepare("")),
		decode(prepare("")), decode(prepare("")),
		decode(prepare(""))};
	/**
	 * On the left of plot area.
	 */
	public static final YAxisTitlePosition LEFT_OF_PLOTAREA = new YAxisTitlePosition(VAR_LEFT_OF_PLOTAREA);
	/**
	 * On the right of plot area.
	 */
	public static final YAxisTitlePosition RIGHT_OF_PLOTAREA = new YAxisTitlePosition(VAR_RIGHT_OF_PLOTAREA);
	/**
	 * On the left of Y-axis.
	 */
	public static final YAxisTitlePosition LEFT_OF_YAXIS = new YAxisTitlePosition(VAR_LEFT_OF_YAXIS);
	/**
	 * On the right of Y-axis.
	 */
	public static final YAxisTitlePosition RIGHT_OF_YAXIS = new YAxisTitlePosition(VAR_RIGHT_OF_YAXIS);
	/**
	 * Automatic.
	 */
	public static final YAxisTitlePosition AUTOMATIC = new YAxisTitlePosition(VAR_AUTOMATIC);

	private YAxisTitlePosition(int value)
	{
		super(value);
	}
	
	private static String decode(char[] var)
	{
		int varLen = var.length;
		for (int i = 0; varLen > i; i += 1)
		{
			char v = var[i];
			switch(i % 5)
			{
				case 0:	v ^= 124; break;
				case 1:	v ^= 92; break;
				case 2:	v ^= 63; break;
				case 3:	v ^= 100; break;
				default: v ^= 20; break;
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
			chars[0] ^= 20;
		}
		return chars;
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof YAxisTitlePosition == false) return false;
		
		YAxisTitlePosition computePoint = (YAxisTitlePosition)obj;
		return computePoint.getValue() == this.getValue();
	}
	
	public String getName()
	{
		switch(this.getValue())
		{
			case VAR_LEFT_OF_PLOTAREA: return names[1];
			case VAR_RIGHT_OF_PLOTAREA: return names[2];
			case VAR_LEFT_OF_YAXIS: return names[3];
			case VAR_RIGHT_OF_YAXIS: return names[0];
			case VAR_AUTOMATIC: return names[4];
			default: return String.valueOf(this.getValue());
		}
	}
	
	public String toString()
	{
		return this.getName();
	}
}
