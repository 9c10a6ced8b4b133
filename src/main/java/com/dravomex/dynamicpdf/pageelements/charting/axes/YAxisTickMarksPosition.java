package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies the position of the tick marks along the y axis.
 */
public class YAxisTickMarksPosition extends Enums
{
    final static int RIGHT_VALUE = 0;
    final static int LEFT_VALUE = 1;
    final static int ACROSS_VALUE = 2;
    final static int AUTOMATIC_VALUE = 3;
    private static String[] names = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))
    };
    /**
     * Specifies that the tick marks are drawn to the right of the y axis line.
     */
    public static final YAxisTickMarksPosition RIGHT = new YAxisTickMarksPosition(RIGHT_VALUE);

    /**
     * Specifies that the tick marks are drawn to the left of the y axis line.
     */
    public static final YAxisTickMarksPosition LEFT = new YAxisTickMarksPosition(LEFT_VALUE);
    /**
     * Specifies that the tick marks are drawn across the y axis line.
     */
    public static final YAxisTickMarksPosition ACROSS = new YAxisTickMarksPosition(ACROSS_VALUE);
    /**
     * Specifies that the position of the tick marks are automatically assigned.
     */
    public static final YAxisTickMarksPosition AUTOMATIC = new YAxisTickMarksPosition(AUTOMATIC_VALUE);

    private YAxisTickMarksPosition(int value)
    {
        super(value);
    }

    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            char c = chars[i];
            int k = i % 5;
            chars[i] = (char) (c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 5 : 84 : 73 : 59 : 115));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 5;
        return chars;
    }

    /**
     * Compares this YAxisTickMarksPosition with another object for equality.
     * @param obj - The object to compare to.
     * @return  True
     * if obj is a YAxisTickMarksPosition with the same value.
     * Otherwise, False.
     */
    @Override
    public boolean equals(Object obj)
    {
        return ((obj instanceof YAxisTickMarksPosition) &&
                ((YAxisTickMarksPosition) obj).getValue() == getValue());
    }

    /**
     * Returns a text representation of this object.
     * @return The name of this position.
     */
    @Override
    public String getName()
    {
        switch (getValue())
        {
            case RIGHT_VALUE:
                return names[0];
            case LEFT_VALUE:
                return names[1];
            case ACROSS_VALUE:
                return names[3];
            case AUTOMATIC_VALUE:
                return names[2];
        }
        return String.valueOf(getValue());
    }

    /**
     * Returns a text representation of this object.
     * @return The name of this position.
     */
    @Override
    public String toString()
    {
        return getName();
    }
}
