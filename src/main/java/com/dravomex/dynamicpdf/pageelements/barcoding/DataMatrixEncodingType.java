/*
 * Ten typed constants for Data Matrix encoding choices, wrapping int values 0 to 9 held by Enums.
 * The constructor is private, so instances come only from this class. getName turns a value into a
 * name from an array decoded at class load, and toString and equals both work from the value.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Enums;

public final class DataMatrixEncodingType
  extends Enums
{
  /**
   * Public int forms of the ten values, for callers that switch on ints.
   */
  public static final int VAR_AUTO = 0;
  public static final int VAR_AUTOASCII = 1;
  public static final int VAR_ASCII = 2;
  public static final int VAR_EXTENDEDASCII = 3;
  public static final int VAR_DOUBLEDIGIT = 4;
  public static final int VAR_C40 = 5;
  public static final int VAR_TEXT = 6;
  public static final int VAR_ANSIX12 = 7;
  public static final int VAR_EDIFACT = 8;
  public static final int VAR_BASE256 = 9;
  /**
   * Built during class initialization, before the constants below; the array order is not the
   * value order.
   */
  private static String[] names = { decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")) };
  public static final DataMatrixEncodingType AUTO = new DataMatrixEncodingType(0);
  public static final DataMatrixEncodingType AUTOASCII = new DataMatrixEncodingType(1);
  public static final DataMatrixEncodingType ASCII = new DataMatrixEncodingType(2);
  public static final DataMatrixEncodingType EXTENDEDASCII = new DataMatrixEncodingType(3);
  public static final DataMatrixEncodingType DOUBLEDIGIT = new DataMatrixEncodingType(4);
  public static final DataMatrixEncodingType C40 = new DataMatrixEncodingType(5);
  public static final DataMatrixEncodingType TEXT = new DataMatrixEncodingType(6);
  public static final DataMatrixEncodingType ANSIX12 = new DataMatrixEncodingType(7);
  public static final DataMatrixEncodingType EDIFACT = new DataMatrixEncodingType(8);
  public static final DataMatrixEncodingType BASE256 = new DataMatrixEncodingType(9);
  
  private DataMatrixEncodingType(int value)
  {
    super(value);
  }
  
  @Override
  public String getName()
  {
    String str;
    // The mapping from value to index is 0→9, 1→5, 2→3, 3→4, 4→0, 5→2, 6→7, 7→6, 8→8 and 9→1. None
    // of the ten constants reaches default, which would return the value as decimal text.
    switch (super.getValue())
    {
    case 0: 
      str = names[9];
      break;
    case 1: 
      str = names[5];
      break;
    case 2: 
      str = names[3];
      break;
    case 3: 
      str = names[4];
      break;
    case 4: 
      str = names[0];
      break;
    case 5: 
      str = names[2];
      break;
    case 6: 
      str = names[7];
      break;
    case 7: 
      str = names[6];
      break;
    case 8: 
      str = names[8];
      break;
    case 9: 
      str = names[1];
      break;
    default: 
      str = String.valueOf(super.getValue());
    }
    return str;
  }
  
  @Override
  public String toString()
  {
    return getName();
  }
  
  @Override
  public boolean equals(Object other)
  {
    // Compares only the wrapped value and requires the same class.
    return ((other instanceof DataMatrixEncodingType)) && (((DataMatrixEncodingType)other).getValue() == super.getValue());
  }
  
  /**
   * XORs each character in place with the character at index j % 5 of a fixed five-character key,
   * then interns the result.
   */
  private static String decode(char[] chars)
  {
    int i = chars.length;
    for (int j = 0; i > j; j++) {
      chars[j] = ((char)(chars[j] ^ "q-8!_".substring(j % 5, j % 5 + 1).charAt(0)));
    }
    return new String(chars).intern();
  }
  
  /**
   * Only a one-character string has its character XORed with 0x5f first.
   */
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x5f;
    }
    return chars;
  }
}
