/*
 * Draws a UPC-E symbol from 7 digits, or 8 when the check digit is included. The first digit must
 * be 0 or 1, and only the six middle digits are drawn as bars. drawBarCode checks the length and
 * computes a missing check digit. It takes a parity pattern from the first and check digits, so
 * the check digit shows only through the choice of odd or even encoding for each middle digit. The
 * start guard, the six digits and a six-module end guard are written as two 51-module inline
 * images, and drawDigits prints the numbers below them. Tagged output is wrapped as in
 * UpcVersionA.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Represents a UPC (version E) bar code.
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionA
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup2
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionASup5
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup2
 * @see com.dravomex.dynamicpdf.pageelements.barcoding.UpcVersionESup5
 */
public class UpcVersionE extends UpcBase {
    /**
     * Index 0 is for a first digit other than 0 or 1, index 1 for a seventh character that is not
     * a digit, and index 2 for a length outside 7 to 8.
     */
    private static String[] errorMessages = {decrypt(decrypt("")), decrypt(decrypt("")), decrypt(decrypt(""))};

    public UpcVersionE(String value, float x, float y) {
        super(value, x, y);
    }

    public UpcVersionE(String value, float x, float y, float xDimension) {
        super(value, x, y, xDimension);
    }

    // Sums the digits of the equivalent UPC-A value, whose layout depends on the seventh digit.
    private void computeCheckDigit(char[] chars) {
        int flag = BarCode.flag;
        // The first three digits keep positions 0 to 2 of the expanded 12-digit form, with weights
        // 3, 1 and 3.
        int sum = ((chars[0] - '0') * 3) + (chars[1] - '0') + ((chars[2] - '0') * 3);
        char last = chars[6];
        // Each case adds the remaining digits with the weight of the position they take in that
        // expansion. For "0123453", case '3' adds 3 + 4 + 5 times 3 to 7, giving 29, so the check
        // digit is 58 - 9, which is '1'.
        switch (last) {
            case '0':
            case '1':
            case '2':
                sum = sum + (last - '0') + ((chars[3] - '0') * 3) + (chars[4] - '0') + ((chars[5] - '0') * 3);
                if (flag == 0) {
                    break;
                }
            case '3':
                sum = sum + (chars[3] - '0') + (chars[4] - '0') + ((chars[5] - '0') * 3);
                if (flag == 0) {
                    break;
                }
            case '4':
                sum = sum + (chars[3] - '0') + ((chars[4] - '0') * 3) + ((chars[5] - '0') * 3);
                if (flag == 0) {
                    break;
                }
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                sum = sum + (chars[3] - '0') + ((chars[4] - '0') * 3) + (chars[5] - '0') + ((last - '0') * 3);
                if (flag == 0) {
                    break;
                }
            default:
                throw new InvalidValueBarCodeException(errorMessages[1]);
        }
        // Written to index 7, so the array must have eight slots. A remainder of 0 is reset to
        // '0', as in UpcVersionA.
        chars[7] = (char) (58 - (sum % 10));
        if (chars[7] == 58) {
            chars[7] = '0';
        }
    }

    /**
     * The six entries give the parity of value[1] to value[6]. Each row for a first digit of 1 is
     * the entry-by-entry inverse of the row for 0. Any check digit outside '0' to '8' takes the
     * default row, which is the row for '9'.
     */
    private Parity[] getParityPattern(char[] chars) {
        Parity[] parityArr;
        switch (chars[0]) {
            case '0':
                switch (chars[7]) {
                    case '0':
                        parityArr = new Parity[]{Parity.EVEN, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.ODD};
                        break;
                    case '1':
                        parityArr = new Parity[]{Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.ODD};
                        break;
                    case '2':
                        parityArr = new Parity[]{Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.ODD};
                        break;
                    case '3':
                        parityArr = new Parity[]{Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.ODD, Parity.EVEN};
                        break;
                    case '4':
                        parityArr = new Parity[]{Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD};
                        break;
                    case '5':
                        parityArr = new Parity[]{Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD};
                        break;
                    case '6':
                        parityArr = new Parity[]{Parity.EVEN, Parity.ODD, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN};
                        break;
                    case '7':
                        parityArr = new Parity[]{Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD};
                        break;
                    case '8':
                        parityArr = new Parity[]{Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN};
                        break;
                    default:
                        parityArr = new Parity[]{Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN};
                        break;
                }
                break;
            case '1':
                switch (chars[7]) {
                    case '0':
                        parityArr = new Parity[]{Parity.ODD, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.EVEN};
                        break;
                    case '1':
                        parityArr = new Parity[]{Parity.ODD, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.EVEN};
                        break;
                    case '2':
                        parityArr = new Parity[]{Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.EVEN};
                        break;
                    case '3':
                        parityArr = new Parity[]{Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.EVEN, Parity.ODD};
                        break;
                    case '4':
                        parityArr = new Parity[]{Parity.ODD, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN, Parity.EVEN};
                        break;
                    case '5':
                        parityArr = new Parity[]{Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD, Parity.EVEN};
                        break;
                    case '6':
                        parityArr = new Parity[]{Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.ODD};
                        break;
                    case '7':
                        parityArr = new Parity[]{Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN};
                        break;
                    case '8':
                        parityArr = new Parity[]{Parity.ODD, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD};
                        break;
                    default:
                        parityArr = new Parity[]{Parity.ODD, Parity.EVEN, Parity.EVEN, Parity.ODD, Parity.EVEN, Parity.ODD};
                        break;
                }
                break;
            default:
                throw new InvalidValueBarCodeException(errorMessages[0]);
        }
        return parityArr;
    }

