/*
 * Adds a percentage format to a stacked series element. Every element starts with a shared default
 * built once when the class loads, and the setter can replace it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

public class Stacked100PercentSeriesElement extends StackedSeriesElementBase {

	private static String defaultPercentageFormat = decode(prepareKey(""));

	// XORs each character with a key chosen by its position
	private static String decode(char[] characters) {
		for (int i = 0; characters.length > i; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 94;
				break;
			case 3:
				key = 69;
				break;
			default:
				key = 17;
				break;
			}
			characters[i] = (char) (characters[i] ^ key);
		}
		// The char array is changed in place, and the result is interned.
		return new String(characters).intern();
	}

	private static char[] prepareKey(String keyString) {
		char[] keyArray = keyString.toCharArray();
		// Only a one-character string has its character XORed with 0x11; other lengths pass
		// through unchanged.
		if (keyArray.length == 1) {
			keyArray[0] ^= 0x11;
		}
		return keyArray;
	}

	private String percentageFormat;

	Stacked100PercentSeriesElement(String text, Color color, Legend legend) {
		super(text, color, legend);
		percentageFormat = defaultPercentageFormat;
	}

	public String getPercentageFormat() {
		return percentageFormat;
	}

	public void setPercentageFormat(String fmt) {
		percentageFormat = fmt;
	}
}
