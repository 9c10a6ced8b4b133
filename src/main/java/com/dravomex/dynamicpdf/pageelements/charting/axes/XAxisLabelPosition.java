/*
 * Defines the five public x-axis label positions whose VAR_ codes drawRotated switches on.
 * AUTOMATIC is resolved there to BELOW_XAXIS or ABOVE_XAXIS based on the anchor. Instances are
 * compared by code, and names come from a table built when the class loads through the same XOR
 * scheme as XAxisLabelLocation, with its own keys. getName reads that table in a scrambled slot
 * order.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies placement of x-axis labels relative to the plot area and axis.
 */
public final class XAxisLabelPosition extends Enums {

    public static final int VAR_BELOW_PLOTAREA = 0;
    public static final int VAR_ABOVE_PLOTAREA = 1;
    public static final int VAR_BELOW_XAXIS = 2;
    public static final int VAR_ABOVE_XAXIS = 3;
    public static final int VAR_AUTOMATIC = 4;

    /**
     * XORs each char in place with a key picked by index mod 5 from a fixed cycle of five chars,
     * then interns the result.
     */
    private static String decodeChars(char[] charSet)
    {
        byte key = 0;
        int numVal = 5;
        for (int i = 0, j = charSet.length; j > i; i++){
            switch (i%numVal)
            {
                case 0:
                    key = '\020';
                    break;
                case 1:
                    key = 'O';
                    break;
                case 2:
                    key = 'r';
                    break;
                case 3:
                    key = '[';
                    break;
                case 4:
                    key = '1';
                    break;

            }
            charSet[i] = (char)(charSet[i] ^ key);
        }

        return new String(charSet).intern();
    };

    /**
     * A one-character input is XORed with '1' before decodeChars runs.
     */
    private static char[] toCharArray(String s){
        char[] ca = s.toCharArray();
        if (ca.length == 1)
            ca[0] ^= '1';
        return ca;
    }

    /**
     * Slot order here is tied to the mapping in getName, so reordering these entries swaps the
     * names of the positions.
     */
    private static String[] labelNames = new String[]{
            decodeChars(toCharArray("")),
            decodeChars(toCharArray("")),
            decodeChars(toCharArray("")),
            decodeChars(toCharArray("")),
            decodeChars(toCharArray(""))
    };

    /**
     * Places x-axis labels below the plot area.
     */
    public static final XAxisLabelPosition BELOW_PLOTAREA =
            new XAxisLabelPosition(VAR_BELOW_PLOTAREA);

    /**
     * Places x-axis labels above the plot area.
     */
    public static final XAxisLabelPosition ABOVE_PLOTAREA =
            new XAxisLabelPosition(VAR_ABOVE_PLOTAREA);

    /**
     * Places x-axis labels below the axis line.
     */
    public static final XAxisLabelPosition BELOW_XAXIS = new XAxisLabelPosition(VAR_BELOW_XAXIS);

    /**
     * Places x-axis labels above the axis line.
     */
    public static final XAxisLabelPosition ABOVE_XAXIS = new XAxisLabelPosition(VAR_ABOVE_XAXIS);

    /**
     * Places x-axis labels according to the anchor type of the x axis.
     */
    public static final XAxisLabelPosition AUTOMATIC = new XAxisLabelPosition(VAR_AUTOMATIC);


    private XAxisLabelPosition(int value){
        super(value);
    }
    @Override
    public boolean equals(Object o) {
        if (o instanceof XAxisLabelPosition &&
                ((XAxisLabelPosition)o).getValue() == getValue())
            return true;
        return false;
    }

    /**
     * Code 1 reads slot 4, 0 reads 2, 2 reads 3, 3 reads 0 and 4 reads 1. Any other code is
     * returned as its number in text.
     */
    @Override
    public String getName(){
        switch (getValue())
        {
            case VAR_ABOVE_PLOTAREA:
                return XAxisLabelPosition.labelNames[4];
            case VAR_BELOW_PLOTAREA:
                return XAxisLabelPosition.labelNames[2];
            case VAR_BELOW_XAXIS:
                return XAxisLabelPosition.labelNames[3];
            case VAR_ABOVE_XAXIS:
                return XAxisLabelPosition.labelNames[0];
            case VAR_AUTOMATIC:
                return XAxisLabelPosition.labelNames[1];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString(){
        return getName();
    }
}
