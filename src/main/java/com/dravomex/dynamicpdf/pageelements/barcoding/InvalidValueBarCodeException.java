package com.dravomex.dynamicpdf.pageelements.barcoding;

/**
 * The exception that is thrown when a BarCode object has an invalid value
 * property setting.
 */
public class InvalidValueBarCodeException extends BarCodeException {
	private static String defaultMessage = decode(toSeedChars(""));

	private static String decode(char[] a) {
		int i = 0;
		for (int len = a.length; i < len; i++) {
			a[i] ^= (i % 5 == 0) ? '%' : ((i % 5 == 1) ? 'N' : ((i % 5 == 2) ? ']' : (i % 5 == 3) ? '\f' : 'l'));
		}
		return new String(a).intern();
	}

	private static char[] toSeedChars(String seed) {
		char[] a = seed.toCharArray();
		if (a.length == 1) {
			a[0] ^= 108;
		}
		return a;
	}

	/**
	 * Creates a new InvalidValueBarCodeException object.
	 */
	public InvalidValueBarCodeException() {
		super(defaultMessage);
	}

	/**
	 * Creates a new InvalidValueBarCodeException object.
	 * @param message A String representing the message.
	 */
	public InvalidValueBarCodeException(String message) {
		super(message);
	}
}
