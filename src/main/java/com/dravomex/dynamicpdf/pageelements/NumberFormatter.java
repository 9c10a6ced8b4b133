package com.dravomex.dynamicpdf.pageelements;

/**
 * Writes a number as digits, letters (a..z, aa..zz, ...) or roman numerals.
 */
public class NumberFormatter {
    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_DIGITS = {"m", "cm", "d", "cd", "c", "xc", "l", "xl", "x", "ix", "v", "iv", "i"};
    private final NumberingType type;

    public NumberFormatter(NumberingType type) {
        this.type = type;
    }

    /** Gets the number's text. Letters and roman numerals are written for numbers from 1 on, digits else. */
    public char[] getNumber(int number) {
        String text;
        if (number < 1 || this.type == NumberingType.NUMERIC || this.type == NumberingType.NONE) {
            text = Integer.toString(number);
        } else if (this.type == NumberingType.ALPHABETIC_LOWER_CASE || this.type == NumberingType.ALPHABETIC_UPPER_CASE) {
            // 27 is aa, 28 bb: the letter repeated once more for each round of the alphabet.
            char letter = (char) ('a' + (number - 1) % 26);
            StringBuilder letters = new StringBuilder();
            for (int i = 0; i <= (number - 1) / 26; i++) {
                letters.append(letter);
            }
            text = letters.toString();
        } else {
            StringBuilder roman = new StringBuilder();
            int rest = number;
            for (int i = 0; i < ROMAN_VALUES.length; i++) {
                while (rest >= ROMAN_VALUES[i]) {
                    roman.append(ROMAN_DIGITS[i]);
                    rest -= ROMAN_VALUES[i];
                }
            }
            text = roman.toString();
        }
        if (this.type == NumberingType.ALPHABETIC_UPPER_CASE || this.type == NumberingType.ROMAN_UPPER_CASE) {
            text = text.toUpperCase();
        }
        return text.toCharArray();
    }
}
