package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean8Sup5 extends Ean8 {
	private String supplementalValue;

	/**
	 * Creates a new EAN-8 with 5-digit supplemental barcode object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of
	 * the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of
	 * the barcode.
	 */
	public Ean8Sup5(String value, float x, float y) {
		this(value, x, y, 1.0f);
	}

	/**
	 * Creates a new EAN-8 with 5-digit supplemental barcode object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of
	 * the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of
	 * the barcode.
	 * @param xDimension A float that sets the x-dimension of the barcode.
	 */
	public Ean8Sup5(String value, float x, float y, float xDimension) {
		this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, xDimension);
	}

	/**
	 * Creates a new EAN-8 with 5-digit supplemental barcode object.
	 * @param value A String that sets the value of the barcode.
	 * @param supplementalValue A String that sets the supplemental value of the
	 * barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of
	 * the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of
	 * the barcode.
	 */
	public Ean8Sup5(String value, String supplementalValue, float x, float y) {
		this(value, supplementalValue, x, y, 1.0f);
	}

	/**
	 * Creates a new EAN-8 with 5-digit supplemental barcode object.
	 * @param value A String that sets the value of the barcode.
	 * @param supplementalValue A String that sets the supplemental value of the
	 * barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of
	 * the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of
	 * the barcode.
	 * @param xDimension A float that sets the x-dimension of the barcode.
	 */
	public Ean8Sup5(String value, String supplementalValue, float x, float y, float xDimension) {
		super(value, x, y, xDimension);
		this.supplementalValue = supplementalValue;
	}

	@Override
	protected void drawBarCode(PageWriter writer) {
		if (supplementalValue.length() != 5) {
			throw new InvalidValueBarCodeException(errorMessage);
		}
		char[] supplementalValue = this.supplementalValue.toCharArray();
		super.drawBarCode(writer);
		super.drawSupplement5Bars(writer, supplementalValue, this.getX() + 77 * this.getXDimension());
		super.drawSupplement5Text(writer, supplementalValue, this.getX() + 89 * this.getXDimension());
	}

	private static String decode(char[] a) {
		int i = 0;
		for (int len = a.length; i < len; i++) {
			a[i] ^= (i % 5 == 0) ? 'O' : ((i % 5 == 1) ? '\031' : ((i % 5 == 2) ? 'u' : (i % 5 == 3) ? '\021' : '2'));
		}
		return new String(a).intern();
	}

	private static char[] toSeedChars(String seed) {
		char[] a = seed.toCharArray();
		if (a.length == 1) {
			a[0] ^= 50;
		}
		return a;
	}

	private static String errorMessage = decode(toSeedChars(""));

	/**
	 * Gets the supplemental value of the barcode.
	 * @return String that represents the supplemental value of the barcode.
	 */
	public String getSupplementalValue() {
		return this.supplementalValue;
	}

	@Override
	public float getSymbolWidth() {
		return 124 * this.getXDimension();
	}

	/**
	 * Sets the supplemental value of the barcode.
	 * @param supplementalValue A String that represents the supplemental value of
	 * the barcode.
	 */
	public void setSupplementalValue(String supplementalValue) {
		this.supplementalValue = supplementalValue;
	}
}
