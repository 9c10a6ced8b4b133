package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

/**
 * Contains enumeration values that control the error correction level.
 */
public final class ErrorCorrection extends Enums {
	private static final int levelValue0 = 0;
	private static final int levelValue1 = 1;
	private static final int levelValue2 = 2;
	private static final int levelValue3 = 3;
	private static final int levelValue4 = 4;
	private static final int levelValue5 = 5;
	private static final int levelValue6 = 6;
	private static final int levelValue7 = 7;
	private static final int levelValue8 = 8;
	private static final int autoValue = 9;

	private static String[] levelNames = new String[] { decode(toSeedChars("")), decode(toSeedChars("")), decode(toSeedChars("")), decode(toSeedChars("")), decode(toSeedChars("")), decode(toSeedChars("")), decode(toSeedChars("")), decode(toSeedChars("")), decode(toSeedChars("")), decode(toSeedChars("")) };

	private static String decode(char[] a) {
		int i = 0;
		for (int len = a.length; i < len; i++) {
			a[i] ^= (i % 5 == 0) ? 'h' : ((i % 5 == 1) ? 'H' : ((i % 5 == 2) ? '8' : (i % 5 == 3) ? 'Z' : 'r'));
		}
		return new String(a).intern();
	}

	private static char[] toSeedChars(String seed) {
		char[] a = seed.toCharArray();
		if (a.length == 1) {
			a[0] ^= 114;
		}
		return a;
	}

	/**
	 * Level 0 error correction setting.
	 */
	public static final ErrorCorrection LEVEL0 = new ErrorCorrection(levelValue0);

	/**
	 * Level 1 error correction setting.
	 */
	public static final ErrorCorrection LEVEL1 = new ErrorCorrection(levelValue1);

	/**
	 * Level 2 error correction setting.
	 */
	public static final ErrorCorrection LEVEL2 = new ErrorCorrection(levelValue2);

	/**
	 * Level 3 error correction setting.
	 */
	public static final ErrorCorrection LEVEL3 = new ErrorCorrection(levelValue3);

	/**
	 * Level 4 error correction setting.
	 */
	public static final ErrorCorrection LEVEL4 = new ErrorCorrection(levelValue4);

	/**
	 * Level 5 error correction setting.
	 */
	public static final ErrorCorrection LEVEL5 = new ErrorCorrection(levelValue5);

	/**
	 * Level 6 error correction setting.
	 */
	public static final ErrorCorrection LEVEL6 = new ErrorCorrection(levelValue6);

	/**
	 * Level 7 error correction setting.
	 */
	public static final ErrorCorrection LEVEL7 = new ErrorCorrection(levelValue7);

	/**
	 * Level 8 error correction setting.
	 */
	public static final ErrorCorrection LEVEL8 = new ErrorCorrection(levelValue8);

	/**
	 * Auto level error correction setting.
	 */
	public static final ErrorCorrection AUTO = new ErrorCorrection(autoValue);

	ErrorCorrection(int value) {
		super(value);
	}

	/**
	 * Determines whether the given object is an ErrorCorrection with the same value.
	 * @param value A value with which to compare.
	 * @return Returns a boolean value.
	 */
	@Override
	public boolean equals(Object value) {
		return (value instanceof ErrorCorrection) && (((ErrorCorrection) value).getValue() == this.getValue());
	}

	/**
	 * Returns the string representation.
	 * @return A String value.
	 */
	@Override
	public String getName() {
		switch (getValue()) {
			case levelValue0:
				return levelNames[0];
			case levelValue1:
				return levelNames[1];
			case levelValue2:
				return levelNames[5];
			case levelValue3:
				return levelNames[9];
			case levelValue4:
				return levelNames[6];
			case levelValue5:
				return levelNames[2];
			case levelValue6:
				return levelNames[8];
			case levelValue7:
				return levelNames[3];
			case levelValue8:
				return levelNames[4];
			case autoValue:
				return levelNames[7];
			default:
				return String.valueOf(getValue());
		}
	}

	/**
	 * Gets the string representation.
	 * @return A String value.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
