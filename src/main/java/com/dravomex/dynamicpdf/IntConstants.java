/*
 * Package-private named int constants; as static final literals they are inlined wherever they are
 * used.
 */
package com.dravomex.dynamicpdf;

class IntConstants
{
  static final int ZERO = 0;
  static final int ONE = 1;
  static final int THREE = 3;
  static final int FOUR = 4;
  static final int THIRTEEN = 13;
  static final int THIRTY_ONE = 31;
}