    /**
     * The first digit prints at x and the check digit at x + 61 X dimensions, both at 0.75 times
     * fontSize. The six middle digits print at full size from x + 11 X dimensions.
     */
    private void drawDigits(PageWriter pageWriter, char[] value, float fontSize) {
        pageWriter.setTextMode();
        float baseLine = getDigitBaseline();
        float xPos = getX();
        pageWriter.setFont(Font.getCourierBold(), fontSize * 0.75f);
        pageWriter.write_Tm(xPos, baseLine);
        pageWriter.write_Tj_(value, 0, 1, false);
        float xPos2 = xPos + (getXDimension() * 11.0f);
        pageWriter.setFont(Font.getCourierBold(), fontSize);
        pageWriter.write_Tm(xPos2, baseLine);
        pageWriter.write_Tj_(value, 1, 6, false);
        float xPos3 = xPos2 + (getXDimension() * 50.0f);
        pageWriter.setFont(Font.getCourierBold(), fontSize * 0.75f);
        pageWriter.write_Tm(xPos3, baseLine);
        pageWriter.write_Tj_(value, 7, 1, false);
    }

    private static String decrypt(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; i++) {
            char ch = chars[i];
            int i5 = i % 5;
            chars[i] = (char) (ch ^ ((i5 != 0) ? ((i5 != 1) ? ((i5 != 2) ? ((i5 != 3) ? 9 : 122) : 48) : 87) : 4));
        }
        return new String(chars).intern();
    }

    private static char[] decrypt(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '\t';
        }
        return chars;
    }

    @Override
    protected void drawBarCode(PageWriter pageWriter) {
        int flag = BarCode.flag;
        // Only 7 or 8 characters are accepted; any other length reaches the exception at the end.
        if (getValue().length() >= 7 && getValue().length() <= 8) {
            pageWriter.setGraphicsMode();
            if (pageWriter.getDocument().getTag() != null) {
                super.writeTagged(pageWriter);
            }
            pageWriter.setFillColor(getColor());
            pageWriter.setTextDefaults();
            char[] value;
            // The eight-slot copy lets computeCheckDigit fill index 7. A given eighth digit is
            // used without being checked.
            if (getValue().length() == 7) {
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
            addBar(1);
            addSpace(1);
            addBar(1);
            // Needs index 7 filled, so it must come after the check digit step. parityArr[i - 1]
            // belongs to value[i]: ODD (value 1) selects addOddDigit, and EVEN selects
            // addEvenDigit.
            Parity[] parityArr = getParityPattern(value);
            int i = 1;
            if (flag != 0 || i < 7) {
                do {
                    if (parityArr[i - 1].getValue() == 1) {
                        addOddDigit(value[i]);
                        if (flag != 0) {
                            addEvenDigit(value[i]);
                        }
                    } else {
                        addEvenDigit(value[i]);
                    }
                    i++;
                } while (i < 7);
            }
            // End guard space-bar-space-bar-space-bar, so the total is 3 + 6 times 7 + 6 = 51
            // modules.
            addSpace(1);
            addBar(1);
            addSpace(1);
            addBar(1);
            addSpace(1);
            addBar(1);
            // Both images are 51 pixels and 51 X dimensions wide, starting 8 modules right of x.
            pageWriter.writeInlineImage(getX() + (getXDimension() * 8.0f), getY() + getBarHeight(), getXDimension() * 51.0f, getBarHeight(), 51, 1, BarCode.packBits(getBarBitsE(), 51, 51, 1));
            pageWriter.writeInlineImage(getX() + (getXDimension() * 8.0f), getY() + getGuardHeight(), getXDimension() * 51.0f, getGuardHeight(), 51, 1, BarCode.packBits(getGuardBitsE(), 51, 51, 1));
            drawDigits(pageWriter, value, fontSize);
            if (pageWriter.getDocument().getTag() != null) {
                pageWriter.setGraphicsMode();
                Tag.writeTagEnd(pageWriter);
                return;
            }
            return;
        }
        throw new InvalidValueBarCodeException(errorMessages[2]);
    }

    @Override
    public float getSymbolWidth() {
        return getXDimension() * 66.0f;
    }
}
