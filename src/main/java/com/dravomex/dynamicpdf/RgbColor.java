/*
 * Represents a colour in the device RGB space as three float components. It writes the colour as a
 * content-stream operator, as a three-number array in a document object, or as space-separated
 * text. The package-private int constructor unpacks a packed 0xRRGGBB value, and the many static
 * getters build named colours through it, each call returning a new instance. getRgbColor returns
 * the object itself, since an RGB colour needs no conversion.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * A colour of red, green and blue components from 0 to 1.
 */
public class RgbColor extends DeviceColor {
	/**
	 * The three components are final, so an instance never changes after construction, which keeps
	 * hashCode stable for use as a map key.
	 */
	private final float red;
	private final float green;
	private final float blue;

	/**
	 * Stores the components as given; nothing here checks that they lie between 0 and 1.
	 */
	public RgbColor(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}

	/**
	 * Only the low 24 bits are read; higher bits are masked off. The shift binds tighter than the
	 * mask, so each byte is moved down before being masked with 255. For 0xFF7F50, red is 255/255
	 * = 1.0, green 127/255 ≈ 0.498 and blue 80/255 ≈ 0.314.
	 */
	RgbColor(int rgb) {
		this((rgb >> 16 & 255) / 255f, (rgb >> 8 & 255) / 255f, (rgb & 255) / 255f);
	}

	/**
	 * The getters return the stored components unchanged, so a colour built from a packed int
	 * yields fractions such as 127/255.
	 */
	public float getR() {
		return this.red;
	}

	public float getG() {
		return this.green;
	}

	public float getB() {
		return this.blue;
	}

	/**
	 * It returns this instance rather than a copy, so callers share it.
	 */
	@Override
	public RgbColor getRgbColor() {
		return this;
	}

	/**
	 * Three components, matching the three values every drawing method writes.
	 */
	@Override
	public int getComponents() {
		return 3;
	}

	/**
	 * The lowercase rg operator sets the fill colour; a fresh three-element array is built on each
	 * call.
	 */
	@Override
	public void drawFill(OperatorWriter writer) {
		writer.writeColor(new float[] {red, green, blue}, "rg");
	}

	/**
	 * Same components as drawFill, but the uppercase RG operator sets the stroke colour instead.
	 */
	@Override
	public void drawStroke(OperatorWriter writer) {
		writer.writeColor(new float[] {red, green, blue}, "RG");
	}

	/**
	 * Writes the components as a bracketed array of three numbers, in red, green, blue order,
	 * through the writer's colour-number formatting.
	 */
	@Override
	public void drawArray(DocumentWriter writer) {
		writer.writeArrayOpen();
		writer.writeNumberColor(red);
		writer.writeNumberColor(green);
		writer.writeNumberColor(blue);
		writer.writeArrayClose();
	}

	@Override
	public void toStringBuffer(StringBuffer buffer) {
		appendFloat(buffer, red);
		buffer.append(' ');
		appendFloat(buffer, green);
		buffer.append(' ');
		appendFloat(buffer, blue);
	}

	/**
	 * Always the shared device RGB colour space, whatever the component values.
	 */
	@Override
	public ColorSpace getColorSpace() {
		return ColorSpace.getDeviceRgb();
	}

	/**
	 * Hashes the same three components, in the same order, that equals compares.
	 */
	@Override
	public int hashCode() {
		return java.util.Arrays.hashCode(new float[] {red, green, blue});
	}

