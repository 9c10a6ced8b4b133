package com.dravomex.dynamicpdf;

/**
 * An RGB colour given as six hex digits, with or without a leading '#'.
 */
public class WebColor extends RgbColor {
	public WebColor(String hex) {
		super(toRgb(hex));
	}

	private static int toRgb(String hex) {
		String digits = hex.startsWith("#") ? hex.substring(1) : hex;
		if (!isHexColor(digits)) {
			throw new GeneratorException("Not a web colour: " + hex);
		}
		return Integer.parseInt(digits, 16);
	}
}
