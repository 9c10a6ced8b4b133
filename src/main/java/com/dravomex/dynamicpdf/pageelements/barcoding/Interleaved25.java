package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class Interleaved25 extends TextBarCode {

	private BitSet bars;
	private int bitIndex;
	private boolean atStart;
	private float lastPosition;
	private float elementWidth;

	/**
	 * Creates a new Interleaved-2-of-5 object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of the barcode.
	 * @param height A float that sets the height of the barcode.
	 */
	public Interleaved25(String value, float x, float y, float height) {
		super(value, x, y, height, 1.0f);
		this.bitIndex = (0);
		this.atStart = true;
		this.lastPosition = 0.0f;
		this.elementWidth = 0.0f;
	}

	/**
	 * Creates a new Interleaved-2-of-5 object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of the barcode.
	 * @param height A float that sets the height of the barcode.
	 * @param xDimension A float that sets the x-dimension of the barcode.
	 */
	public Interleaved25(String value, float x, float y, float height, float xDimension) {
		super(value, x, y, height, xDimension);
		this.bitIndex = (0);
		this.atStart = true;
		this.lastPosition = 0.0f;
		this.elementWidth = 0.0f;
	}

	/**
	 * Creates a new Interleaved-2-of-5 object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of the barcode.
	 * @param height A float that sets the height of the barcode.
	 * @param showText A boolean that determines whether to show the text beneath the barcode.
	 * The default value is true.
	 */
	public Interleaved25(String value, float x, float y, float height, boolean showText) {
		super(value, x, y, height, 1.0f, showText);
		this.bitIndex = (0);
		this.atStart = true;
		this.lastPosition = 0.0f;
		this.elementWidth = 0.0f;
	}

	/**
	 * Creates a new Interleaved-2-of-5 object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of the barcode.
	 * @param height A float that sets the height of the barcode.
	 * @param xDimension A float that sets the x-dimension of the barcode.
	 * @param showText A boolean that determines whether to show the text beneath the barcode.
	 * The default value is true.
	 */
	public Interleaved25(String value, float x, float y, float height, float xDimension, boolean showText) {
		super(value, x, y, height, xDimension, showText);
		this.bitIndex = (0);
		this.atStart = true;
		this.lastPosition = 0.0f;
		this.elementWidth = 0.0f;
	}

	/**
	 * Creates a new Interleaved-2-of-5 object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of the barcode.
	 * @param height A float that sets the height of the barcode.
	 * @param font A Font that sets the font of the barcode text.
	 * @param fontSize A float that sets the font size of the barcode text.
	 */
	public Interleaved25(String value, float x, float y, float height, Font font, float fontSize) {
		super(value, x, y, height, 1.0f, true, font, fontSize);
		this.bitIndex = (0);
		this.atStart = true;
		this.lastPosition = 0.0f;
		this.elementWidth = 0.0f;
	}

	/**
	 * Creates a new Interleaved-2-of-5 object.
	 * @param value A String that sets the value of the barcode.
	 * @param x A float that sets the x-coordinate of the lower left corner of the barcode.
	 * @param y A float that sets the y-coordinate of the lower left corner of the barcode.
	 * @param height A float that sets the height of the barcode.
	 * @param xDimension A float that sets the x-dimension of the barcode.
	 * @param font A Font that sets the font of the barcode text.
	 * @param fontSize A float that sets the font size of the barcode text.
	 */
	public Interleaved25(String value, float x, float y, float height, float xDimension, Font font, float fontSize) {
		super(value, x, y, height, xDimension, true, font, fontSize);
		this.bitIndex = (0);
		this.atStart = true;
		this.lastPosition = 0.0f;
		this.elementWidth = 0.0f;
	}

	private void drawText(PageWriter writer, char[] value, float symbolWidth) {
		int flowMode = BarCode.flowMode;
		writer.setTextMode();
		writer.setTextDefaults();
		writer.setFont(this.getFont(), this.getFontSize());
		writer.setFillColor(this.getTextColor());
		int align = this.getTextAlign().getValue();
		if (align != 0) {
			if (align != 1) {
				float x = this.getX() + symbolWidth - this.getFont().getTextWidth(value, this.getFontSize());
				writer.write_Tm(x, this.getY() + this.getHeight());
				writer.write_Tj_(value, false);
				return;
			}
			float x = this.getX() + ((symbolWidth - this.getFont().getTextWidth(value, this.getFontSize())) / 2.0f);
			writer.write_Tm(x, this.getY() + this.getHeight());
			if (flowMode == 0) {
				writer.write_Tj_(value, false);
				return;
			}
		}
		writer.write_Tm(this.getX(), this.getY() + this.getHeight());
		if (flowMode != 0) {
			float x = this.getX() + symbolWidth - this.getFont().getTextWidth(value, this.getFontSize());
			writer.write_Tm(x, this.getY() + this.getHeight());
		}
		writer.write_Tj_(value, false);
	}

	private void advanceWide(Counters counter) {
		counter.value = counter.value + 3 * this.getXDimension();
		this.elementWidth = 3.0f;
	}

	private void encodePair(Counters counter, byte value1, byte value2) {
		int flowMode = BarCode.flowMode;
		if (value1 > 9 || value2 > 9) {
			throw new InvalidValueBarCodeException(invalidDigitMessage);
		}
		int pairBits = 2 * Interleaved25.digitWeights[value1] + Interleaved25.digitWeights[value2];
		int mask = 512;
		if (flowMode != 0 || mask > 1) {
			do {
				if ((pairBits & mask) == mask) {
					this.writeWideElement(counter);
					if (flowMode != 0) {
						this.writeNarrowElement(counter);
					}
				} else {
					this.writeNarrowElement(counter);
				}
				int spaceMask = mask / 2;
				if ((pairBits & spaceMask) == spaceMask) {
					this.advanceWide(counter);
					if (flowMode != 0) {
						this.advanceNarrow(counter);
					}
				} else {
					this.advanceNarrow(counter);
				}
				mask = spaceMask / 2;
			} while (mask > 1);
		}
	}

	private void advanceNarrow(Counters counter) {
		counter.value = counter.value + this.getXDimension();
		this.elementWidth = 1.0f;
	}

	private void writeWideElement(Counters counter) {
		int flowMode = BarCode.flowMode;
		if (this.atStart) {
			int j = 0;
			if (flowMode != 0 || j < 3) {
				do {
					this.bars.set(this.bitIndex, false);
					this.bitIndex++;
					j++;
				} while (j < 3);
			}
			counter.value = counter.value + 3 * this.getXDimension();
			this.lastPosition = counter.value;
			this.atStart = false;
			if (flowMode == 0) {
				return;
			}
		}
		if (counter.value != this.lastPosition) {
			int j = 0;
			if (flowMode != 0 || j < this.elementWidth) {
				do {
					this.bars.set(this.bitIndex, true);
					this.bitIndex++;
					j++;
				} while (j < this.elementWidth);
			}
			j = 0;
			if (flowMode != 0 || j < 3) {
				do {
					this.bars.set(this.bitIndex, false);
					this.bitIndex++;
					j++;
				} while (j < 3);
			}
			counter.value = counter.value + 3 * this.getXDimension();
			this.lastPosition = counter.value;
		}
	}

	private void writeNarrowElement(Counters counter) {
		int flowMode = BarCode.flowMode;
		if (this.atStart) {
			this.bars.set(this.bitIndex, false);
			this.bitIndex++;
			counter.value = counter.value + this.getXDimension();
			this.lastPosition = counter.value;
			this.atStart = false;
			if (flowMode == 0) {
				return;
			}
		}
		if (counter.value != this.lastPosition) {
			int j = 0;
			if (flowMode != 0 || j < this.elementWidth) {
				do {
					this.bars.set(this.bitIndex, true);
					this.bitIndex++;
					j++;
				} while (j < this.elementWidth);
			}
			this.bars.set(this.bitIndex, false);
			this.bitIndex++;
			counter.value = counter.value + this.getXDimension();
			this.lastPosition = counter.value;
		}
	}

	private static String decode(char[] a) {
		int i = 0;
		for (int len = a.length; i < len; i++) {
			a[i] ^= (i % 5 == 0) ? 'F' : ((i % 5 == 1) ? '\003' : ((i % 5 == 2) ? 'X' : (i % 5 == 3) ? '\020' : ':'));
		}
		return new String(a).intern();
	}

	private static char[] toSeedChars(String seed) {
		char[] a = seed.toCharArray();
		if (a.length == 1) {
			a[0] ^= 58;
		}
		return a;
	}

	private static String invalidDigitMessage = decode(toSeedChars(""));

	private static int[] digitWeights = new int[] {};

	@Override
	protected void drawBarCode(PageWriter writer) {
		int flowMode = BarCode.flowMode;
		writer.setGraphicsMode();
		if (writer.getDocument().getTag() != null) {
			super.writeTagged(writer);
		}
		writer.setFillColor(this.getColor());
		char[] value;
		if (this.getValue().length() % 2 == 0) {
			value = this.getValue().toCharArray();
			if (flowMode != 0) {
				value = new char[this.getValue().length() + 1];
				value[0] = '0';
				System.arraycopy(this.getValue().toCharArray(), 0, value, 1, this.getValue().length());
			}
		} else {
			// Odd-length values are padded with a leading zero.
			value = new char[this.getValue().length() + 1];
			value[0] = '0';
			System.arraycopy(this.getValue().toCharArray(), 0, value, 1, this.getValue().length());
		}
		Counters counter = new Counters(this.getX());
		float symbolHeight = this.getHeight();
		if (this.getShowText()) {
			symbolHeight -= this.getFontSize();
		}
		this.bars = new BitSet((int) this.getSymbolWidth() * (int) symbolHeight);
		this.bitIndex = 0;
		this.atStart = true;
		float symbolWidth = this.getSymbolWidth();
		this.writeNarrowElement(counter);
		this.advanceNarrow(counter);
		this.writeNarrowElement(counter);
		this.advanceNarrow(counter);
		int i = 0;
		if (flowMode != 0 || i < value.length) {
			do {
				this.encodePair(counter, (byte) (value[i] - 48), (byte) (value[i + 1] - 48));
				i += 2;
			} while (i < value.length);
		}
		this.writeWideElement(counter);
		this.advanceNarrow(counter);
		this.writeNarrowElement(counter);
		byte[] data = BarCode.packBits(this.bars, this.bitIndex, this.bitIndex, 1);
		writer.writeInlineImage(this.getX(), this.getY() + symbolHeight, symbolWidth, symbolHeight, this.bitIndex, 1, data);
		if (this.getShowText()) {
			this.drawText(writer, value, counter.value - this.getX());
		}
		if (writer.getDocument().getTag() != null) {
			writer.setGraphicsMode();
			this.getTag();
			Tag.writeEnd(writer);
		}
	}

	@Override
	public float getSymbolWidth() {
		return (9 + 18 * ((this.getValue().length() + 1) / 2)) * this.getXDimension();
	}
}
