/*
 * Draws a UPC-A symbol with a five-digit add-on to its right. The add-on is given as its own
 * string, or as the last five characters of a combined value that the constructor splits off.
 * drawBarCode checks the add-on length before anything is drawn, lets UpcVersionA draw the main
 * symbol, then passes the add-on to UpcBase's supplement helpers.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a UPC (version A) bar code with 5-digit add-on value.
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionA
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup2
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionE
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup2
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup5
 */
public class UpcVersionASup5 extends UpcVersionA {
    private static String errorMessage = decrypt(decrypt(""));
    private String supplementalValue;

    public UpcVersionASup5(String value, float x, float y) {
        // An X dimension of 1.0 is used when none is given.
        this(value, x, y, 1.0f);
    }

    public UpcVersionASup5(String value, float x, float y, float xDimension) {
        // The last five characters become the add-on. A value shorter than five characters makes
        // substring throw.
        this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, xDimension);
    }

    public UpcVersionASup5(String value, String supplementalValue, float x, float y) {
        this(value, supplementalValue, x, y, 1.0f);
    }

    public UpcVersionASup5(String value, String supplementalValue, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }

    private static String decrypt(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int i5 = i % 5;
            chars[i] = (char) (ch ^ ((i5 != 0) ? ((i5 != 1) ? ((i5 != 2) ? ((i5 != 3) ? 99 : 56) : 58) : 42) : 10));
        }
        return new String(chars).intern();
    }

    private static char[] decrypt(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 99;
        }
        return chars;
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        if (supplementalValue.length() != 5) {
            throw new InvalidValueBarCodeException(errorMessage);
        }
        char[] chars = supplementalValue.toCharArray();
        super.drawBarCode(pageWriter);
        // The main symbol ends at 103 modules, so the add-on bars start 10 modules later. The
        // add-on digits start at 125 modules.
        super.drawSupplement5Bars(pageWriter, chars, getX() + (getXDimension() * 113.0f));
        super.drawSupplement5Digits(pageWriter, chars, getX() + (getXDimension() * 125.0f));
    }

    public String getSupplementalValue() {
        return supplementalValue;
    }

    @Override
    public float getSymbolWidth() {
        // The add-on takes up the 47 modules after its start at 113.
        return getXDimension() * 160.0f;
    }

    /**
     * Not checked here; a wrong length is only caught when drawBarCode runs.
     */
    public void setSupplementalValue(String str) {
        supplementalValue = str;
    }
}