	/**
	 * Only another RgbColor can be equal, so colours of other classes never match even if they
	 * describe the same shade; the components must match exactly, with no tolerance.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof RgbColor && ((RgbColor) other).red == red && ((RgbColor) other).green == green && ((RgbColor) other).blue == blue;
	}

	/**
	 * Each named getter unpacks a fixed 0xRRGGBB constant through the int constructor and returns
	 * a new instance per call, so callers can keep the result without sharing it; AliceBlue gives
	 * 240/255, 248/255 and 1.0.
	 */
	public static RgbColor getAliceBlue() { return new RgbColor(0xF0F8FF); }
	public static RgbColor getAntiqueWhite() { return new RgbColor(0xFAEBD7); }
	public static RgbColor getAqua() { return new RgbColor(0x00FFFF); }
	public static RgbColor getAquamarine() { return new RgbColor(0x7FFFD4); }
	public static RgbColor getAzure() { return new RgbColor(0xF0FFFF); }
	public static RgbColor getBeige() { return new RgbColor(0xF5F5DC); }
	public static RgbColor getBisque() { return new RgbColor(0xFFE4C4); }
	/**
	 * Every byte is zero, so all three components are 0.
	 */
	public static RgbColor getBlack() { return new RgbColor(0x000000); }
	public static RgbColor getBlanchedAlmond() { return new RgbColor(0xFFEBCD); }
	/**
	 * Only the blue byte is set, giving components 0, 0 and 1.0.
	 */
	public static RgbColor getBlue() { return new RgbColor(0x0000FF); }
	public static RgbColor getBlueViolet() { return new RgbColor(0x8A2BE2); }
	public static RgbColor getBrown() { return new RgbColor(0xA52A2A); }
	public static RgbColor getBurlyWood() { return new RgbColor(0xDEB887); }
	public static RgbColor getCadetBlue() { return new RgbColor(0x5F9EA0); }
	public static RgbColor getChartreuse() { return new RgbColor(0x7FFF00); }
	public static RgbColor getChocolate() { return new RgbColor(0xD2691E); }
	public static RgbColor getCoral() { return new RgbColor(0xFF7F50); }
	public static RgbColor getCornflowerBlue() { return new RgbColor(0x6495ED); }
	public static RgbColor getCornsilk() { return new RgbColor(0xFFF8DC); }
	public static RgbColor getCrimson() { return new RgbColor(0xDC143C); }
	public static RgbColor getDarkBlue() { return new RgbColor(0x00008B); }
	public static RgbColor getDarkCyan() { return new RgbColor(0x008B8B); }
	public static RgbColor getDarkGoldenRod() { return new RgbColor(0xB8860B); }
	public static RgbColor getDarkGreen() { return new RgbColor(0x006400); }
	public static RgbColor getDarkKhaki() { return new RgbColor(0xBDB76B); }
	public static RgbColor getDarkMagenta() { return new RgbColor(0x8B008B); }
	public static RgbColor getDarkOliveGreen() { return new RgbColor(0x556B2F); }
	public static RgbColor getDarkOrchid() { return new RgbColor(0x9932CC); }
	public static RgbColor getDarkRed() { return new RgbColor(0x8B0000); }
	public static RgbColor getDarkSalmon() { return new RgbColor(0xE9967A); }
	public static RgbColor getDarkSeaGreen() { return new RgbColor(0x8FBC8F); }
	public static RgbColor getDarkSlateBlue() { return new RgbColor(0x483D8B); }
	public static RgbColor getDarkSlateGray() { return new RgbColor(0x2F4F4F); }
	public static RgbColor getDarkTurquoise() { return new RgbColor(0x00CED1); }
	public static RgbColor getDarkViolet() { return new RgbColor(0x9400D3); }
	/**
	 * 0xFF8C00 unpacks to 1.0, 140/255 ≈ 0.549 and 0.
	 */
	public static RgbColor getDarkorange() { return new RgbColor(0xFF8C00); }
	public static RgbColor getDeepPink() { return new RgbColor(0xFF1493); }
	public static RgbColor getDeepSkyBlue() { return new RgbColor(0x00BFFF); }
	public static RgbColor getDodgerBlue() { return new RgbColor(0x1E90FF); }
	public static RgbColor getFeldspar() { return new RgbColor(0xD19275); }
	public static RgbColor getFireBrick() { return new RgbColor(0xB22222); }
	public static RgbColor getFloralWhite() { return new RgbColor(0xFFFAF0); }
	public static RgbColor getForestGreen() { return new RgbColor(0x228B22); }
	public static RgbColor getFuchsia() { return new RgbColor(0xFF00FF); }
	public static RgbColor getGainsboro() { return new RgbColor(0xDCDCDC); }
	public static RgbColor getGhostWhite() { return new RgbColor(0xF8F8FF); }
	public static RgbColor getGold() { return new RgbColor(0xFFD700); }
	public static RgbColor getGoldenRod() { return new RgbColor(0xDAA520); }
	/**
	 * The green byte is 0x80, so the green component is 128/255 ≈ 0.502, not full intensity;
	 * getLime gives the full 1.0.
	 */
	public static RgbColor getGreen() { return new RgbColor(0x008000); }
	public static RgbColor getGreenYellow() { return new RgbColor(0xADFF2F); }
	public static RgbColor getHoneyDew() { return new RgbColor(0xF0FFF0); }
	public static RgbColor getHotPink() { return new RgbColor(0xFF69B4); }
	public static RgbColor getIndianRed() { return new RgbColor(0xCD5C5C); }
	public static RgbColor getIndigo() { return new RgbColor(0x4B0082); }
	public static RgbColor getIvory() { return new RgbColor(0xFFFFF0); }
	public static RgbColor getKhaki() { return new RgbColor(0xF0E68C); }
	public static RgbColor getLavender() { return new RgbColor(0xE6E6FA); }
	public static RgbColor getLavenderBlush() { return new RgbColor(0xFFF0F5); }
	public static RgbColor getLawnGreen() { return new RgbColor(0x7CFC00); }
	public static RgbColor getLemonChiffon() { return new RgbColor(0xFFFACD); }
	public static RgbColor getLightBlue() { return new RgbColor(0xADD8E6); }
	public static RgbColor getLightCoral() { return new RgbColor(0xF08080); }
	public static RgbColor getLightCyan() { return new RgbColor(0xE0FFFF); }
	public static RgbColor getLightGoldenRodYellow() { return new RgbColor(0xFAFAD2); }
	public static RgbColor getLightGreen() { return new RgbColor(0x90EE90); }
	public static RgbColor getLightPink() { return new RgbColor(0xFFB6C1); }
	public static RgbColor getLightSalmon() { return new RgbColor(0xFFA07A); }
	public static RgbColor getLightSeaGreen() { return new RgbColor(0x20B2AA); }
	public static RgbColor getLightSkyBlue() { return new RgbColor(0x87CEFA); }
	public static RgbColor getLightSlateBlue() { return new RgbColor(0x8470FF); }
	public static RgbColor getLightSlateGray() { return new RgbColor(0x778899); }
	public static RgbColor getLightSteelBlue() { return new RgbColor(0xB0C4DE); }
	public static RgbColor getLightYellow() { return new RgbColor(0xFFFFE0); }
	/**
	 * The green byte is 0xFF, so green is 1.0 and the other components are 0.
	 */
	public static RgbColor getLime() { return new RgbColor(0x00FF00); }
	public static RgbColor getLimeGreen() { return new RgbColor(0x32CD32); }
	public static RgbColor getLinen() { return new RgbColor(0xFAF0E6); }
	public static RgbColor getMaroon() { return new RgbColor(0x800000); }
	public static RgbColor getMediumAquaMarine() { return new RgbColor(0x66CDAA); }
	public static RgbColor getMediumBlue() { return new RgbColor(0x0000CD); }
	public static RgbColor getMediumOrchid() { return new RgbColor(0xBA55D3); }
	public static RgbColor getMediumPurple() { return new RgbColor(0x9370DB); }
	public static RgbColor getMediumSeaGreen() { return new RgbColor(0x3CB371); }
	public static RgbColor getMediumSlateBlue() { return new RgbColor(0x7B68EE); }
	public static RgbColor getMediumSpringGreen() { return new RgbColor(0x00FA9A); }
	public static RgbColor getMediumTurquoise() { return new RgbColor(0x48D1CC); }
	public static RgbColor getMediumVioletRed() { return new RgbColor(0xC71585); }
	public static RgbColor getMidnightBlue() { return new RgbColor(0x191970); }
	public static RgbColor getMintCream() { return new RgbColor(0xF5FFFA); }
	public static RgbColor getMistyRose() { return new RgbColor(0xFFE4E1); }
	public static RgbColor getMoccasin() { return new RgbColor(0xFFE4B5); }
	public static RgbColor getNavajoWhite() { return new RgbColor(0xFFDEAD); }
	/**
	 * Navy sets only blue, to 0x80, giving 0, 0 and 128/255 ≈ 0.502.
	 */
	public static RgbColor getNavy() { return new RgbColor(0x000080); }
	public static RgbColor getOldLace() { return new RgbColor(0xFDF5E6); }
	public static RgbColor getOlive() { return new RgbColor(0x808000); }
	public static RgbColor getOliveDrab() { return new RgbColor(0x6B8E23); }
	/**
	 * 0xFFA500 unpacks to 1.0, 165/255 ≈ 0.647 and 0.
	 */
	public static RgbColor getOrange() { return new RgbColor(0xFFA500); }
	public static RgbColor getOrangeRed() { return new RgbColor(0xFF4500); }
	public static RgbColor getOrchid() { return new RgbColor(0xDA70D6); }
	public static RgbColor getPaleGoldenRod() { return new RgbColor(0xEEE8AA); }
	public static RgbColor getPaleGreen() { return new RgbColor(0x98FB98); }
	public static RgbColor getPaleTurquoise() { return new RgbColor(0xAFEEEE); }
	public static RgbColor getPaleVioletRed() { return new RgbColor(0xDB7093); }
	public static RgbColor getPapayaWhip() { return new RgbColor(0xFFEFD5); }
	public static RgbColor getPeachPuff() { return new RgbColor(0xFFDAB9); }
	public static RgbColor getPeru() { return new RgbColor(0xCD853F); }
	public static RgbColor getPink() { return new RgbColor(0xFFC0CB); }
	public static RgbColor getPlum() { return new RgbColor(0xDDA0DD); }
	public static RgbColor getPowderBlue() { return new RgbColor(0xB0E0E6); }
	public static RgbColor getPurple() { return new RgbColor(0x800080); }
	/**
	 * Red is the only component set, at 1.0, so its fill is written with components 1.0, 0 and 0.
	 */
	public static RgbColor getRed() { return new RgbColor(0xFF0000); }
	public static RgbColor getRosyBrown() { return new RgbColor(0xBC8F8F); }
	public static RgbColor getRoyalBlue() { return new RgbColor(0x4169E1); }
	public static RgbColor getSaddleBrown() { return new RgbColor(0x8B4513); }
	public static RgbColor getSalmon() { return new RgbColor(0xFA8072); }
	public static RgbColor getSandyBrown() { return new RgbColor(0xF4A460); }
	public static RgbColor getSeaGreen() { return new RgbColor(0x2E8B57); }
	public static RgbColor getSeaShell() { return new RgbColor(0xFFF5EE); }
	public static RgbColor getSienna() { return new RgbColor(0xA0522D); }
	public static RgbColor getSkyBlue() { return new RgbColor(0x87CEEB); }
	public static RgbColor getSlateBlue() { return new RgbColor(0x6A5ACD); }
	public static RgbColor getSlateGray() { return new RgbColor(0x708090); }
	/**
	 * 0xFFFAFA unpacks to 1.0, 250/255 ≈ 0.980 and 250/255 ≈ 0.980.
	 */
	public static RgbColor getSnow() { return new RgbColor(0xFFFAFA); }
	public static RgbColor getSpringGreen() { return new RgbColor(0x00FF7F); }
	public static RgbColor getSteelBlue() { return new RgbColor(0x4682B4); }
	public static RgbColor getTan() { return new RgbColor(0xD2B48C); }
	public static RgbColor getTeal() { return new RgbColor(0x008080); }
	public static RgbColor getThistle() { return new RgbColor(0xD8BFD8); }
	public static RgbColor getTomato() { return new RgbColor(0xFF6347); }
	public static RgbColor getTurquoise() { return new RgbColor(0x40E0D0); }
	public static RgbColor getViolet() { return new RgbColor(0xEE82EE); }
	public static RgbColor getVioletRed() { return new RgbColor(0xD02090); }
	public static RgbColor getWheat() { return new RgbColor(0xF5DEB3); }
	/**
	 * All three bytes are 0xF5, so each component is 245/255 ≈ 0.961, a neutral grey.
	 */
	public static RgbColor getWhiteSmoke() { return new RgbColor(0xF5F5F5); }
	/**
	 * Last of the named colours: 0x9A, 0xCD and 0x32 give 154/255 ≈ 0.604, 205/255 ≈ 0.804 and
	 * 50/255 ≈ 0.196.
	 */
	public static RgbColor getYellowGreen() { return new RgbColor(0x9ACD32); }
}
