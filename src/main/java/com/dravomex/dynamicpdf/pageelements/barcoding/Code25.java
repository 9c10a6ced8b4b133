/*
 * Renders a digits-only value as a two-of-five barcode on a PDF page. drawBarCode resets the
 * per-draw fields bits, bitCount, firstElement and lastPosition. It then sends the start pattern,
 * each digit (through encodeDigit) and the stop pattern to addWideElement and addNarrowElement,
 * which append pixels to bits and advance a shared Counters position. The finished row of bitCount
 * pixels is packed and written as a one-pixel-high inline image, stretched to getSymbolWidth wide
 * and the bar height tall, and drawText can place the value above the bars. Those fields are held
 * on the instance, so two overlapping drawBarCode calls on one object would share them.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class Code25
  extends TextBarCode
{
  /**
   * Message for InvalidValueBarCodeException, built once at class load by passing a literal
   * through toChars and then decode.
   */
  private static String invalidValueMessage = decode(toChars(""));
  /**
   * Row of pixels for the symbol, one bit per xDimension unit; each drawBarCode call replaces it.
   */
  private BitSet bits;
  /**
   * Number of bits appended so far; it becomes the image width in pixels.
   */
  private int bitCount = 0;
  /**
   * True until the first element is added; that element writes no leading set bit.
   */
  private boolean firstElement = true;
  /**
   * Set to position plus one after each element, so the position check in the add methods passes
   * on each later element.
   */
  private float lastPosition = 0.0F;
  
  public Code25(String value, float x, float y, float height)
  {
    super(value, x, y, height, 1.0F);
  }
  
  public Code25(String value, float x, float y, float height, float xDimension)
  {
    super(value, x, y, height, xDimension);
  }
  
  public Code25(String value, float x, float y, float height, float xDimension, Font font, float fontSize)
  {
    super(value, x, y, height, xDimension, true, font, fontSize);
  }
  
  public Code25(String value, float x, float y, float height, float xDimension, boolean showText)
  {
    super(value, x, y, height, xDimension, showText);
  }
  
  public Code25(String value, float x, float y, float height, Font font, float fontSize)
  {
    super(value, x, y, height, 1.0F, true, font, fontSize);
  }
  
  public Code25(String value, float x, float y, float height, boolean showText)
  {
    super(value, x, y, height, 1.0F, showText);
  }
  
  @Override
  public float getSymbolWidth()
  {
    // Each digit is two wide elements of 4 units and three narrow elements of 2 units, 14 units in
    // all. The start and stop patterns add 19 units, matching the bits that drawBarCode appends.
    // For "1234" at xDimension 1, the width is 4 * 14 + 19 = 75.
    return (getValue().length() * 14 + 19) * getXDimension();
  }
  
  private void encodeDigit(char digit, Counters position)
  {
    // With BarCode.flag at 0, each case emits its five elements and returns; any character other
    // than '0' to '9' reaches default and throws.
    int i = BarCode.flag;
    // Each digit is five elements, two of them wide.
    switch (digit % 256)
    {
    case '0': 
      addNarrowElement(position);
      addNarrowElement(position);
      addWideElement(position);
      addWideElement(position);
      addNarrowElement(position);
      if (i == 0) {
        return;
      }
    case '1': 
      addWideElement(position);
      addNarrowElement(position);
      addNarrowElement(position);
      addNarrowElement(position);
      addWideElement(position);
      if (i == 0) {
        return;
      }
    case '2': 
      addNarrowElement(position);
      addWideElement(position);
      addNarrowElement(position);
      addNarrowElement(position);
      addWideElement(position);
      if (i == 0) {
        return;
      }
    case '3': 
      addWideElement(position);
      addWideElement(position);
      addNarrowElement(position);
      addNarrowElement(position);
      addNarrowElement(position);
      if (i == 0) {
        return;
      }
    case '4': 
      addNarrowElement(position);
      addNarrowElement(position);
      addWideElement(position);
      addNarrowElement(position);
      addWideElement(position);
      if (i == 0) {
        return;
      }
    case '5': 
      addWideElement(position);
      addNarrowElement(position);
      addWideElement(position);
      addNarrowElement(position);
      addNarrowElement(position);
      if (i == 0) {
        return;
      }
    case '6': 
      addNarrowElement(position);
      addWideElement(position);
      addWideElement(position);
      addNarrowElement(position);
      addNarrowElement(position);
      if (i == 0) {
        return;
      }
    case '7': 
      addNarrowElement(position);
      addNarrowElement(position);
      addNarrowElement(position);
      addWideElement(position);
      addWideElement(position);
      if (i == 0) {
        return;
      }
    case '8': 
      addWideElement(position);
      addNarrowElement(position);
      addNarrowElement(position);
      addWideElement(position);
      addNarrowElement(position);
      if (i == 0) {
        return;
      }
    case '9': 
      addNarrowElement(position);
      addWideElement(position);
      addNarrowElement(position);
      addWideElement(position);
      addNarrowElement(position);
      if (i == 0) {
        return;
      }
    default: 
      // Elements already appended for earlier digits stay in bits, but the next drawBarCode call
      // starts a fresh row.
      throw new InvalidValueBarCodeException(invalidValueMessage);
    }
  }
  
  private void drawText(PageWriter writer, float width)
  {
    // Writes the value at baseline y + height, above the bars, because drawBarCode shortened them
    // by the font size. A text-align value of 1 centres the text over width, 0 starts it at x, and
    // any other value makes it end at x + width.
    int i = BarCode.flag;
    char[] text = super.getValue().toCharArray();
    writer.setTextMode();
    writer.setTextDefaults();
    writer.setFont(getFont(), getFontSize());
    writer.setFillColor(getTextColor());
    switch (super.getTextAlign().getValue())
    {
    case 1: 
      // Centring: for a width of 75 and a text width of 20, the text starts at x + (75 - 20) / 2 =
      // x + 27.5.
      writer.write_Tm(getX() + (width - getFont().getTextWidth(text, getFontSize())) / 2.0F, getY() + getHeight());
      if (i == 0) {
        writer.write_Tj_(text, false);
        return;
      }
    case 0: 
      writer.write_Tm(getX(), getY() + getHeight());
      if (i != 0) {
        writer.write_Tm(getX() + width - getFont().getTextWidth(text, getFontSize()), getY() + getHeight());
      }
      writer.write_Tj_(text, false);
      return;
    }
    // Right alignment: the text ends at the right edge of the bar area.
    writer.write_Tm(getX() + width - getFont().getTextWidth(text, getFontSize()), getY() + getHeight());
    writer.write_Tj_(text, false);
  }
  
  /**
   * Adds a wide element of 4 units by moving position 4 * xDimension. The first element of a
   * symbol writes only three clear bits; each later one writes a set bit and then three clear
   * bits. So the bit row ends up one unit shorter than the distance position moves.
   */
  private void addWideElement(Counters position)
  {
    int i = BarCode.flag;
    if (this.firstElement)
    {
      for (int j = 0; j < 3; j++)
      {
        this.bits.set(this.bitCount, false);
        this.bitCount += 1;
      }
      position.value += getXDimension() * 4.0F;
      this.lastPosition = (position.value + 1.0F);
      this.firstElement = false;
      if (i == 0) {
        return;
      }
    }
    // lastPosition is kept one above position.value, so for ordinary coordinates this test passes
    // on each call after the first.
    if (position.value != this.lastPosition)
    {
      this.bits.set(this.bitCount, true);
      this.bitCount += 1;
      for (int j = 0; j < 3; j++)
      {
        this.bits.set(this.bitCount, false);
        this.bitCount += 1;
      }
      position.value += getXDimension() * 4.0F;
      this.lastPosition = (position.value + 1.0F);
    }
  }
  
  /**
   * Narrow counterpart of addWideElement, covering 2 units: the first element writes one clear
   * bit, and later ones write a set bit and then a clear bit.
   */
  private void addNarrowElement(Counters position)
  {
    if (this.firstElement)
    {
      this.bits.set(this.bitCount, false);
      this.bitCount += 1;
      position.value += getXDimension() * 2.0F;
      this.lastPosition = (position.value + 1.0F);
      this.firstElement = false;
      if (BarCode.flag == 0) {
        return;
      }
    }
    if (position.value != this.lastPosition)
    {
      this.bits.set(this.bitCount, true);
      this.bitCount += 1;
      this.bits.set(this.bitCount, false);
      this.bitCount += 1;
      position.value += getXDimension() * 2.0F;
      this.lastPosition = (position.value + 1.0F);
    }
  }
  
  /**
   * XORs each character in place with the character at index j % 5 of a fixed five-character key,
   * then interns the result; the array passed in is overwritten.
   */
  private static String decode(char[] chars)
  {
    int i = chars.length;
    for (int j = 0; i > j; j++) {
      chars[j] = ((char)(chars[j] ^ "1\\y\030H".substring(j % 5, j % 5 + 1).charAt(0)));
    }
    return new String(chars).intern();
  }
  
  /**
   * Only a one-character string has its character XORed with 0x48 before decode; other lengths
   * pass through unchanged.
   */
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x48;
    }
    return chars;
  }
  
  @Override
  protected void drawBarCode(PageWriter writer)
  {
    writer.setGraphicsMode();
    // Tagged-content marks are written only when the document carries a tag; the end mark at the
    // bottom uses the same test, so the two stay paired.
    if (writer.getDocument().getTag() != null) {
      super.beginTaggedContent(writer);
    }
    writer.setFillColor(getColor());
    float barHeight = getHeight();
    Counters position = new Counters(getX());
    if (super.getShowText()) {
      // Shortening the bars by the font size leaves room for the text within the total height.
      barHeight -= getFontSize();
    }
    // This sets only the initial capacity; BitSet grows as bits are set, and bitCount, not the
    // BitSet size, marks the used length.
    this.bits = new BitSet((int)getSymbolWidth() * (int)barHeight);
    this.bitCount = 0;
    // Resetting these lets the same instance be drawn again from a fresh row.
    this.firstElement = true;
    getSymbolWidth();
    // start pattern
    addWideElement(position);
    addWideElement(position);
    addNarrowElement(position);
    for (int j = 0; j < getValue().length(); j++) {
      encodeDigit(getValue().charAt(j), position);
    }
    // stop pattern
    addWideElement(position);
    addNarrowElement(position);
    addWideElement(position);
    // Packs the bitCount bits into bytes as a single row for the inline image.
    byte[] packed = BarCode.packBits(this.bits, this.bitCount, this.bitCount, 1);
    // The image is bitCount pixels wide and 1 pixel high, so a 75-bit row scaled to a symbol width
    // of 75 gives one pixel per unit.
    writer.writeInlineImage(getX(), getY() + barHeight, getSymbolWidth(), barHeight, this.bitCount, 1, packed);
    if (super.getShowText()) {
      // position has moved 14n + 20 units for n digits; subtracting one xDimension and x leaves
      // the bar width, which is 75 for four digits at xDimension 1.
      drawText(writer, position.value - getXDimension() - getX());
    }
    if (writer.getDocument().getTag() != null)
    {
      // drawText left the writer in text mode, so graphics mode is restored before the tagged
      // content is closed.
      writer.setGraphicsMode();
      Tag.endTaggedContent(writer);
    }
  }
}
