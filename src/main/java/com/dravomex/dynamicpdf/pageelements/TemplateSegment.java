package com.dravomex.dynamicpdf.pageelements;

/**
 * A piece of a page-numbering template: literal text of the pattern, then the token that follows it.
 */
class TemplateSegment {
    int textOffset;
    int textLength;
    NumberingType numberingType;
    NumberingTokens tokenType;

    /** A segment of literal text only. */
    TemplateSegment(int textOffset, int textLength) {
        this(textOffset, textLength, NumberingType.NUMERIC, NumberingTokens.TEXT);
    }

    TemplateSegment(int textOffset, int textLength, NumberingType numberingType, NumberingTokens tokenType) {
        this.textOffset = textOffset;
        this.textLength = textLength;
        this.numberingType = numberingType;
        this.tokenType = tokenType;
    }

    /** A token whose style is the letter between its parentheses: 1, a, A, i or I; any other letter takes the section's style. */
    TemplateSegment(int textOffset, int textLength, char style, NumberingTokens tokenType) {
        this(textOffset, textLength, toNumberingType(style), tokenType);
    }

    private static NumberingType toNumberingType(char style) {
        switch (style) {
            case '1':
                return NumberingType.NUMERIC;
            case 'a':
                return NumberingType.ALPHABETIC_LOWER_CASE;
            case 'A':
                return NumberingType.ALPHABETIC_UPPER_CASE;
            case 'i':
                return NumberingType.ROMAN_LOWER_CASE;
            case 'I':
                return NumberingType.ROMAN_UPPER_CASE;
            default:
                return NumberingType.NONE;
        }
    }
}
