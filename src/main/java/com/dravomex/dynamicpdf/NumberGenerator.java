package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.pageelements.NumberFormatter;
import com.dravomex.dynamicpdf.pageelements.NumberingType;

/**
 * Gives the numbers of a list one after the other, written in a numbering style.
 */
public class NumberGenerator {
    private final NumberFormatter formatter;
    private int current;

    public NumberGenerator(NumberingStyle style) {
        NumberingType type;
        switch (style) {
            case ALPHABETIC_LOWER_CASE:
                type = NumberingType.ALPHABETIC_LOWER_CASE;
                break;
            case ALPHABETIC_UPPER_CASE:
                type = NumberingType.ALPHABETIC_UPPER_CASE;
                break;
            case ROMAN_LOWER_CASE:
                type = NumberingType.ROMAN_LOWER_CASE;
                break;
            case ROMAN_UPPER_CASE:
                type = NumberingType.ROMAN_UPPER_CASE;
                break;
            default:
                type = NumberingType.NUMERIC;
        }
        this.formatter = new NumberFormatter(type);
    }

    /** Sets how many numbers were given before: the next one is start + 1. */
    public void setStart(int start) {
        this.current = start;
    }

    public char[] getNextNumber() {
        return this.formatter.getNumber(++this.current);
    }
}
