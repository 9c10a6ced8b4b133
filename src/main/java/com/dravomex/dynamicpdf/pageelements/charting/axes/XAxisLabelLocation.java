/*
 * Defines five fixed label locations with codes 0–4 on top of Enums. The private constructor
 * allows only the five constants, and two instances are equal when their codes match. getName
 * returns entries from a name table built when the class loads, in a slot order that differs from
 * the code order. An unknown code is returned as its number in text.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Specifies where x-axis labels should draw relative to the plot area.
 */
public class XAxisLabelLocation extends Enums {

    static final int VAR_BELOW_PLOTAREA = 0;
    static final int VAR_ABOVE_PLOTAREA = 1;
    static final int VAR_BELOW_XAXIS = 2;
    static final int VAR_ABOVE_XAXIS = 3;
    static final int VAR_AUTOMATIC = 4;

    /**
     * XORs each char in place with one of five fixed keys, picked by index mod 5. The caller's
     * array is therefore changed, and the resulting string is interned.
     */
    private static String decodeChars(char[] charSet)
    {
        byte key = 0;
        int numVal = 5;
        for (int i = 0, j = charSet.length; j > i; i++){
            switch (i%numVal)
            {
                case 0:
                    key = 0x04;
                    break;
                case 1:
                    key = 0x11;
                    break;
                case 2:
                    key = 0x2f;
                    break;
                case 3:
                    key = 0x7c;
                    break;
                case 4:
                    key = 0x73;
                    break;

            }
            charSet[i] = (char)(charSet[i] ^ key);
        }

        return new String(charSet).intern();
    };

    /**
     * A one-character input gets one extra XOR with 0x73 before decodeChars applies its own key.
     */
    private static char[] toCharArray(String s){
            char[] ca = s.toCharArray();
            if (ca.length == 1)
                ca[0] ^= 0x73;
            return ca;
    }

    /**
     * The five entries are read by slot in getName, not by code order, so changing their order
     * changes the names the constants report.
     */
    private static String[] labelNames = new String[]{
        decodeChars(toCharArray("")),
        decodeChars(toCharArray("")),
        decodeChars(toCharArray("")),
        decodeChars(toCharArray("")),
        decodeChars(toCharArray(""))
    };

    /**
     * Specifies that labels can be drawn below the plot area.
     */
    public static final XAxisLabelLocation BELOW_PLOTAREA =
            new XAxisLabelLocation(VAR_BELOW_PLOTAREA);

    /**
     * Specifies that labels can be drawn above the plot area.
     */
    public static final XAxisLabelLocation ABOVE_PLOTAREA =
            new XAxisLabelLocation(VAR_ABOVE_PLOTAREA);

    /**
     * Specifies that labels can be drawn below the x-axis.
     */
    public static final XAxisLabelLocation BELOW_XAXIS = new XAxisLabelLocation(VAR_BELOW_XAXIS);


    /**
     * Specifies that labels can be drawn above the x-axis.
     */
    public static final XAxisLabelLocation ABOVE_XAXIS = new XAxisLabelLocation(VAR_ABOVE_XAXIS);

    /**
     * Specifies that Labels will be placed relative to the anchor position.
     */
    public static final XAxisLabelLocation AUTOMATIC = new XAxisLabelLocation(VAR_AUTOMATIC);

    private XAxisLabelLocation(int value){
        super(value);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof XAxisLabelLocation &&
        ((XAxisLabelLocation)o).getValue() == getValue())
            return true;
        return false;
    }

    /**
     * ABOVE_PLOTAREA reads slot 0 and BELOW_PLOTAREA reads slot 1, even though their codes are 1
     * and 0.
     */
    @Override
    public String getName(){
        switch (getValue())
        {
            case VAR_ABOVE_PLOTAREA:
                return XAxisLabelLocation.labelNames[0];
            case VAR_BELOW_PLOTAREA:
                return XAxisLabelLocation.labelNames[1];
            case VAR_BELOW_XAXIS:
                return XAxisLabelLocation.labelNames[2];
            case VAR_ABOVE_XAXIS:
                return XAxisLabelLocation.labelNames[3];
            case VAR_AUTOMATIC:
                return XAxisLabelLocation.labelNames[4];
            default:
                return String.valueOf(getValue());
        }
    }

    @Override
    public String toString(){
        return getName();
    }
}
