package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

/**
 * Base of the EAN/UPC bar codes: the 7-module digit patterns, the bars of a symbol as it is
 * built (a clear bit is a dark module), the heights and digit sizes in x-dimensions, and the
 * 2- and 5-digit supplements.
 */
public abstract class UpcBase extends BarCode {
    // Set A (odd parity) patterns of the digits 0 to 9, 1 = dark; set C (right) is their
    // complement and set B (even parity) the complement reversed.
    private static final int[] ODD_PATTERNS = {0x0d, 0x19, 0x13, 0x3d, 0x23, 0x31, 0x2f, 0x3b, 0x37, 0x0b};
    // Parities of the 5-digit supplement by its check value, 1 = even, first digit in bit 4.
    private static final int[] SUPPLEMENT5_PARITIES = {0x18, 0x14, 0x12, 0x11, 0x0c, 0x06, 0x03, 0x0a, 0x09, 0x05};
    private final BitSet bars = new BitSet();
    private final BitSet guards = new BitSet();
    private int modules;

    protected UpcBase(String value, float x, float y) {
        this(value, x, y, 1.0F);
    }

    protected UpcBase(String value, float x, float y, float xDimension) {
        super(value, x, y, 70 * xDimension, xDimension);
    }

    /** Gets the width of the bar code: its symbol's. */
    @Override
    public float getWidth() {
        return this.getSymbolWidth();
    }

    /** Starts the bars afresh, then draws the symbol. */
    @Override
    protected void drawRotated(PageWriter writer) {
        this.bars.clear();
        this.guards.clear();
        this.modules = 0;
        super.drawRotated(writer);
    }

    /** Adds dark guard modules. */
    void addBar(int width) {
        this.modules += width;
    }

    /** Adds light guard modules. */
    void addSpace(int width) {
        this.bars.set(this.modules, this.modules + width);
        this.guards.set(this.modules, this.modules + width);
        this.modules += width;
    }

    void addLeftDigit(char digit) {
        this.addOddDigit(digit);
    }

    void addOddDigit(char digit) {
        this.addDigit(ODD_PATTERNS[toDigit(digit)], false);
    }

    void addEvenDigit(char digit) {
        this.addDigit(~ODD_PATTERNS[toDigit(digit)] & 0x7f, true);
    }

    void addRightDigit(char digit) {
        this.addDigit(~ODD_PATTERNS[toDigit(digit)] & 0x7f, false);
    }

    private void addDigit(int pattern, boolean reversed) {
        setDigit(this.bars, this.modules, pattern, reversed);
        this.guards.set(this.modules, this.modules + 7);
        this.modules += 7;
    }

    // sets the light modules of a digit pattern (1 = dark, first module in bit 6 or, reversed, bit 0)
    private static void setDigit(BitSet bits, int at, int pattern, boolean reversed) {
        for (int i = 0; i < 7; i++) {
            int bit = reversed ? 1 << i : 64 >> i;
            bits.set(at + i, (pattern & bit) == 0);
        }
    }

    private static int toDigit(char digit) {
        if (digit < '0' || digit > '9') {
            throw new InvalidValueBarCodeException();
        }
        return digit - '0';
    }

    BitSet getDataBars() {
        return this.bars;
    }

    BitSet getBarBitsA() {
        return this.bars;
    }

    BitSet getBarBitsE() {
        return this.bars;
    }

    BitSet getGuardBars() {
        return this.guards;
    }

    BitSet getGuardBitsE() {
        return this.guards;
    }

    /** Gets the guard bars of UPC-A, with the bars of its first and last digits as long. */
    BitSet getGuardBitsA() {
        BitSet bits = (BitSet) this.guards.clone();
        for (int i = 3; i < 10; i++) {
            bits.set(i, this.bars.get(i));
            bits.set(i + 82, this.bars.get(i + 82));
        }
        return bits;
    }

    float getBarHeight() {
        return 60 * this.getXDimension();
    }

    float getDataBarHeight() {
        return this.getBarHeight();
    }

    float getGuardHeight() {
        return 65 * this.getXDimension();
    }

    float getGuardBarHeight() {
        return this.getGuardHeight();
    }

    float getDigitFontSize() {
        return 10 * this.getXDimension();
    }

    float getTextFontSize() {
        return this.getDigitFontSize();
    }

    /** Gets the baseline of the digits under the bars. */
    float getDigitBaseline() {
        return this.getY() + this.getBarHeight() + 0.8F * this.getDigitFontSize();
    }

    float getTextY() {
        return this.getDigitBaseline();
    }

    /** Draws the bars of a 2-digit supplement: its parities come from the value modulo 4. */
    void drawSupplement2Bars(PageWriter writer, char[] digits, float x) {
        int value = 10 * toDigit(digits[0]) + toDigit(digits[1]);
        this.drawSupplementBars(writer, digits, (value % 4) << 3, x);
    }

    /** Draws the bars of a 5-digit supplement: its parities come from its check value. */
    void drawSupplement5Bars(PageWriter writer, char[] digits, float x) {
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            sum += toDigit(digits[i]) * (i % 2 == 0 ? 3 : 9);
        }
        this.drawSupplementBars(writer, digits, SUPPLEMENT5_PARITIES[sum % 10], x);
    }

    // start 1011, then the digits (bit 4 down: 1 = even parity) separated by 01
    private void drawSupplementBars(PageWriter writer, char[] digits, int parities, float x) {
        BitSet bits = new BitSet();
        bits.set(1);
        int width = 4;
        for (int i = 0; i < digits.length; i++) {
            if (i > 0) {
                bits.set(width);
                width += 2;
            }
            int odd = ODD_PATTERNS[toDigit(digits[i])];
            if ((parities & (16 >> i)) != 0) {
                setDigit(bits, width, ~odd & 0x7f, true);
            } else {
                setDigit(bits, width, odd, false);
            }
            width += 7;
        }
        float top = this.getDigitFontSize();
        writer.setGraphicsMode();
        writer.setFillColor(this.getColor());
        writer.writeInlineImage(x, this.getY() + this.getGuardHeight(), width * this.getXDimension(), this.getGuardHeight() - top, width, 1, BarCode.packBits(bits, width, width, 1));
    }

    /** Draws the digits of a supplement above its bars. */
    void drawSupplement2Digits(PageWriter writer, char[] digits, float x) {
        this.drawSupplementDigits(writer, digits, x, this.getDigitFontSize());
    }

    void drawSupplement5Digits(PageWriter writer, char[] digits, float x) {
        this.drawSupplementDigits(writer, digits, x, this.getDigitFontSize());
    }

    void drawSupplement2Text(PageWriter writer, char[] digits, float x) {
        this.drawSupplementDigits(writer, digits, x, this.getTextFontSize());
    }

    void drawSupplement5Text(PageWriter writer, char[] digits, float x) {
        this.drawSupplementDigits(writer, digits, x, this.getTextFontSize());
    }

    private void drawSupplementDigits(PageWriter writer, char[] digits, float x, float fontSize) {
        writer.setTextMode();
        writer.setFont(Font.getCourierBold(), fontSize);
        writer.write_Tm(x, this.getY() + 0.8F * fontSize);
        writer.write_Tj_(digits, false);
    }
}
