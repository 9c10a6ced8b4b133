package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

public class Ean8 extends UpcBase {

	/**
	 * Creates a new EAN-8 object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of
	 * the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of
	 * the barcode.
	 */
	public Ean8(String value, float x, float y) {
		super(value, x, y);
	}

	/**
	 * Creates a new EAN-8 object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of
	 * the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of
	 * the barcode.
	 * @param xDimension A float that sets the x-dimension of the barcode.
	 */
	public Ean8(String value, float x, float y, float xDimension) {
		super(value, x, y, xDimension);
	}

	// Writes the check digit into the last position of the array.
	private void computeCheckDigit(char[] digits) {
		int flowMode = BarCode.flowMode;
		int sum = 0;
		int i = 0;
		if (flowMode != 0 || i < digits.length - 1) {
			do {
				if (i % 2 == 0) {
					sum += 3 * (digits[i] - 48);
					if (flowMode != 0) {
						sum += (digits[i] - 48);
					}
				} else {
					sum += (digits[i] - 48);
				}
				i++;
			} while (i < digits.length - 1);
		}
		digits[i] = (char) (58 - sum % 10);
		if (digits[i] == 58) {
			digits[i] = 48;
		}
	}

	private void drawDigits(PageWriter writer, char[] digits, float fontSize) {
		writer.setTextMode();
		float y = this.getTextY();
		float x = this.getX() + 3 * this.getXDimension();
		writer.setFont(Font.getCourierBold(), fontSize);
		writer.write_Tm(x, y);
		writer.write_Tj_(digits, 0, 4, false);
		x = x + 32 * this.getXDimension();
		writer.write_Tm(x, y);
		writer.write_Tj_(digits, 4, 4, false);
	}

	private static String decode(char[] a) {
		int i = 0;
		for (int len = a.length; i < len; i++) {
			a[i] ^= (i % 5 == 0) ? '#' : ((i % 5 == 1) ? '0' : ((i % 5 == 2) ? 'd' : (i % 5 == 3) ? '.' : '#'));
		}
		return new String(a).intern();
	}

	private static char[] toSeedChars(String seed) {
		char[] a = seed.toCharArray();
		if (a.length == 1) {
			a[0] = (char) (a[0] ^ 35);
		}
		return a;
	}

	private static String errorMessage = decode(toSeedChars(""));

	@Override
	protected void drawBarCode(PageWriter writer) {
		int flowMode = BarCode.flowMode;
		if (this.getValue().length() < 7 || this.getValue().length() > 8) {
			throw new InvalidValueBarCodeException(errorMessage);
		}
		writer.setGraphicsMode();
		if (writer.getDocument().getTag() != null) {
			super.writeTagged(writer);
		}
		writer.setFillColor(this.getColor());
		writer.setTextDefaults();
		char[] digits;
		if (this.getValue().length() == 7) {
			digits = new char[this.getValue().length() + 1];
			System.arraycopy(this.getValue().toCharArray(), 0, digits, 0, this.getValue().toCharArray().length);
			this.computeCheckDigit(digits);
			if (flowMode != 0) {
				digits = this.getValue().toCharArray();
			}
		} else {
			digits = this.getValue().toCharArray();
		}
		new Counters(this.getX());
		float fontSize = this.getTextFontSize();
		this.getGuardBarHeight();
		this.getDataBarHeight();
		this.addBar(1);
		this.addSpace(1);
		this.addBar(1);
		for (int i = 0; i < 4; i++) {
			this.addLeftDigit(digits[i]);
		}
		this.addSpace(1);
		this.addBar(1);
		this.addSpace(1);
		this.addBar(1);
		this.addSpace(1);
		for (int i = 4; i < 8; i++) {
			this.addRightDigit(digits[i]);
		}
		this.addBar(1);
		this.addSpace(1);
		this.addBar(1);
		byte[] data = BarCode.packBits(this.getDataBars(), 67, 67, 1);
		writer.writeInlineImage(this.getX(), this.getY() + this.getDataBarHeight(), 67 * this.getXDimension(), this.getDataBarHeight(), 67, 1, data);
		data = BarCode.packBits(this.getGuardBars(), 67, 67, 1);
		writer.writeInlineImage(this.getX(), this.getY() + this.getGuardBarHeight(), 67 * this.getXDimension(), this.getGuardBarHeight(), 67, 1, data);
		this.drawDigits(writer, digits, fontSize);
		if (writer.getDocument().getTag() != null) {
			writer.setGraphicsMode();
			Tag.writeEnd(writer);
		}
	}

	@Override
	public float getSymbolWidth() {
		return 67 * this.getXDimension();
	}
}
