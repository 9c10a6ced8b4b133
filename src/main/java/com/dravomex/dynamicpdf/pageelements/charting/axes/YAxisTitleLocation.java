package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * <p>Represents the position of the y-axis title.</p>
 */
public class YAxisTitleLocation extends Enums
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
	 * On the right of y-axis.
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
	 * Represents On the left of plot area.
	 */
	public static final YAxisTitleLocation LEFT_OF_PLOTAREA = new YAxisTitleLocation(VAR_LEFT_OF_PLOTAREA);
	/**
	 * Represents On the right of plot area.
	 */
	public static final YAxisTitleLocation RIGHT_OF_PLOTAREA = new YAxisTitleLocation(VAR_RIGHT_OF_PLOTAREA);
	/**
	 * Represents On the left of y-axis.
	 */
	public static final YAxisTitleLocation LEFT_OF_YAXIS = new YAxisTitleLocation(VAR_LEFT_OF_YAXIS);
	/**
	 * Represents On the right of y-axis.
	 */
	public static final YAxisTitleLocation RIGHT_OF_YAXIS = new YAxisTitleLocation(VAR_RIGHT_OF_YAXIS);
	/**
	 * Represents Automatic.
	 */
	public static final YAxisTitleLocation AUTOMATIC = new YAxisTitleLocation(VAR_AUTOMATIC);

	private YAxisTitleLocation(int value)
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
				case 0:	v ^= 82; break;
				case 1:	v ^= 121; break;
				case 2:	v ^= 81; break;
				case 3:	v ^= 31; break;
				default: v ^= 61; break;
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
			chars[0] ^= 61;
		}
		return chars;
	}
	
	public boolean equals(Object obj)
	{
		if (obj instanceof YAxisTitleLocation == false) return false;
		
		YAxisTitleLocation computePoint = (YAxisTitleLocation)obj;
		return computePoint.getValue() == this.getValue();
	}
	
	public String getName()
	{
		switch(this.getValue())
		{
			case VAR_LEFT_OF_PLOTAREA: return names[2];
			case VAR_RIGHT_OF_PLOTAREA: return names[1];
			case VAR_LEFT_OF_YAXIS: return names[0];
			case VAR_RIGHT_OF_YAXIS: return names[4];
			case VAR_AUTOMATIC: return names[3];
			default: return String.valueOf(this.getValue());
		}
	}
	
	public String toString()
	{
		return this.getName();
	}
}
