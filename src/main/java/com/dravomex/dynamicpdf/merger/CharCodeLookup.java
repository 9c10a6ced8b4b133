package com.dravomex.dynamicpdf.merger;

/**
 * Finds the Unicode value of a glyph name: uniXXXX, uXXXX to uXXXXXX, a single character, or one
 * of the common names of the digits and punctuation.
 */
class CharCodeLookup {

    private static final String[] NAMES = {"space", "exclam", "quotedbl", "numbersign", "dollar", "percent",
            "ampersand", "quotesingle", "parenleft", "parenright", "asterisk", "plus", "comma", "hyphen", "period",
            "slash", "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "colon",
            "semicolon", "less", "equal", "greater", "question", "at"};

    /** Gets the Unicode value of a glyph name, or -1 when it is unknown. */
    int getCode(String name) {
        try {
            if (name.startsWith("uni") && name.length() >= 7) {
                return Integer.parseInt(name.substring(3, 7), 16);
            }
            if (name.startsWith("u") && name.length() >= 5 && name.length() <= 7) {
                return Integer.parseInt(name.substring(1), 16);
            }
        } catch (NumberFormatException e) {
            // Not a Unicode name.
        }
        if (name.length() == 1) {
            return name.charAt(0);
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return 32 + i;
            }
        }
        return -1;
    }
}
