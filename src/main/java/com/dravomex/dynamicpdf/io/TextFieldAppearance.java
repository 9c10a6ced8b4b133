/*
 * Builds the appearance stream of a text form field. drawContents fills the background, strokes
 * the border and, for comb fields, draws cell dividers; it then hands over to drawText when the
 * field has a display value. drawText resolves the font, clips to the inner box inside a
 * marked-content block, and picks a layout from flag bits: masked password, comb cells, single
 * line, or wrapped lines. When the field's font size is zero or less, one of three searches picks
 * a size by stepping up and halving the step on overflow. The static FormFieldWriter.toggle flag,
 * when set, makes many branches run extra steps after a case.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Counters;
import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.forms.TextField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.merger.forms.MergedFormFont;
import com.dravomex.dynamicpdf.pageelements.forms.BorderStyle;
import com.dravomex.dynamicpdf.pageelements.forms.SubstituteFormFont;
import com.dravomex.dynamicpdf.text.CompactFontData;
import com.dravomex.dynamicpdf.text.CoreLatinFont;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.text.OutlineFontData;
import com.dravomex.dynamicpdf.text.TextLineList;

public class TextFieldAppearance extends FormFieldWriter {

  /**
   * Same object as the field passed to super, kept as a TextField so flags, maximum length,
   * alignment and font can be read without casting.
   */
  private TextField textField;
  /**
   * Message for the FontNotFoundException thrown by drawText, built once at class load by the two
   * static helpers below.
   */
  private static String fontNotFoundMessage = scrambleChars(unscrambleString(""));

  /**
       * Creates the appearance writer for a text field.
       * @param field TextField.
       * @param width Float.
       * @param height Float.
       * @param writer DocumentWriter.
       * @param contentWriter ContentBuffer.
       */
  public TextFieldAppearance(TextField field, float width, float height, DocumentWriter writer, ContentBuffer contentWriter)
  {
    super(field, width, height, writer, contentWriter);
    this.textField = field;
  }

  /**
   * Draws the dividers between the cells of a comb field.
   */
  private void drawCombLines()
  {
    // Doubles as the x cursor: dividers go at one, two, three cell widths and so on; e.g. width
    // 100 and maximum length 5 give cell width 20 and dividers at 20, 40, 60 and 80.
    float combCellWidth = getCombCellWidth();
    // n cells need n - 1 dividers between them.
    int lineCount = this.textField.getMaximumLength() - 1;
    // The top end stops half a border width below the field top so the divider does not run over
    // the border stroke.
    float height = this.height - super.getBorderWidth2() / 2.0F;
    boolean toggle = FormFieldWriter.toggle;
    int index = 0;
    float step;
    if (toggle)
    {
      step = combCellWidth;
    }
    else
    {
      // With no dividers to draw (maximum length 0 or 1), only the closing stroke operator is
      // written.
      if (index >= lineCount)
      {
        this.write_s_();
        return;
      }
      step = combCellWidth;
    }
    // Each pass adds one vertical subpath from y 1 up to the top; one stroke after the loop paints
    // them all.
    do
    {
      this.write_m_(combCellWidth, 1.0F);
      this.write_l_(combCellWidth, height);
      ++index;
      combCellWidth += step;
    }
    while (index < lineCount);
    this.write_s_();
  }

  private float getCombCellWidth()
  {
    // Float division splits the width evenly, so cells need not be whole points; e.g. 100 / 3 is
    // about 33.33.
    return this.width / this.textField.getMaximumLength();
  }

  private void drawText()
  {
    // Read once so every branch in this method sees the same flag value.
    boolean toggle = FormFieldWriter.toggle;
    Font font = this.textField.getFont();
    float fontSize = this.textField.getFontSize();
    DeviceColor deviceColor;
    int inset;
    // Text falls back to black when the field has no text color.
    if (super.getField().getTextColor() != null)
    {
      deviceColor = super.getField().getTextColor();
    }
    else
    {
      deviceColor = Grayscale.getBlack();
    }
    // The inner box drops the border on both sides; e.g. width 100 with border 2 gives 96.
    float innerWidth = this.width - this.getBorderWidth2() * 2;
    float innerHeight = this.height - this.getBorderWidth2() * 2;
    // Keeps the clip inset and padding above zero for borderless fields.
    if (this.getBorderWidth2() == 0)
      inset = 1;
    else
      inset = this.getBorderWidth2();
    float xa = 0.0F;
    // Alignment 1 is centered and 2 is right, as the later TextAlign choices show. Left and center
    // start with a padding of twice the inset. Right pads only when there is a border and the
    // multiline bit 4096 is clear.
    int ya = this.textField.getFieldAlignment().getValue();
    switch (ya)
    {
      case 0:
      case 1:
        xa = inset * 2;
        if (!toggle)
          break;
        // falls through when toggled
      case 2:
        if (this.getBorderWidth2() != 0 && (this.textField.getFieldFlags().getValue() & 4096) != 4096)
        {
          xa = inset * 2;
        }
        break;
    }
    // Border types 66 and 73 double the padding; e.g. inset 2 gives 4, which becomes 8.
    if (this.textField.getBorderStyle() != null)
    {
      if (this.textField.getBorderStyle().getType() == 66)
        xa *= 2f;
      else if (this.textField.getBorderStyle().getType() == 73)
        xa *= 2f;
    }
    // Starts as the full field height; getBaselineOffset later turns it into a vertically centered
    // baseline.
    float ypos = this.height;
    this.setHasFonts(true);
    // Without a field font, the form's substitute font is used only if the field allows
    // substitution and the form has one. Otherwise drawing stops with FontNotFoundException.
    if (font == null)
    {
      if (!super.getField().getUseSubstituteFont() || (super.getField().getUseSubstituteFont() && super.getDocument().getForm().getSubstituteFont() == null))
        throw new FontNotFoundException(fontNotFoundMessage);

      font = super.getDocument().getForm().getSubstituteFont();
      super.setCurrentFont(font);
      if (toggle)
        this.setFonts(this.resolveFonts(font));
    }
    else
      this.setFonts(this.resolveFonts(font));
    // resolveFonts returns a pair. Slot 1 (the original OpenType font or a merged font's base
    // font) is preferred, then slot 0 (a substitute or the form font), then the field font.
    if (super.getFonts() != null)
    {
      if (super.getFonts()[1] != null)
      {
        font = super.getFonts()[1];
      }
      else if (super.getFonts()[0] != null)
      {
        font = super.getFonts()[0];
      }
      else
        font = this.textField.getFont();
    }
    // Everything drawn below is wrapped in marked content and a saved graphics state. It is
    // clipped to the rectangle inset on all sides: W sets the clip and n ends the path without
    // painting it. Q and EMC at the end close both.
    this.write_BMC();
    this.write_q_();
    this.write_re(inset, inset, this.width - inset * 2, this.height - inset * 2);
    this.write_W();
    this.write_n();
    // toCharArray returns a fresh array, so the masking below never alters the field's stored
    // value; drawContents only calls this method when the display value is non-null.
    char[] chars = this.textField.getDisplayValue().toCharArray();
    // Bit 8192 marks a password field, 16777216 a comb field and 4096 a multiline field. The
    // labeled block lets each case leave after drawing; with toggle set, the next case runs as
    // well.
    int value = this.textField.getFlags().getValue();
    textBlock:
    {
      if ((value & 8192) == 8192)
      {
        // Password fields show an asterisk for every character.
        int index = 0;
        int charCount = chars.length;
        if (toggle || index < charCount)
        {
          do
          {
            chars[index] = '*';
            ++index;
          }
          while (index < charCount);
        }
        // Fit margin of at least 1 even without a border.
        float border = 1f;
        if (this.getBorderWidth2() != 0)
          border = this.getBorderWidth2();
        // A size of zero or less means auto-size: fit one line into the field less the margin on
        // each side.
        if (fontSize <= 0.0F)
          fontSize = this.fitSingleLineFontSize(chars, font, this.width - border * 2f, this.height - border * 2f, false);
        ypos = this.getBaselineOffset(ypos, font, fontSize);
        int alignment = this.textField.getFieldAlignment().getValue();
        switch (alignment)
        {
          case 1:
            // Centering adds half the free inner width; e.g. inner width 96, text width 40 and
            // inset 2 add (96 - 40 - 4) / 2 = 26.
            xa += (innerWidth - font.getTextWidth(chars, fontSize) - inset * 2) / 2f;
            break;
          case 2:
            // Right alignment adds the whole free width; with the same numbers that is 52.
            xa += innerWidth - font.getTextWidth(chars, fontSize) - inset * 2;
            if (toggle)
            {
              xa += (innerWidth - font.getTextWidth(chars, fontSize) - inset * 2) / 2f;
            }
            break;
        }
        this.write_BT();
        this.setFont(font, fontSize);
        this.setFillColor(deviceColor);
        this.write_Td_(xa, ypos);
        this.write_Tj_(chars, false);
        this.write_ET();
        if (!toggle)
          break textBlock;
      }
      if ((value & 16777216) == 16777216)
      {
        // Comb fields draw each character centered in its own cell.
        int length = chars.length;
        // The starting value of minus half a cell makes the first glyph land centered in its cell
        // in the loop below.
        float cellWidth = this.getCombCellWidth();
        float previousHalfWidth = -cellWidth / 2f;
        // Auto-size fits only the first character into one cell, so every cell gets the same size.
        // For embeddable OpenType or form fonts the height is reduced by the border twice; other
        // fonts use the full height. Passing true skips the width shrink factor in
        // fitSingleLineFontSize.
        if (fontSize <= 0.0F && length > 0)
        {
          if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData().getFontInfo().isEmbeddable() || font.isFormFont())
          {
            fontSize = this.fitSingleLineFontSize(new char[] { chars[0] }, font, cellWidth - this.getBorderWidth2() * 2, this.height - this.getBorderWidth2() * 2, true);
            if (toggle)
              fontSize = this.fitSingleLineFontSize(new char[] { chars[0] }, font, cellWidth - this.getBorderWidth2() * 2, this.height, true);
          }
          else
            fontSize = this.fitSingleLineFontSize(new char[] { chars[0] }, font, cellWidth - this.getBorderWidth2() * 2, this.height, true);
        }
        ypos = this.getBaselineOffset(ypos, font, fontSize);
        int alignment = this.textField.getFieldAlignment().getValue();
        // Number of empty cells before the first character.
        int cellShift;
        // cellShift counts empty cells before the text. For right alignment, 10 cells and 4
        // characters give 6. For center, (10 - 1) / 2 = 4 minus half the length, less one when
        // both counts are even: 4 - (2 - 1) = 3, leaving three empty cells on each side.
        switch (alignment)
        {
          case 2:
            xa += innerWidth - font.getTextWidth(chars, fontSize) - inset * 2;
            cellShift = this.textField.getMaximumLength() - length;
            if (!toggle)
              break;
            // falls through when toggled
          case 1:
            xa += (innerWidth - font.getTextWidth(chars, fontSize) - inset * 2) / 2f;
            int xb = (this.textField.getMaximumLength() - 1) / 2;
            int halfLength = length / 2;
            if (this.textField.getMaximumLength() % 2 == 0 && length % 2 == 0)
              halfLength = halfLength - 1;
            cellShift = xb - halfLength;
            break;
          default:
            cellShift = 0;
            xa = 0.0F;
            break;
        }
        float cellOffset = 0.0F;
        if (toggle)
        {
          xa = 0.0F;
          cellOffset += cellWidth;
          --cellShift;
        }
        // Turns the cell count into an x offset; e.g. a shift of 3 with cell width 20 gives 60.
        while (cellShift > 0)
        {
          cellOffset += cellWidth;
          --cellShift;
        }
        this.write_BT();
        this.setFont(font, fontSize);
        this.setFillColor(deviceColor);
        // Only the first Td is absolute within the text object; later Td moves are relative. After
        // the first glyph, cellOffset and ypos drop to zero.
        int index = 0;
        if (toggle || index < length)
        {
          do
          {
            char[] singleChar = new char[] { chars[index] };
            // The move is one cell plus half the previous glyph width minus half this glyph width,
            // so each glyph stays centered. E.g. cell width 20 and glyphs 5 wide: the first goes
            // to 10 - 2.5 = 7.5, and each later move is 20 - 2.5 + 2.5 = 20.
            xa = cellOffset + cellWidth - font.getGlyphWidth(chars[index]) * fontSize / 1000.0F / 2.0F + previousHalfWidth;
            this.write_Td_(xa, ypos);
            this.write_Tj_(singleChar, false);
            previousHalfWidth = font.getGlyphWidth(chars[index]) * fontSize / 1000.0F / 2.0F;
            cellOffset = 0.0F;
            ypos = 0.0F;
            ++index;
          }
          while (index < length);
        }
        this.write_ET();
        if (!toggle)
          break textBlock;
      }
      if ((value & 4096) != 4096)
      {
        // Single-line fields.
        if (font == null)
          font = Font.getHelvetica();
        float borderWidth = 1f;
        if (this.getBorderWidth2() != 0)
          borderWidth = this.getBorderWidth2();
        if (fontSize <= 0.0F)
          fontSize = this.fitSingleLineFontSize(chars, font, this.width - borderWidth * 2f, this.height - borderWidth * 2f, false);
        ypos = this.getBaselineOffset(ypos, font, fontSize);
        float alignedX;
        int alignment = this.textField.getFieldAlignment().getValue();
        switch (alignment)
        {
          case 1:
            // Centered x is the average of the padding and the free width; e.g. padding 4, inner
            // width 96, text 40 and inset 2 give (4 + 52) / 2 = 28.
            alignedX = (xa + (innerWidth - font.getTextWidth(chars, fontSize) - inset * 2)) / 2f;
            break;
          case 2:
            // For border types 66 and 73 the doubled padding is dropped, so the text ends at the
            // free width. Other styles add the padding.
            alignedX = (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73) ? 0.0F : xa)
                + (innerWidth - font.getTextWidth(chars, fontSize) - inset * 2);
            if (toggle)
            {
              alignedX = (alignedX + (innerWidth - font.getTextWidth(chars, fontSize) - inset * 2)) / 2f;
            }
            break;
          default:
            alignedX = xa;
            break;
        }
        // Text is never placed left of the padding. If it is wider than the box, the free width
        // goes negative, so it stays left-aligned at xa.
        if (!(alignedX < xa))
        {
          xa = alignedX;
        }
        this.write_BT();
        this.setFont(font, fontSize);
        this.setFillColor(deviceColor);
        this.write_Td_(xa, ypos);
        this.write_Tj_(chars, false);
        this.write_ET();
        if (!toggle)
          break textBlock;
      }
      // Multiline fields wrap the text into lines.
      float borderWidth = 1f;
      if (this.getBorderWidth2() != 0)
        borderWidth = this.getBorderWidth2();
      // A given size is used as is; otherwise fitMultilineFontSize returns a size between 4 and
      // 12.
      float lineFontSize = fontSize <= 0.0F ? this.fitMultilineFontSize(chars, font, this.width, this.height, borderWidth) : fontSize;
      Counters ascent = new Counters(0.0F);
      Counters descent = new Counters(0.0F);
      this.loadFontMetrics(ascent, descent, font);
      // Line height is the ascent-to-descent span scaled to the size; e.g. ascent 800, descent
      // -200 and size 12 give 12.
      float lineHeight = (ascent.value - descent.value) * lineFontSize / 1000.0F;
      // xb1 becomes the wrap width and ya1 the y origin passed to draw. Each font branch below
      // resets them; the defaults remain only where no branch case matches.
      float xb1 = innerWidth;
      float ya1 = ypos;
      TextLineList textLineList;
      // Core Latin fonts with border type 66 or 73 lose a margin that depends on the whole-point
      // border width: 1 gives 4x, 2 gives 8x, 3 gives 6x, anything else 2x. E.g. border 2 on width
      // 100 wraps at 84.
      if (font instanceof CoreLatinFont)
      {
        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73))
        {
          float horizontalInset;
          switch ((int) borderWidth)
          {
            case 1:
              horizontalInset = borderWidth * 4f;
              if (!toggle)
                break;
              // falls through when toggled
            case 2:
              horizontalInset = borderWidth * 8f;
              if (toggle)
                horizontalInset = borderWidth * 6f;
              break;
            case 3:
              horizontalInset = borderWidth * 6f;
              break;
            default:
              horizontalInset = borderWidth * 2f;
              break;
          }
          xb1 = this.width - horizontalInset;
          // Descent is negative, so subtracting it lifts the first baseline clear of the bottom
          // border.
          ya1 = borderWidth * 4f - descent.value * lineFontSize / 1000.0F;
          if (toggle)
          {
            xb1 = this.width - borderWidth * 4f;
            ya1 = borderWidth * 2f - descent.value * lineFontSize / 1000.0F;
          }
        }
        else
        {
          // Default margins for core fonts; e.g. border 1, descent -200 and size 10 give wrap
          // width width - 4 and ya1 2 + 2 = 4.
          xb1 = this.width - borderWidth * 4f;
          ya1 = borderWidth * 2f - descent.value * lineFontSize / 1000.0F;
        }
        textLineList = font.getTextLinesWithLeading(chars, xb1, innerHeight, lineFontSize, lineHeight);
      }
      else if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData() instanceof OutlineFontData)
      {
        layout:
        {
          if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73))
          {
            switch ((int) borderWidth)
            {
              case 1:
                xb1 = this.width - borderWidth * 5f;
                ya1 = borderWidth * 2f + font.getDefaultLeading(lineFontSize) / 2f;
                if (!toggle)
                  break;
                // falls through when toggled
              case 2:
                xb1 = this.width - borderWidth * 6f;
                ya1 = borderWidth * 2f + borderWidth + font.getDefaultLeading(lineFontSize) / 2f;
                if (toggle)
                {
                  xb1 = this.width - borderWidth * 6f - borderWidth / 2f;
                  ya1 = borderWidth * 2f + borderWidth + font.getDefaultLeading(lineFontSize) / 2f;
                }
                break;
              case 3:
                xb1 = this.width - borderWidth * 6f - borderWidth / 2f;
                ya1 = borderWidth * 2f + borderWidth + font.getDefaultLeading(lineFontSize) / 2f;
                break;
            }
            if (!toggle)
              break layout;
          }
          // Without border type 66 or 73, outline OpenType fonts keep a 2.75x border margin at
          // sizes of 6 and above and a 2x margin below 6. Half the default leading is added to the
          // y origin.
          if (lineFontSize >= 6.0F)
          {
            xb1 = this.width - borderWidth * 2.75f;
            if (toggle)
            {
              xb1 = this.width - borderWidth * 2f;
            }
          }
          else
          {
            xb1 = this.width - borderWidth * 2f;
          }
          ya1 = borderWidth * 2f + font.getDefaultLeading(lineFontSize) / 2f;
        }
        textLineList = font.getTextLinesWithLeading(chars, xb1, innerHeight, lineFontSize, lineHeight);
        // If the first line's leading plus the origin would exceed the inner height, the origin is
        // lowered so that line still fits.
        if (textLineList.getLeading() + ya1 > innerHeight - borderWidth * 2f)
        {
          if (ya1 > innerHeight - textLineList.getLeading())
            ya1 = innerHeight - textLineList.getLeading();
        }
      }
      else
      {
        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73))
        {
          switch ((int) borderWidth)
          {
            case 1:
              xb1 = this.width - borderWidth * 5f;
              if (!toggle)
                break;
              // falls through when toggled
            case 2:
              xb1 = this.width - borderWidth * 8f;
              if (toggle)
                xb1 = this.width - borderWidth * 6f - borderWidth / 2f;
              break;
            case 3:
              xb1 = this.width - borderWidth * 6f - borderWidth / 2f;
              break;
          }
          if (borderWidth == 1.0F)
            ya1 = borderWidth * 2f;
          else
            ya1 = borderWidth * 3f;
          if (toggle)
          {
            xb1 = this.width - borderWidth * 2f;
            ya1 = borderWidth / 2f * borderWidth;
          }
        }
        else
        {
          xb1 = this.width - borderWidth * 2f;
          // Border squared over two; e.g. border 2 gives 2.
          ya1 = borderWidth / 2f * borderWidth;
        }
        // The leading is the default leading plus half the gap between it and the font height, so
        // it is never below the default. E.g. height 12 with default 14 gives 15, and height 14
        // with default 12 gives 13.
        float fontHeight = (ascent.value - descent.value) * lineFontSize / 1000f;
        float defaultLeading = font.getDefaultLeading(lineFontSize);
        float difference;
        if (fontHeight > defaultLeading)
          difference = fontHeight - defaultLeading;
        else
          difference = defaultLeading - fontHeight;
        float leading = defaultLeading + difference / 2f;
        textLineList = font.getTextLinesWithLeading(chars, xb1, innerHeight, lineFontSize, leading);
        // An origin too high for even one line falls back to the border width.
        if (ya1 > innerHeight - textLineList.getLeading())
          ya1 = borderWidth;
      }
      // Right alignment starts at half the margin between field width and wrap width; e.g. 100 and
      // 92 give 4. Center and left use the padding in xa.
      float drawX = xa;
      int alignment = this.textField.getFieldAlignment().getValue();
      switch (alignment)
      {
        case 2:
          drawX = (this.width - xb1) / 2.0F;
          textLineList.draw(this, drawX, ya1, TextAlign.RIGHT, deviceColor, false, false);
          if (!toggle)
            break;
          // falls through when toggled
        case 1:
          textLineList.draw(this, drawX, ya1, TextAlign.CENTER, deviceColor, false, false);
          if (toggle)
            textLineList.draw(this, drawX, ya1, TextAlign.LEFT, deviceColor, false, false);
          break;
        default:
          textLineList.draw(this, drawX, ya1, TextAlign.LEFT, deviceColor, false, false);
          break;
      }
    }
    // Closes the graphics state and marked content opened before the layout branches.
    this.write_Q();
    this.write_EMC();
  }

  private float getFontHeight(float sizeFactor, Font font)
  {
    Counters ascent = new Counters(0.0f);
    Counters descent = new Counters(0.0f);
    this.loadFontMetrics(ascent, descent, font);
    // Full glyph span in points; e.g. ascent 800, descent -200 and size 10 give 10.
    return (ascent.value - descent.value) * (sizeFactor / 1000.0F);
  }

  private float getBaselineOffset(float sizeFactor, Font font, float fontSize)
  {
    Counters ascent = new Counters(0.0f);
    Counters descent = new Counters(0.0f);
    this.loadFontMetrics(ascent, descent, font);
    // Half the height minus half the ascent-descent sum centers the glyph box vertically. E.g.
    // height 20, ascent 800, descent -200 and size 10 give 10 - 300 * 0.01 = 7.
    return sizeFactor / 2f - (ascent.value + descent.value) / 2f * (fontSize / 1000.0f);
  }

  /**
   * Finds the font size, between 4 and 12, at which the text wraps into the field without overflow.
   */
  private float fitMultilineFontSize(char[] chars, Font font, float xb1, float ya1, float height)
  {
    boolean toggle = FormFieldWriter.toggle;
    // Lower bound returned when the search ends below 4.
    float result = 4.0F;
    sizing:
    {
      if (font instanceof CoreLatinFont)
      {
        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73))
        {
          switch ((int) height)
          {
            case 1:
              ya1 -= height * 2f;
              xb1 -= height * 4f;
              if (!toggle)
                break;
              // falls through when toggled
            case 2:
              ya1 -= height * 4f;
              xb1 -= 6f * height;
              if (toggle)
              {
                ya1 -= 5f * height;
                xb1 = xb1 - 5f * height - height;
              }
              break;
            case 3:
              ya1 -= 5f * height;
              xb1 = xb1 - 5f * height - height;
              break;
          }
          xb1 -= height * 2f;
          ya1 = (ya1 - height * 2f) * 0.92F;
          if (!toggle)
            break sizing;
        }
        // Core fonts without border type 66 or 73 lose four borders of width and keep 90% of the
        // height; e.g. border 1 and 100 x 50 give 96 x 43.2.
        xb1 -= height * 4f;
        ya1 = (ya1 - height * 2f) * 0.9F;
        if (!toggle)
          break sizing;
      }
      if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData() instanceof CompactFontData)
      {
        if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73))
        {
          switch ((int) height)
          {
            case 1:
              ya1 -= height;
              xb1 -= height * 4f;
              if (!toggle)
                break;
              // falls through when toggled
            case 2:
              ya1 -= height * 2f;
              xb1 -= height * 6f;
              if (toggle)
              {
                ya1 -= height * 3f;
                xb1 = xb1 - height * 6f - height;
              }
              break;
            case 3:
              ya1 -= height * 3f;
              xb1 = xb1 - height * 6f - height;
              break;
          }
        }
        xb1 -= height * 2f;
        ya1 -= height * 2f;
        // Boxes taller than wide keep 85% of the height, others 92%.
        if (ya1 > xb1)
        {
          ya1 *= 0.85f;
          if (!toggle)
            break sizing;
        }
        ya1 *= 0.92f;
        if (!toggle)
          break sizing;
      }
      if (this.textField.getBorderStyle() != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73))
      {
        switch ((int) height)
        {
          case 1:
            ya1 -= height * 2f;
            xb1 -= height * 6f;
            if (!toggle)
              break;
            // falls through when toggled
          case 2:
            ya1 -= height * 6f;
            xb1 -= height * 6f;
            if (toggle)
            {
              ya1 -= height * 5f;
              xb1 -= 7f * height;
            }
            break;
          case 3:
            ya1 -= height * 5f;
            xb1 -= 7f * height;
            break;
        }
        ya1 *= 0.85F;
        if (!toggle)
          break sizing;
      }
      // Scale the height by the field's aspect ratio.
      ratio:
      {
        if (ya1 > xb1)
        {
          ya1 -= 0.175F * ya1;
          if (!toggle)
            break ratio;
        }
        if (ya1 == xb1)
        {
          ya1 *= 0.9f;
          if (!toggle)
            break ratio;
        }
        if (10.0F * ya1 < xb1)
        {
          ya1 *= 0.5f;
          if (!toggle)
            break ratio;
        }
        if (9.0F * ya1 < xb1)
        {
          ya1 *= 0.55f;
          if (!toggle)
            break ratio;
        }
        if (6.0F * ya1 < xb1)
        {
          ya1 *= 0.83f;
          if (!toggle)
            break ratio;
        }
        if (ya1 * 4.0F < xb1)
        {
          ya1 *= 0.78f;
          if (!toggle)
            break ratio;
        }
        if (3.0F * ya1 < xb1)
        {
          ya1 *= 0.8f;
          if (!toggle)
            break ratio;
        }
        if (ya1 * 2.0F < xb1)
        {
          ya1 *= 0.81f;
          if (!toggle)
            break ratio;
        }
        if (ya1 <= xb1 / 2.0F)
        {
          ya1 *= 0.71f;
          if (toggle)
            ya1 *= 0.82f;
        }
        else
          ya1 *= 0.82f;
      }
      // A final margin of 2.5 borders comes off the wrap width for the fonts that reach this
      // point.
      xb1 -= height * 2.5F;
    }
    Counters ascent = new Counters(0.0f);
    Counters descent = new Counters(0.0f);
    this.loadFontMetrics(ascent, descent, font);
    float ascender = ascent.value;
    float descender = descent.value;
    // Starting at size 1 with step 5, the size grows while the text fits. On overflow it steps
    // back and halves the step. Once an overflow occurs at a step of 0.01 or less, it steps back
    // and stops. E.g. with a limit near 9.3 the sizes go 1, 6, 11, back to 6, 8.5, 11, back to
    // 8.5, 9.75, and so on. The 1600 cap ends the loop if the text never overflows.
    boolean searching = true;
    float step = 5f;
    float size = 1f;
    while (searching && size < 1600.0F)
    {
      float lineHeight = (ascent.value - descent.value) * size / 1000.0F;
      TextLineList textLineList;
      // Compact (CFF) font data wraps with the font's own line spacing instead of the
      // ascent-descent line height.
      if (font instanceof OpenTypeFont && ((OpenTypeFont) font).getFontData() instanceof CompactFontData)
      {
        textLineList = font.getTextLines(chars, xb1, ya1, size);
        if (toggle)
          textLineList = font.getTextLinesWithLeading(chars, xb1, ya1, size, lineHeight);
      }
      else
        textLineList = font.getTextLinesWithLeading(chars, xb1, ya1, size, lineHeight);
      if (textLineList.hasOverflow())
      {
        if (step <= 0.01F)
        {
          size -= step;
          searching = false;
          if (!toggle)
            continue;
        }
        size -= step;
        step /= 2f;
        if (!toggle)
          continue;
      }
      size += step;
    }
    if (size < 4.0F)
    {
      if (!toggle)
        return result;
    }
    else
      result = size;
    // Auto-sized multiline text is capped at 12.
    if (result > 12.0F)
      result = 12.0F;
    return result;
  }

  /**
   * Finds the font size, at least 4, at which the text fits on a single line.
   */
  private float fitSingleLineFontSize(char[] chars, Font font, float xb1, float ya1, boolean overrideCheck)
  {
    boolean toggle = FormFieldWriter.toggle;
    BorderStyle borderStyle = this.textField.getBorderStyle();
    float size = 1.0F;
    // Border types 66 and 73 take a border (at least 1) off each side in both directions.
    if (borderStyle != null && (this.textField.getBorderStyle().getType() == 66 || this.textField.getBorderStyle().getType() == 73))
    {
      float border = 1f;
      if (this.getBorderWidth2() != 0)
        border = this.getBorderWidth2();
      xb1 -= border * 2f;
      ya1 -= border * 2f;
    }
    boolean searching = true;
    // Unless overrideCheck is set, the width is trimmed by 1%, 2% or 3% for borders of 1, 2 and 3,
    // and by 1% for any other border.
    if (!overrideCheck)
    {
      switch (this.getBorderWidth2())
      {
        case 1:
          xb1 *= 0.99f;
          break;
        case 2:
          xb1 *= 0.98f;
          break;
        case 3:
          xb1 *= 0.97f;
          break;
        default:
          xb1 *= 0.99f;
          break;
      }
    }
    // Fonts that are neither embeddable OpenType nor form fonts measure height by default leading
    // within 85% of the box. The rest go to computeFontSize, which uses the ascent-descent height.
    // With toggle set, this search is skipped and computeFontSize gets the reduced height.
    if ((!(font instanceof OpenTypeFont) || !((OpenTypeFont) font).getFontData().getFontInfo().isEmbeddable()) && !font.isFormFont())
    {
      ya1 *= 0.85f;
      if (!toggle)
      {
        float step = 5f;
        while (searching && size < 1600.0F)
        {
          float textWidth = font.getTextWidth(chars, size);
          float defaultLeading = font.getDefaultLeading(size);
          // A size fits only when both the text width and the leading are strictly below the
          // limits.
          if (!(textWidth < xb1) || !(defaultLeading < ya1))
          {
            if (step <= 0.01F)
            {
              size -= step;
              searching = false;
              if (!toggle)
                continue;
            }
            size -= step;
            step /= 2f;
            if (!toggle)
              continue;
          }
          size += step;
        }
        // Floors the result at 4 with no upper cap, so wide, short text can still spill past the
        // box.
        return size < 4.0F ? 4.0F : size;
      }
    }
    return this.computeFontSize(chars, font, xb1, ya1, false);
  }

  private void loadFontMetrics(Counters ascent, Counters descent, Font font)
  {
    // Counters act as mutable out-parameters. The values are per 1000 units of font size, as the /
    // 1000 scaling elsewhere shows.
    ascent.value = font.getAscent();
    descent.value = font.getDescent();
  }

  /**
   * Finds the font size, at least 4, at which the text width and font height fit the given area.
   */
  private float computeFontSize(char[] chars, Font font, float xb1, float ya1, boolean overrideCheck)
  {
    boolean toggle = FormFieldWriter.toggle;
    boolean searching = true;
    float size = 1f;
    float step = 5f;
    // Same step-and-halve search as in fitMultilineFontSize, but a size fits only when the width
    // and the ascent-descent height are strictly below the limits.
    while (searching && size < 1600.0F)
    {
      float textWidth = font.getTextWidth(chars, size);
      float fontHeight = this.getFontHeight(size, font);
      if (!(textWidth < xb1) || !(fontHeight < ya1))
      {
        if (step <= 0.01F)
        {
          size -= step;
          searching = false;
          if (!toggle)
            continue;
        }
        size -= step;
        step /= 2f;
        if (!toggle)
          continue;
      }
      size += step;
    }
    return size < 4.0F ? 4.0F : size;
  }

  /**
   * Returns a pair whose slot 1 is the font preferred for drawing and slot 0 a fallback; null
   * input gives two nulls. A non-embeddable OpenType font gets a SubstituteFormFont in slot 0 and
   * the original in slot 1. An embeddable one fills only slot 1.
   */
  private Font[] resolveFonts(Font font)
  {
    boolean toggle = FormFieldWriter.toggle;
    Font[] fontArray = new Font[2];
    if (font != null)
    {
      if (font instanceof OpenTypeFont)
      {
        OpenTypeFont openTypeFont = (OpenTypeFont) font;
        if (!openTypeFont.getFontData().getFontInfo().isEmbeddable())
        {
          Font tempFont = new SubstituteFormFont(openTypeFont, LineBreaker.getDefault());
          // find before add keeps one collection entry per font, so repeated fields share the same
          // registered substitute.
          if (this.getDocument().getForm().getFontCollection().find(tempFont) == null)
          {
            this.getDocument().getForm().getFontCollection().add(tempFont);
            if (toggle)
              tempFont = this.getDocument().getForm().getFontCollection().find(tempFont);
          }
          else
          {
            tempFont = this.getDocument().getForm().getFontCollection().find(tempFont);
          }
          fontArray[0] = tempFont;
        }
        fontArray[1] = font;
      }
      else
      {
        // The cast requires any font reporting isFormFont to be a MergedFormFont. With a base
        // font, slot 0 holds the merged font only if it is usable, and the registered base font
        // goes in slot 1. Without one, only slot 0 is set.
        if (font.isFormFont())
        {
          MergedFormFont mergedFormFont = (MergedFormFont) font;
          if (mergedFormFont.getBaseFont() != null)
          {
            Font baseFont = mergedFormFont.getBaseFont();
            if (mergedFormFont.isUsable())
              fontArray[0] = font;
            if (this.getDocument().getForm().getFontCollection().find(baseFont) == null)
            {
              this.getDocument().getForm().getFontCollection().add(baseFont);
              if (toggle)
                baseFont = this.getDocument().getForm().getFontCollection().find(baseFont);
            }
            else
            {
              baseFont = this.getDocument().getForm().getFontCollection().find(baseFont);
            }
            fontArray[1] = baseFont;
            return fontArray;
          }
          fontArray[0] = font;
          if (!toggle)
            return fontArray;
        }
        // Any other font goes only in slot 0.
        fontArray[0] = font;
      }
    }
    return fontArray;
  }


        /**
   * Returns the characters of the value; a value shorter than two characters has its first character masked.
   */
  private static char[] unscrambleString(String value)
  {
    // toCharArray gives a new array, so the argument string is not modified.
    char[] charArray = value.toCharArray();
    if (charArray.length == 1)
      charArray[0] ^= 0x7b;
    return charArray;
  }
        /**
   * Unmasks the characters with a repeating five-value key and returns the interned text.
   */
  private static String scrambleChars(char[] charArray)
  {
    int length = charArray.length;
    int index = 0;
    while (length > index)
    {
      int keyIndex = index % 5;
      // XOR is its own inverse, so running the same key over the result again restores the input.
      charArray[index] = (char) (charArray[index] ^ (keyIndex == 0 ? 57 : keyIndex == 1 ? 112 : keyIndex == 2 ? 77 : keyIndex == 3 ? 70 : 123));
      ++index;
    }
    return new String(charArray).intern();
  }


  /**
   * Paints background, border and comb dividers before the text, so the text lands on top.
   */
  public void drawContents()
  {
    if (this.getField().getBackgroundColor() != null)
    {
      this.getField().getBackgroundColor().drawFill(this);
      // The background fills the whole field rectangle from the origin.
      this.write_re(0.0f, 0.0f, this.width, this.height);
      this.write_f();
    }
    if (this.getField().getBorderColor() != null)
      this.getField().getBorderColor().drawStroke(this);
    // A border is drawn only when both a style and a color are set. Style type 85 ends with just
    // the stroke after drawBorderStyle. Others stroke a rectangle inset by half the border, so the
    // stroke stays inside the field; e.g. border 2 on width 100 spans x 1 to 99.
    if (this.getField().getBorderStyle() != null && this.getField().getBorderColor() != null)
    {
      this.drawBorderStyle(this.getField().getBorderStyle());
      borderOutline:
      {
        if (this.getField().getBorderStyle().getType() == 85)
        {
          this.write_s_();
          if (!FormFieldWriter.toggle)
            break borderOutline;
        }
        this.write_re(this.getBorderWidth2() / 2f, this.getBorderWidth2() - this.getBorderWidth2() / 2f, this.width - this.getBorderWidth2(), this.height - this.getBorderWidth2());
        this.write_s_();
      }
      // Comb dividers are drawn only for comb fields with border type 83 or 68. Type 68 first
      // writes a dash setting, so the dividers come out dashed.
      if ((this.textField.getFlags().getValue() & 16777216) == 16777216 && (this.getField().getBorderStyle().getType() == 83 || this.getField().getBorderStyle().getType() == 68))
      {
        if (this.getField().getBorderStyle().getType() == 68)
          this.write_d(3, 0);
        this.drawCombLines();
      }
    }
    // Without a display value, only background and border are drawn.
    if (this.textField.getDisplayValue() == null)
      return;
    this.drawText();
  }
}
