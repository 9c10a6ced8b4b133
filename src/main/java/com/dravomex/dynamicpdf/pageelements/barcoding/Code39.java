/*
 * Renders a value as a barcode framed by asterisk start and stop characters. drawBarCode resets
 * the per-draw fields and adds an asterisk at each end of the value that lacks one. It passes each
 * character to encodeCharacter, which walks a nine-element pattern and calls the bar and space
 * methods. Spaces only advance the shared position and record their width in spaceWidth; the next
 * bar writes that many set bits before its own clear bits, so a trailing space never becomes bits.
 * The bit row becomes a one-pixel-high inline image scaled to getSymbolWidth, with optional text
 * above it.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.BitSet;

public class Code39
  extends TextBarCode
{
  /**
   * Message for InvalidValueBarCodeException, built once at class load through toChars and then
   * decode.
   */
  private static String invalidValueMessage = decode(toChars(""));
  /**
   * Indexed by character code minus 32 (the space character); a zero entry marks a character with
   * no pattern.
   */
  private static int[] patterns = {};
  private BitSet bits;
  private int bitCount = 0;
  private boolean firstElement = true;
  /**
   * Width in units of the space added since the last bar; the next bar writes it as set bits.
   */
  private float spaceWidth = 0.0F;
  /**
   * Position just after the last bar; a bar writes bits only when a space has moved position since
   * then.
   */
  private float lastPosition = 0.0F;
  
  public Code39(String value, float x, float y, float height)
  {
    super(value, x, y, height, 1.0F);
  }
  
  public Code39(String value, float x, float y, float height, float xDimension)
  {
    super(value, x, y, height, xDimension);
  }
  
  public Code39(String value, float x, float y, float height, float xDimension, Font font, float fontSize)
  {
    super(value, x, y, height, xDimension, true, font, fontSize);
  }
  
  public Code39(String value, float x, float y, float height, float xDimension, boolean showText)
  {
    super(value, x, y, height, xDimension, showText);
  }
  
  public Code39(String value, float x, float y, float height, Font font, float fontSize)
  {
    super(value, x, y, height, 1.0F, true, font, fontSize);
  }
  
  public Code39(String value, float x, float y, float height, boolean showText)
  {
    super(value, x, y, height, 1.0F, showText);
  }
  
  @Override
  public float getSymbolWidth()
  {
    int i = super.getValue().length();
    int j = i;
    if (super.getValue().charAt(0) != '*') {
      j++;
    }
    if (super.getValue().charAt(super.getValue().length() - 1) != '*') {
      j++;
    }
    // Each character takes 16 units: three wide elements of 3 units, six narrow elements and a
    // one-unit gap. The last gap is never written, so one unit is subtracted. For "ABC" at
    // xDimension 1, two asterisks are added and the width is 5 * 16 - 1 = 79. An empty value
    // throws at charAt(0).
    return j * 16 * getXDimension() - getXDimension();
  }
  
  private void encodeCharacter(byte character, Counters position)
  {
    // The byte is sign-extended, so chars 128 to 255 become negative and are rejected below.
    int code = character;
    int i = BarCode.flag;
    // Lowercase letters are folded to uppercase before the lookup.
    if ((code >= 97) && (code <= 122)) {
      code -= 32;
    }
    if ((code > 90) || (code < 32)) {
      throw new InvalidValueBarCodeException(invalidValueMessage);
    }
    code = patterns[(code - 32)];
    if (code == 0) {
      throw new InvalidValueBarCodeException(invalidValueMessage);
    }
    // Pattern bits from 256 down alternate bar and space; a set bit is a wide element.
    int mask = 256;
    do
    {
      // With flag at 0, masks 256, 64, 16, 4 and 1 test bars and masks 128, 32, 8 and 2 test
      // spaces, giving five bars and four spaces before the break at mask 1.
      if ((code & mask) == mask)
      {
        addWideBar(position);
        if (i != 0) {
          addNarrowBar(position);
        }
      }
      else
      {
        addNarrowBar(position);
      }
      if (mask == 1) {
        break;
      }
      mask /= 2;
      if ((code & mask) == mask)
      {
        addWideSpace(position);
        if (i != 0) {
          addNarrowSpace(position);
        }
      }
      else
      {
        addNarrowSpace(position);
      }
      mask /= 2;
    } while (i == 0);
    // One-unit gap between characters; it is written only if another bar follows.
    addNarrowSpace(position);
  }
  
  /**
   * Uses the same alignment rules as Code25; text is the value as given, so asterisks added by
   * drawBarCode are not shown.
   */
  private void drawText(PageWriter writer, char[] text, float width)
  {
    int i = BarCode.flag;
    writer.setTextMode();
    writer.setTextDefaults();
    writer.setFont(getFont(), getFontSize());
    writer.setFillColor(getTextColor());
    switch (super.getTextAlign().getValue())
    {
    case 1: 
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
    writer.write_Tm(getX() + width - getFont().getTextWidth(text, getFontSize()), getY() + getHeight());
    writer.write_Tj_(text, false);
  }
  
  /**
   * Records a 1-unit space to be flushed by the next bar.
   */
  private void addNarrowSpace(Counters position)
  {
    position.value += getXDimension();
    this.spaceWidth = 1.0F;
  }
  
  /**
   * The first bar of a symbol writes three clear bits and no space. Each later bar first flushes
   * the pending space as spaceWidth set bits. If no space came since the last bar, position equals
   * lastPosition, and the bar adds neither bits nor width.
   */
  private void addWideBar(Counters position)
  {
    int i = BarCode.flag;
    if (this.firstElement)
    {
      for (int k = 0; k < 3; k++)
      {
        this.bits.set(this.bitCount, false);
        this.bitCount += 1;
      }
      position.value += getXDimension() * 3.0F;
      this.lastPosition = position.value;
      this.firstElement = false;
      if (i == 0) {
        return;
      }
    }
    if (position.value != this.lastPosition)
    {
      for (int j = 0; j < this.spaceWidth; j++)
      {
        this.bits.set(this.bitCount, true);
        this.bitCount += 1;
      }
      for (int k = 0; k < 3; k++)
      {
        this.bits.set(this.bitCount, false);
        this.bitCount += 1;
      }
      position.value += getXDimension() * 3.0F;
      this.lastPosition = position.value;
    }
  }
  
  /**
   * Records a 3-unit space to be flushed by the next bar.
   */
  private void addWideSpace(Counters position)
  {
    position.value += getXDimension() * 3.0F;
    this.spaceWidth = 3.0F;
  }
  
  /**
   * One-unit counterpart of addWideBar, writing a single clear bit after any pending space.
   */
  private void addNarrowBar(Counters position)
  {
    int i = BarCode.flag;
    if (this.firstElement)
    {
      this.bits.set(this.bitCount, false);
      this.bitCount += 1;
      position.value += getXDimension();
      this.lastPosition = position.value;
      this.firstElement = false;
      if (i == 0) {
        return;
      }
    }
    if (position.value != this.lastPosition)
    {
      for (int j = 0; j < this.spaceWidth; j++)
      {
        this.bits.set(this.bitCount, true);
        this.bitCount += 1;
      }
      this.bits.set(this.bitCount, false);
      this.bitCount += 1;
      position.value += getXDimension();
      this.lastPosition = position.value;
    }
  }
  
  /**
   * XORs each character in place with the character at index j % 5 of a fixed five-character key,
   * then interns the result.
   */
  private static String decode(char[] chars)
  {
    int i = chars.length;
    for (int j = 0; i > j; j++) {
      chars[j] = ((char)(chars[j] ^ "M\167Vk\002".substring(j % 5, j % 5 + 1).charAt(0)));
    }
    return new String(chars).intern();
  }
  
  /**
   * Only a one-character string has its character XORed with 2 before decode.
   */
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(2 ^ chars[0]);
    }
    return chars;
  }
  
  @Override
  protected void drawBarCode(PageWriter writer)
  {
    writer.setGraphicsMode();
    if (writer.getDocument().getTag() != null) {
      super.beginTaggedContent(writer);
    }
    writer.setFillColor(getColor());
    char[] text = super.getValue().toCharArray();
    float barHeight = getHeight();
    Counters position = new Counters(getX());
    if (super.getShowText()) {
      barHeight -= getFontSize();
    }
    this.bits = new BitSet((int)getSymbolWidth() * (int)barHeight);
    this.bitCount = 0;
    this.firstElement = true;
    // getSymbolWidth at the line above already throws for an empty value, before text[0] is read.
    getSymbolWidth();
    // start and stop asterisks are added when the value lacks them
    if (text[0] != '*') {
      encodeCharacter((byte)42, position);
    }
    for (int j = 0; j < text.length; j++) {
      // The byte cast keeps only the low 8 bits of each char.
      encodeCharacter((byte)text[j], position);
    }
    if (text[(text.length - 1)] != '*') {
      encodeCharacter((byte)42, position);
    }
    // Packs the bitCount bits into one image row.
    byte[] packed = BarCode.packBits(this.bits, this.bitCount, this.bitCount, 1);
    writer.writeInlineImage(getX(), getY() + barHeight, getSymbolWidth(), barHeight, this.bitCount, 1, packed);
    if (super.getShowText()) {
      // position moved 16 units per encoded character; subtracting one xDimension and x gives the
      // bar width, which is 79 for "ABC".
      drawText(writer, text, position.value - getXDimension() - getX());
    }
    if (writer.getDocument().getTag() != null)
    {
      // drawText switched the writer to text mode, so graphics mode is restored before the tagged
      // content is closed.
      writer.setGraphicsMode();
      Tag.endTaggedContent(writer);
    }
  }
}
