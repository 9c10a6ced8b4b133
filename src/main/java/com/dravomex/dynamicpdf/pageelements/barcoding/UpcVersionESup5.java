/*
 * Draws a UPC-E symbol with a five-digit add-on to its right. The add-on is given as its own
 * string, or as the last five characters of a combined value that the constructor splits off.
 * drawBarCode checks the add-on length before anything is drawn, lets UpcVersionE draw the main
 * symbol, then passes the add-on to UpcBase's supplement helpers.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a UPC Version E bar code with a 5-digit add-on value.
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionA
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup2
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup5
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionE
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup2
 */
public class UpcVersionESup5 extends UpcVersionE {
    private static String errorMessage = decrypt(decrypt(""));
    private String supplementalValue;

    public UpcVersionESup5(String value, float x, float y) {
        // An X dimension of 1.0 is used when none is given.
        this(value, x, y, 1.0f);
    }

    public UpcVersionESup5(String value, float x, float y, float xDimension) {
        // The last five characters become the add-on. A value shorter than five characters makes
        // substring throw.
        this(value.substring(0, value.length() - 5), value.substring(value.length() - 5), x, y, xDimension);
    }

    public UpcVersionESup5(String value, String supplementalValue, float x, float y) {
        this(value, supplementalValue, x, y, 1.0f);
    }

    public UpcVersionESup5(String value, String supplementalValue, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
        this.supplementalValue = supplementalValue;
    }

    private static String decrypt(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int i5 = i % 5;
            chars[i] = (char) (ch ^ ((i5 != 0) ? ((i5 != 1) ? ((i5 != 2) ? ((i5 != 3) ? 81 : 34) : 104) : 112) : 22));
        }
        return new String(chars).intern();
    }

    private static char[] decrypt(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'Q';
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
        // The main symbol ends at 59 modules, so the add-on bars start 11 modules later. The
        // add-on digits start at 82 modules.
        super.drawSupplement5Bars(pageWriter, chars, getX() + (getXDimension() * 70.0f));
        super.drawSupplement5Digits(pageWriter, chars, getX() + (getXDimension() * 82.0f));
    }

    public String getSupplementalValue() {
        return supplementalValue;
    }

    @Override
    public float getSymbolWidth() {
        // The add-on takes up the 47 modules after its start at 70.
        return getXDimension() * 117.0f;
    }

    /**
     * Not checked here; a wrong length is only caught when drawBarCode runs.
     */
    public void setSupplementalValue(String str) {
        supplementalValue = str;
    }
}
