/*
 * A device grey colour with a single component, from 0 (black) to 1 (white). It is written as the
 * fill or stroke operator, as a one-number array, or converted to RGB. Equality compares the level
 * itself.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * A grey level from 0 (black) to 1 (white).
 */
public class Grayscale extends DeviceColor {
	private final float gray;

	public Grayscale(float gray) {
		this.gray = gray;
	}

	@Override
	public RgbColor getRgbColor() {
		// A grey maps to equal red, green and blue, so 0.5 becomes (0.5, 0.5, 0.5).
		return new RgbColor(gray, gray, gray);
	}

	@Override
	public int getComponents() {
		return 1;
	}

	@Override
	public void drawFill(OperatorWriter writer) {
		// In PDF content, lowercase g sets the fill grey and uppercase G sets the stroke grey.
		writer.writeColor(new float[] {gray}, "g");
	}

	@Override
	public void drawStroke(OperatorWriter writer) {
		writer.writeColor(new float[] {gray}, "G");
	}

	@Override
	public void drawArray(DocumentWriter writer) {
		writer.writeArrayOpen();
		writer.writeNumberColor(gray);
		writer.writeArrayClose();
	}

	@Override
	public void toStringBuffer(StringBuffer buffer) {
		appendFloat(buffer, gray);
	}

	@Override
	public ColorSpace getColorSpace() {
		return ColorSpace.getDeviceGray();
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(gray);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Grayscale && ((Grayscale) other).gray == gray;
	}

	/**
	 * Each getter returns a new instance, so compare results with equals, not ==.
	 */
	public static Grayscale getBlack() { return new Grayscale(0f); }
	public static Grayscale getDimGray() { return new Grayscale(0.41f); }
	public static Grayscale getGray() { return new Grayscale(0.5f); }
	public static Grayscale getDarkGray() { return new Grayscale(0.66f); }
	public static Grayscale getSilver() { return new Grayscale(0.75f); }
	public static Grayscale getLightGrey() { return new Grayscale(0.83f); }
	public static Grayscale getWhite() { return new Grayscale(1f); }
}
