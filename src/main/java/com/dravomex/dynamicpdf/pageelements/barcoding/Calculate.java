/*
 * Defines a closed set of three instances, YES, NO and AUTO, on top of the Enums base, holding the
 * int values 0, 1 and 2. Display names come from a static array filled at class load by passing
 * each stored string through toPaddedChars and then decryptString. getName and toString pick an
 * entry by value and fall back to the decimal text of any other value.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class Calculate extends Enums {

    public static final int VAR_AUTO = 2;

    public static final int VAR_NO = 1;

    public static final int VAR_YES = 0;

    /**
     * Array order follows the int values, as getName reads it: index 0 for VAR_YES, 1 for VAR_NO
     * and 2 for VAR_AUTO.
     */
    private static String[] names = {
            decryptString(toPaddedChars("")),
            decryptString(toPaddedChars("")),
            decryptString(toPaddedChars(""))};
    public static final Calculate AUTO = new Calculate(VAR_AUTO);
    public static final Calculate NO = new Calculate(VAR_NO);
    public static final Calculate YES = new Calculate(VAR_YES);

    private Calculate(int value) {
        super(value);
    }

    /**
     * Each char is XORed in place with a key that cycles every five positions, so index 7 uses 7 %
     * 5 = 2 and key 56. The interned result is returned.
     */
    private static String decryptString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            int key;
            if (i % 5 == 0) {
                key = 76;
            } else if (i % 5 == 1) {
                key = 59;
            } else if (i % 5 == 2) {
                key = 56;
            } else if (i % 5 == 3) {
                key = 59;
            } else {
                key = 114;
            }
            chars[i] = (char) (chars[i] ^ key);
        }

        return String.valueOf(chars).intern();
    }

    private static char[] toPaddedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x72);
        }
        return chars;
    }

    @Override
    public boolean equals(java.lang.Object byMe) {
        // Two instances are equal when they hold the same int value, whatever their identity.
        return byMe instanceof Calculate && ((Calculate) byMe).getValue() == getValue();
    }

    /**
     * Returns a string representation of the enumeration.
     */
    @Override
    public String getName() {
        switch (getValue()) {

            case VAR_YES:
                return names[0];

            case VAR_NO:
                return names[1];

            case VAR_AUTO:
                return names[2];

            default:
                return java.lang.String.valueOf(getValue());
        }
    }

    /**
     * Returns a string representation of the enumeration.
     */
    @Override
    public String toString() {
        return getName();
    }
}
