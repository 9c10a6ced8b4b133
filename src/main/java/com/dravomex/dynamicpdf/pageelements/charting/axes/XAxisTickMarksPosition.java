package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Used to specify the position of tick marks on the X axis.
 *
 */
public class XAxisTickMarksPosition extends Enums {
    static final int ABOVE_VALUE=0;
    static final int BELOW_VALUE=1;
    static final int ACROSS_VALUE=2;
    static final int AUTOMATIC_VALUE=3;
    /**
     * Displays tick marks on top of the X axis.
     */
    public static final XAxisTickMarksPosition ABOVE = new XAxisTickMarksPosition(0);
    /**
     * Displays tick marks on bottom of the X axis.
     */
    public static final XAxisTickMarksPosition BELOW = new XAxisTickMarksPosition(1);
    /**
     * Displays tick marks across the X axis.
     */
    public static final XAxisTickMarksPosition ACROSS = new XAxisTickMarksPosition(2);
    /**
     * Chooses the tick mark position from the anchor of the X axis.
     */
    public static final XAxisTickMarksPosition AUTOMATIC = new XAxisTickMarksPosition(3);

    private XAxisTickMarksPosition(int n){
        super(n);
    }
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof XAxisTickMarksPosition)) return false;
        return ((XAxisTickMarksPosition) o).getValue() == this.getValue();
    }

    private static String[] names = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };

    // restores the encoded string constants
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int key = i % 5;
            chars[i] = (char) (ch ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 50 : 107 : 39 : 27 : 10));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x32;
        }
        return chars;
    }

    @Override
    public String getName() {
        switch (getValue()) {
        case ABOVE_VALUE: {
                return names[0];
            }
        case BELOW_VALUE: {
                return names[3];
            }
        case ACROSS_VALUE: {
                return names[1];
            }
        case AUTOMATIC_VALUE: {
                return names[2];
            }
        default : 
            return String.valueOf(getValue());
        }
    }

    /**
     * Returns a string representation of this object.
     */
    @Override
    public String toString() {
        return getName();
    }
}
