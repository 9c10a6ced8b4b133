/*
 * Two-valued enumeration of EVEN (0) and ODD (1) built on the library's Enums base, which holds
 * the int that getValue returns. UpcVersionE uses it to pick each digit's encoding. Any two
 * instances with the same value are equal. getName and toString read the names table, and any
 * other value is given as its decimal text.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

final class Parity extends Enums {
    public static final int EVEN_VALUE = 0;
    public static final int ODD_VALUE = 1;
    /**
     * Built once at class load. Index 1 serves EVEN and index 0 serves ODD, so the order runs
     * opposite to the values.
     */
    private static String[] names = {decrypt(decrypt("")), decrypt(decrypt(""))};
    public static final Parity EVEN = new Parity(0);
    public static final Parity ODD = new Parity(1);

    /**
     * @see com.dravomex.dynamicpdf.Enums#Enums(int)
     */
    private Parity(int v) {
        super(v);
    }

    /**
     * XORs each character in place with a key that repeats every five positions, then returns the
     * interned String.
     */
    private static String decrypt(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int i5 = i % 5;
            chars[i] = (char) (ch ^ ((i5 != 0) ? ((i5 != 1) ? ((i5 != 2) ? ((i5 != 3) ? 62 : 65) : 59) : 44) : 3));
        }
        return new String(chars).intern();
    }

    private static char[] decrypt(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 62;
        }
        return chars;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Parity) && ((Parity) obj).getValue() == getValue();
    }

    @Override
    public String getName() {
        int value = getValue();
        if (value == 0) {
            return names[1];
        }
        if (value != 1) {
            return String.valueOf(getValue());
        }
        return names[0];
    }

    @Override
    public String toString() {
        return getName();
    }
}
