/*
 * Holds a four-component colour and writes it as PDF fill or stroke operators or as a number
 * array; equality and hashing both follow the component array.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * A colour of cyan, magenta, yellow and black components from 0 to 1.
 */
public class CmykColor extends DeviceColor {
	private final float[] cmyk;

	public CmykColor(float cyan, float magenta, float yellow, float black) {
		this.cmyk = new float[] {cyan, magenta, yellow, black};
	}

	@Override
	public RgbColor getRgbColor() {
		// Each RGB channel is one minus the matching ink, scaled by one minus black: (0.2, 0, 0,
		// 0.5) gives (0.4, 0.5, 0.5).
		return new RgbColor((1 - cmyk[0]) * (1 - cmyk[3]), (1 - cmyk[1]) * (1 - cmyk[3]), (1 - cmyk[2]) * (1 - cmyk[3]));
	}

	@Override
	public int getComponents() {
		return 4;
	}

	@Override
	public void drawFill(OperatorWriter writer) {
		// Lower-case k sets the fill colour; upper-case K below sets the stroke colour.
		writer.writeColor(cmyk, "k");
	}

	@Override
	public void drawStroke(OperatorWriter writer) {
		writer.writeColor(cmyk, "K");
	}

	@Override
	public void drawArray(DocumentWriter writer) {
		writer.writeArrayOpen();
		for (int i = 0; i < 4; i++) {
			writer.writeNumberColor(cmyk[i]);
		}
		writer.writeArrayClose();
	}

	@Override
	public void toStringBuffer(StringBuffer buffer) {
		for (int i = 0; i < 4; i++) {
			if (i > 0) {
				buffer.append(' ');
			}
			appendFloat(buffer, cmyk[i]);
		}
	}

	@Override
	public ColorSpace getColorSpace() {
		return ColorSpace.getDeviceCmyk();
	}

	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(cmyk);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof CmykColor && java.util.Arrays.equals(((CmykColor) other).cmyk, cmyk);
	}

	/**
	 * Each call gives a new instance; equals still matches them, since it compares the components.
	 */
	public static CmykColor getBlack() { return new CmykColor(0, 0, 0, 1); }
	public static CmykColor getCyan() { return new CmykColor(1, 0, 0, 0); }
	public static CmykColor getMagenta() { return new CmykColor(0, 1, 0, 0); }
	public static CmykColor getYellow() { return new CmykColor(0, 0, 1, 0); }
}
