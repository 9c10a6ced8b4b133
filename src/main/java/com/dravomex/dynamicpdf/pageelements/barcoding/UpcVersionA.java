/*
 * Draws a 12-digit UPC-A symbol through PageWriter. drawBarCode checks the length, and fills in
 * the check digit when only 11 digits are given. It then feeds the guards and digit encodings to
 * UpcBase's addBar, addSpace, addOddDigit and addRightDigit. The rows from getBarBitsA and
 * getGuardBitsA are packed and written as two 95-module inline images, and drawDigits prints the
 * digits below them. A tagged document gets writeTagged before the drawing and Tag.writeTagEnd
 * after it. The add-on subclasses call this drawing first.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a UPC (version A) bar code.
 * <P>The value has 11 digits, to which the check digit is added, or 12 digits.</P>
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup2
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup5
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionE
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup2
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup5
 */
public class UpcVersionA extends UpcBase {
    /**
     * Message thrown by drawBarCode when the value is not 11 or 12 characters long.
     */
    private static String errorMessage = decrypt(decrypt(""));

    public UpcVersionA(String value, float x, float y) {
        super(value, x, y);
    }

    public UpcVersionA(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }

    // Weights 3 and 1 alternate; the last digit is set so that the sum becomes a multiple of 10.
    private void computeCheckDigit(char[] chars) {
        int flag = BarCode.flag;
        int i = 0;
        int sum = 0;
        // Even indices weigh 3 and odd indices weigh 1. The loop stops before the last slot
        // because that slot receives the result.
        if (flag != 0 || i < chars.length - 1) {
            do {
                if (i % 2 == 0) {
                    sum += (chars[i] - '0') * 3;
                    if (flag != 0)
                    {
                        sum += chars[i] - '0';
                    }
                } else {
                    sum += chars[i] - '0';
                }
                i++;
            } while (i < chars.length - 1);
        }
        // 58 is '0' plus 10, so 58 minus sum % 10 is the digit that lifts the sum to a multiple of
        // 10. For 03600029145 the even indices sum to 14 (times 3 gives 42) and the odd indices to
        // 16, so the total is 58, the remainder 8, and the check digit '2'. A remainder of 0 would
        // give 58, which is reset to '0'.
        chars[i] = (char) (58 - (sum % 10));
        if (chars[i] == 58) {
            chars[i] = '0';
        }
    }

    /**
     * The first and twelfth digits print at 0.75 times fontSize, outside the bars, and the two
     * five-digit groups print at full size. The x positions are 0, 18, 57 and 105 X dimensions
     * from getX().
     */
    private void drawDigits(PageWriter pageWriter, char[] value, float fontSize) {
        pageWriter.setTextMode();
        float baseLine = getDigitBaseline();
        float xPos = getX();
        pageWriter.setFont(Font.getCourierBold(), fontSize * 0.75f);
        pageWriter.write_Tm(xPos, baseLine);
        pageWriter.write_Tj_(value, 0, 1, false);
        xPos += getXDimension() * 18.0f;
        pageWriter.setFont(Font.getCourierBold(), fontSize);
        pageWriter.write_Tm(xPos, baseLine);
        pageWriter.write_Tj_(value, 1, 5, false);
        xPos += getXDimension() * 39.0f;
        pageWriter.write_Tm(xPos, baseLine);
        pageWriter.write_Tj_(value, 6, 5, false);
        xPos += getXDimension() * 48.0f;
        pageWriter.setFont(Font.getCourierBold(), fontSize * 0.75f);
        pageWriter.write_Tm(xPos, baseLine);
        pageWriter.write_Tj_(value, 11, 1, false);
    }

    private static String decrypt(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int i5 = i % 5;
            chars[i] = (char) (ch ^ ((i5 != 0) ? ((i5 != 1) ? ((i5 != 2) ? ((i5 != 3) ? 98 : 14) : 122) : 12) : 18));
        }
        return new String(chars).intern();
    }

    private static char[] decrypt(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 98;
        }
        return chars;
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        int flag = BarCode.flag;
        // Only 11 or 12 characters are accepted; any other length falls through to the exception
        // at the end.
        if (getValue().length() >= 11 && getValue().length() <= 12) {
            pageWriter.setGraphicsMode();
            if (pageWriter.getDocument().getTag() != null) {
                super.writeTagged(pageWriter);
            }
            pageWriter.setFillColor(getColor());
            pageWriter.setTextDefaults();
            char[] value;
            // The twelve-slot copy gives computeCheckDigit the last slot to fill. A given twelfth
            // digit is used as it stands.
            if (getValue().length() == 11) {
                value = new char[getValue().length() + 1];
                System.arraycopy(getValue().toCharArray(), 0, value, 0, getValue().toCharArray().length);
                computeCheckDigit(value);
                if (flag != 0) {
                    value = getValue().toCharArray();
                }
            } else {
                value = getValue().toCharArray();
            }
            new Counters(getX() + (getXDimension() * 8.0f));
            float fontSize = getDigitFontSize();
            getGuardHeight();
            getBarHeight();
            // Start guard bar-space-bar, then the first six digits in the odd encoding. The centre
            // guard follows at index 6, and the last six digits use the right-hand encoding.
            addBar(1);
            addSpace(1);
            addBar(1);
            addOddDigit(value[0]);
            int i = 1;
            if (flag != 0 || i < 6) {
                do {
                    addOddDigit(value[i]);
                    i++;
                } while (i < 6);
            }
            i = 6;
            addSpace(1);
            addBar(1);
            addSpace(1);
            addBar(1);
            addSpace(1);
            if (flag != 0 || i < 11) {
                do {
                    addRightDigit(value[i]);
                    i++;
                } while (i < 11);
            }
            addRightDigit(value[11]);
            addBar(1);
            addSpace(1);
            addBar(1);
            // 3 + 42 + 5 + 42 + 3 = 95 modules, so each image is 95 pixels wide. It starts 8
            // modules right of x, which leaves room for the leading digit.
            byte[] imageBits = BarCode.packBits(getBarBitsA(), 95, 95, 1);
            pageWriter.writeInlineImage(getX() + (getXDimension() * 8.0f), getY() + getBarHeight(), getXDimension() * 95.0f, getBarHeight(), 95, 1, imageBits);
            pageWriter.writeInlineImage(getX() + (getXDimension() * 8.0f), getY() + getGuardHeight(), getXDimension() * 95.0f, getGuardHeight(), 95, 1, BarCode.packBits(getGuardBitsA(), 95, 95, 1));
            drawDigits(pageWriter, value, fontSize);
            if (pageWriter.getDocument().getTag() != null) {
                pageWriter.setGraphicsMode();
                Tag.writeTagEnd(pageWriter);
                return;
            }
            return;
        }
        throw new InvalidValueBarCodeException(errorMessage);
    }

    @Override
    public float getSymbolWidth() {
        return getXDimension() * 110.0f;
    }
}
