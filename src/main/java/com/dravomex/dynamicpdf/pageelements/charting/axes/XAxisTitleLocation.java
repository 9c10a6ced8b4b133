/*
 * Enumerates the five places an X axis title can go, each instance carrying one int value. The
 * public int constants give those values for switch statements, equals compares by value, and
 * getName maps each value to a stored name, falling back to the number as text.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

public class XAxisTitleLocation extends Enums {
    /**
     * These ints match the constructor arguments of the instances below one for one, which the
     * switch in getName relies on.
     */
    public static final int VAR_BELOW_PLOTAREA = 0;
    public static final int VAR_ABOVE_PLOTAREA = 1;
    public static final int VAR_BELOW_XAXIS = 2;
    public static final int VAR_ABOVE_XAXIS = 3;
    public static final int VAR_AUTOMATIC = 4;

    public static final XAxisTitleLocation BELOW_PLOTAREA = new  XAxisTitleLocation(0);
    public static final XAxisTitleLocation ABOVE_PLOTAREA = new  XAxisTitleLocation(1);
    public static final XAxisTitleLocation BELOW_XAXIS = new  XAxisTitleLocation(2);
    public static final XAxisTitleLocation ABOVE_XAXIS = new  XAxisTitleLocation(3);
    public static final XAxisTitleLocation AUTOMATIC = new  XAxisTitleLocation(4);

    private XAxisTitleLocation(int n){
        super(n);
    }
    @Override
    public boolean equals(Object o) {
        // Anything not of this class, including null, is unequal; two instances are equal exactly
        // when their values match.
        if (!(o instanceof XAxisTitleLocation)) return false;
        return ((XAxisTitleLocation) o).getValue() == this.getValue();
    }

    /**
     * Names are stored in a different order from the values, and getName picks the index for each
     * value, for example names[4] for BELOW_PLOTAREA.
     */
    private static String[] names = {
        decode(toChars("")),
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
            chars[i] = (char) (ch ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 99 : 84 : 121 : 75 : 40));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x63;
        }
        return chars;
    }

    /**
     * A value outside 0 to 4 is returned as its decimal text, so 7 gives "7".
     */
    @Override
    public String getName() {
        switch (getValue()) {
        case VAR_BELOW_PLOTAREA: {
                return names[4];
            }
        case VAR_ABOVE_PLOTAREA: {
                return names[3];
            }
        case VAR_BELOW_XAXIS: {
                return names[1];
            }
        case VAR_ABOVE_XAXIS: {
                return names[0];
            }
        case VAR_AUTOMATIC: {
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
