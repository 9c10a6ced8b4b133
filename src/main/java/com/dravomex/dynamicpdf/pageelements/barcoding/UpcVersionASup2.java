/*
 * Draws a UPC-A symbol with a two-digit add-on to its right. The add-on is given as its own
 * string, or as the last two characters of a combined value that the constructor splits off.
 * drawBarCode checks the add-on length before anything is drawn, lets UpcVersionA draw the main
 * symbol, then passes the add-on to UpcBase's supplement helpers.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a UPC (version A) bar code with 2-digit add-on value.
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionA
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup5
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionE
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup2
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup5
 */
public class UpcVersionASup2 extends UpcVersionA {
    private static String errorMessage = decrypt(decrypt(""));
    private String supplementalValue;

    public UpcVersionASup2(String value, float x, float y) {
        // An X dimension of 1.0 is used when none is given.
        this(value, x, y, 1.0f);
    }

    public UpcVersionASup2(String value, float x, float y, float xDimension) {
        // For "03600029145212" this gives "036000291452" and "12". A value shorter than two
        // characters makes substring throw.
        this(value.substring(0, value.length() - 2), value.substring(value.length() - 2), x, y, xDimension);
    }

    public UpcVersionASup2(String value, String supplementalValue, float x, float y) {
        this(value, supplementalValue, x, y, 1.0f);
    }

    public UpcVersionASup2(String value, String supplementalValue, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }

    private static String decrypt(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int i5 = i % 5;
            chars[i] = (char) (ch ^ ((i5 != 0) ? ((i5 != 1) ? ((i5 != 2) ? ((i5 != 3) ? 51 : 70) : 124) : 75) : 45));
        }
        return new String(chars).intern();
    }

    private static char[] decrypt(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 51;
        }
        return chars;
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        if (supplementalValue.length() != 2) {
            throw new InvalidValueBarCodeException(errorMessage);
        }
        char[] chars = supplementalValue.toCharArray();
        super.drawBarCode(pageWriter);
        // The main symbol ends at 8 + 95 = 103 modules, so the add-on bars start 10 modules later.
        // The add-on digits start at 120 modules.
        super.drawSupplement2Bars(pageWriter, chars, getX() + (getXDimension() * 113.0f));
        super.drawSupplement2Digits(pageWriter, chars, getX() + (getXDimension() * 120.0f));
    }

    public String getSupplementalValue() {
        return supplementalValue;
    }

    @Override
    public float getSymbolWidth() {
        // The add-on takes up the 20 modules after its start at 113.
        return getXDimension() * 133.0f;
    }

    /**
     * Not checked here; a wrong length is only caught when drawBarCode runs.
     */
    public void setSupplementalValue(String str) {
        supplementalValue = str;
    }
}
