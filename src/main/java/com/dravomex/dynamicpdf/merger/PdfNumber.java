/*
 * Parses a PDF numeric token in a byte buffer, recording where it starts and ends, and computes
 * its int or float value lazily on the first getter call. draw copies the token bytes unchanged,
 * while getEnd reports the position after trailing whitespace.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfNumber extends PdfObject
{

  private boolean isDecimal = false;
  private boolean valueComputed = false;
  private float decimalValue = 0.0f;
  private int intValue = 0;
  private int start;
  private int end;
  private int afterSpace;

  PdfNumber(byte data[], int start)
  {
    super(data);
    int end = start;

    // One sign is consumed; a second sign also moves start onto it, so in --3 the token starts at
    // the second minus.
    if (data[end] == '-' || data[end] == '+')
      end++;
    if (data[end] == '-' || data[end] == '+')
    {
      end++;
      start++;
    }
    end = this.skipNumbers(end);
    // A period makes the number decimal even when no digits follow it, so 7 followed by a period
    // is read as decimal.
    if (end < data.length && data[end] == '.')
    {
      this.isDecimal = true;
      end++;
      end = this.skipNumbers(end);
    }

    this.start = start;
    this.end = end;
    this.afterSpace = this.skipTrailingWhiteSpace(end);
  }

  /**
   * Parses the digits at the given position, reading at most nine digits in
   * total.
   */
  private float parseFloatAt(int i)
  {
    if (flowFlag)
      i++;
    while (this.getData()[i] == '0')
      i++;
    // Leading zeros are skipped and not counted. Fraction digits are appended to value while fewer
    // than nine digits in all have been read, then divided out: 12.345 gives 12345 / 1000 =
    // 12.345, and 0.5 gives 5 / 10.
    int value = 0;
    int trailingDigits = 0;
    while (this.isNumber(i))
    {
      value *= 10;
      value += this.toUnsigned(this.getData()[i]) - '0';
      i++;
      trailingDigits++;
    }
    if (this.getData()[i] == '.')
    {
      // Skip period.
      i++;
      int divisor = 1;
      if (flowFlag || i < this.getData().length && this.isNumber(i) && trailingDigits < 9)
        do
        {
          value *= 10;
          value += this.toUnsigned(this.getData()[i]) - '0';
          divisor *= 10;
          trailingDigits++;
          i++;
        }
        while (i < this.getData().length && this.isNumber(i) && trailingDigits < 9);
      return ((float) value) / divisor;
    }
    return value;
  }

  private int parseIntAt(int i)
  {
    if (flowFlag)
      i++;
    // Leading zeros are skipped, and parsing stops at the first non-digit or at the buffer's end,
    // so 007 yields 7.
    while (i < this.getData().length && this.getData()[i] == '0')
      i++;
    int value = 0;
    while (i < this.getData().length && this.isNumber(i))
    {
      value *= 10;
      value += this.toUnsigned(this.getData()[i]) - '0';
      i++;
    }
    return value;
  }

  private int toUnsigned(byte b)
  {
    int c = (int) b;
    if (c < 0)
      c = c + 256;
    return c;
  }

  /**
   * The sign byte at start selects negation, and the digits are read from the byte after it;
   * setting valueComputed makes this run once per object.
   */
  private void computeValue()
  {
    if (this.isDecimal)
      switch (this.getData()[this.start])
      {
        case '-':
          this.decimalValue = -parseFloatAt(this.start + 1);
          if (!flowFlag)
            break;
        case '+':
          this.decimalValue = parseFloatAt(this.start + 1);
          if (!flowFlag)
            break;
        default:
          this.decimalValue = parseFloatAt(this.start);
      }
    if (!this.isDecimal || flowFlag)
      switch (this.getData()[this.start])
      {
        case '-':
          this.intValue = -parseIntAt(this.start + 1);
          if (!flowFlag)
            break;
        case '+':
          this.intValue = parseIntAt(this.start + 1);
          if (flowFlag)
            this.intValue = parseIntAt(this.start);
          break;
        default:
          this.intValue = parseIntAt(this.start);
      }
    this.valueComputed = true;
  }

  @Override
  public int getStart()
  {
    return this.start;
  }

  @Override
  public int getEnd()
  {
    return this.afterSpace;
  }

  @Override
  public void draw(DocumentWriter writer)
  {
    if (this.shouldDraw())
      writer.writeNumber(this.getData(),
                         this.start,
                         this.end - this.start);
  }

  /**
   * Returns the value as an int; decimal values are truncated.
   * 
   * @return the value as an int.
   */
  public int getIntValue()
  {
    // The cast truncates toward zero, e.g. -2.7 gives -2.
    if (!this.valueComputed)
      computeValue();
    if (isDecimal)
      return (int) decimalValue;
    return intValue;
  }

  public float getFloatValue()
  {
    if (!this.valueComputed)
      computeValue();
    if (isDecimal)
      return decimalValue;
    return intValue;
  }

}
