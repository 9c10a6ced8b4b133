/*
 * Builds the PDF content stream that draws a list box form field. drawContents paints the optional
 * background and border, then calls drawItems when the field has items. drawItems chooses a font,
 * fits a size if none is set, clips to the area inside the border, shades the selected rows and
 * writes one text line per visible item. The text lines sit inside a marked-content block and a
 * saved graphics state. Each write_ call emits an operator in call order, so reordering calls
 * changes the drawing.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.DeviceColor;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.forms.ListBoxField;
import com.dravomex.dynamicpdf.merger.forms.FontNotFoundException;
import com.dravomex.dynamicpdf.text.LineBreaker;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

/**
 * <p>
 * Draws the appearance of a list box field.
 * </p>
 * 
 */
public class ListBoxAppearance extends FormFieldWriter {

	/**
	 * Error texts: index 1 is thrown when no usable font exists, index 0 when several values are
	 * set on a list box whose flags value is not 2097152.
	 */
	private static String[] messages = new String[] {
		scrambleChars(unscrambleString("")), //$NON-NLS-1$
		scrambleChars(unscrambleString(""))}; //$NON-NLS-1$
	/**
	 * Kept as ListBoxField so item texts, selected value, flags and item lookup are reachable
	 * without casting getField().
	 */
	private ListBoxField field;

	/**
	 * Creates a new <code>ListBoxAppearance</code> object.
	 * 
	 * @param field The <code>ListBoxField</code> instance
	 * @param width the width for the appearance
	 * @param height the height for the appearance
	 * @param document The <code>DocumentWriter</code> instance
	 * @param ms The <code>ContentBuffer</code> instance
	 * 
	 */
	public ListBoxAppearance(ListBoxField field, float width, float height, DocumentWriter document, ContentBuffer ms) {
		// The superclass keeps width, height, document and buffer; width and height are read later
		// as super.width and super.height.
		super(field, width, height, document, ms);
		this.field = field;
	}

	/**
	 * Emits nothing when maxLines rounds to zero. Selection scrolling depends only on the first
	 * selected value.
	 */
	private void drawItems() {
		Font font = field.getFont();
		float fontSize = field.getFontSize();
		DeviceColor fillColor = getField().getTextColor();
		float availWidth = super.width;
		float availHeight = super.height;
		float borderWidth;
		if (field.getBorderStyle() != null)
		{
			// Holds twice the style's border width, or 2 with no style. For example, a 1-point
			// border gives 2, and the fitted text width then loses borderWidth * 2 = 4.
			borderWidth = field.getBorderStyle().getBorderWidth() * 2;
		}
		else
		{
			borderWidth = 2;
		}

		//Get the longest value for simplified formatting
		String[] itemArray = field.getItemTexts();
		String longestItem = longestItem(itemArray);

		if (font != null)
		{
			//Prepare the list of fonts using the specified font
			super.setFonts(prepareFonts(font));
		}
		// A null font requires the substitute font: a FontNotFoundException is raised unless the
		// field allows substitution and the form supplies one.
		if (font == null || FormFieldWriter.toggle)
		{
			if (!super.getField().getUseSubstituteFont() || (super.getField().getUseSubstituteFont() && super.getDocument().getForm().getSubstituteFont() == null))
			{
				throw new FontNotFoundException(messages[1]);
			}
			font = super.getDocument().getForm().getSubstituteFont();
			super.setCurrentFont(font);
		}

		// prepareFonts fills slot 1 for any OpenType font and slot 0 for other fonts or a wrapped
		// OpenType font. Slot 1 is tried first, so an OpenType font is used as given.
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
			{
				font = field.getFont();
			}
		}

		// A non-positive size means automatic sizing from the longest item's width, which
		// fitFontSize keeps between 4 and 12.
		if (fontSize <= 0)
		{
			fontSize = fitFontSize(longestItem.toCharArray(), font, availWidth - borderWidth * 2);
		}

		// Metrics are in 1/1000 em units. With ascent 900, descent -200 and size 10, lines are
		// (1100 * 10) / 1000 = 11 points apart.
		float spaceBtLines = (((font.getAscent() - font.getDescent()) * fontSize) / 1000);
		float clipHeight = availHeight - borderWidth;
		// Rounded, not truncated, so a line more than half visible still counts. For example, a
		// clip height of 46 with 11-point lines gives round(4.18) = 4.
		int maxLines = Math.round(clipHeight / spaceBtLines);
		if (maxLines > 0)
		{
			setHasFonts(true);

			super.setCurrentFont(font);

			write_BMC();
			write_q_();

			float borderLineY = borderWidth / 2; //border graphic starts from the middle of the border
			// The clipping path excludes the border, so item text and highlights cannot paint over
			// it.
			write_re(borderLineY, borderWidth - borderLineY, availWidth - borderWidth, clipHeight);
			write_W();
			write_n();

			float topMost = availHeight - spaceBtLines; //spacing between lines

			int loop = itemArray.length;
			if (loop > maxLines)
			{
				loop = maxLines;
			}

			int topIndex = 0;
			int counter;
			if (field.getValue() != null)
			{
				String[] values = field.getValue().split(""); //$NON-NLS-1$
				//only a multiple selection list box may hold more than one value
				if (values.length > 1 && field.getFlags().getValue() != 2097152)
				{
					throw new GeneratorException(messages[0]);
				}

				int j = 0;
				if (FormFieldWriter.toggle || j < values.length)
				{
					do
					{
						int selectedIndex = field.indexOfItem(values[j]);
						if (selectedIndex != -1)
						{
							int realIndex;
							//if number of fields = maxLine then only scroll if more options after this one. (0 based)
							if (j <= 0)
							{
								if (selectedIndex + 1 >= maxLines)
								{
									if (itemArray.length == selectedIndex + 1)
									{
										topIndex = itemArray.length - maxLines;
									}
									if (itemArray.length != selectedIndex + 1 || FormFieldWriter.toggle)
									{
										if (selectedIndex + 1 == maxLines)
										{
											topIndex = selectedIndex - maxLines + 2;
											if (FormFieldWriter.toggle)
											{
												topIndex = itemArray.length - selectedIndex;
											}
										}
										else
										{
											topIndex = selectedIndex - maxLines + 1;
										}
									}
									realIndex = selectedIndex - topIndex;
									if (FormFieldWriter.toggle)
									{
										realIndex -= topIndex;
									}
								}
								else
								{
									realIndex = selectedIndex - topIndex;
								}
							}
							else
							{
								realIndex = selectedIndex - topIndex;
							}

							if (realIndex <= maxLines)//prevent off screen for other values
							{
								// The highlight's vertical offset is realIndex line heights plus
								// getBorderWidth2().
								float realPoint = (realIndex * spaceBtLines);
								realPoint += getBorderWidth2();

								// Selected rows use a fixed light grey fill.
								write_rg_(new RgbColor(0.698044F, 0.705887F, 0.749023F));
								// For border types 66 and 73, the highlight is inset by the full
								// border width on each side instead of half of it.
								if (field.getBorderStyle() != null && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73))
								{
									write_re(borderWidth, (borderWidth / 2) + realPoint, availWidth - (borderWidth * 2), spaceBtLines);
									if (FormFieldWriter.toggle)
									{
										write_re(borderWidth / 2, realPoint, availWidth - borderWidth, spaceBtLines);
									}
								}
								else
								{
									write_re(borderWidth / 2, realPoint, availWidth - borderWidth, spaceBtLines);
								}
								write_f();
							}
						}
						j++;
					} while (j < values.length);
				}
			}

			//pad for border
			topMost = topMost - (font.getDescent() * fontSize / 1000);
			topMost -= getBorderWidth2();

			//get correct position for these border styles
			if (field.getBorderStyle() != null && (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73))
			{
				topMost -= (borderWidth / 2);
				// The doubled value is used only as the text's left offset in the write_Td_ calls
				// below.
				borderWidth += (borderWidth);
			}
			write_BT();

			// Font, size and fill colour are set only in this first text object. The following
			// lines rely on that state persisting inside the q/Q pair.
			write_Tf(font, fontSize);

			fillColor.drawFill(this);
			write_Td_(borderWidth, topMost);
			write_Tj_(itemArray[topIndex].toCharArray(), false);
			write_ET();

			counter = 1;
			// Each further line drops one line height. Drawing stops after `loop` lines or at the
			// last item, whichever comes first.
			if (FormFieldWriter.toggle || (counter < loop && topIndex < itemArray.length - 1))
			{
				do
				{
					topMost = topMost - spaceBtLines;
					write_BT();
					write_Td_(borderWidth, topMost);
					topIndex++;
					write_Tj_(itemArray[topIndex].toCharArray(), false);
					write_ET();
					counter++;
				} while (counter < loop && topIndex < itemArray.length - 1);
			}

			// Restores the state saved by write_q_, removing the clip, and closes the marked
			// content opened by write_BMC.
			write_Q();
			write_EMC();
		}

	}

	/**
	 * Grows the size by sizeStep while the text stays narrower than newWidth. On overshoot it
	 * steps back and halves the step, stopping once an overshoot happens with a step of 0.01 or
	 * less, or when the size reaches 1600. The result is then clamped, so 2.3 becomes 4 and 30
	 * becomes 12.
	 */
	private float fitFontSize(char[] text, Font fontF, float newWidth)
	{
		//find the font size that fits the width by stepping up and halving the step on overshoot
		float fontSize = 1F, sizeStep = 5.0F, finalSize;

		if (field.getBorderStyle() != null)
		{
			if (field.getBorderStyle().getType() == 66 || field.getBorderStyle().getType() == 73)
			{
				// Border types 66 and 73 lose four border widths, counting a zero width as 1. For
				// example, a 2-point border removes 8 points.
				newWidth -= ((field.getBorderStyle().getBorderWidth() == 0 ? 1 : field.getBorderStyle().getBorderWidth()) * 4);
			}
		}

		boolean bContinue = true;
		do
		{
			double dbTest = fontF.getTextWidth(text, fontSize);
			if (!(dbTest < newWidth))
			{
				if (sizeStep <= .01f)
				{
					//close enough
					fontSize = fontSize - sizeStep;
					bContinue = false;
					if (!FormFieldWriter.toggle)
					{
						continue;
					}
				}
				fontSize = fontSize - sizeStep;
				sizeStep /= 2;
				if (!FormFieldWriter.toggle)
				{
					continue;
				}
			}
			fontSize = fontSize + sizeStep;
		} while (bContinue && fontSize < 1600);

		finalSize = fontSize;
		if (finalSize < 4F)
		{
			finalSize = 4F;
		}

		finalSize = (finalSize > 12F) ? 12F : finalSize;

		return finalSize;
	}

	/**
	 * Returns the first item with the most characters, since ties do not replace it. Item text is
	 * measured by length, not rendered width.
	 */
	private String longestItem(String[] stringArray)
	{
		int length = 0;
		String longestItem = ""; //$NON-NLS-1$
		int loopAgain = 0;
		if (FormFieldWriter.toggle || loopAgain < stringArray.length)
		{
			do
			{
				if (length < stringArray[loopAgain].length())
				{
					length = stringArray[loopAgain].length();
					longestItem = stringArray[loopAgain];
				}

				loopAgain++;
			} while (loopAgain < stringArray.length);
		}
		return longestItem;
	}

	/**
	 * OpenType fonts whose encoding is unsupported get a FormOpenTypeFont wrapper in slot 0. An
	 * equal font already in the form's collection is looked up through find. The original font
	 * always goes in slot 1.
	 */
	private Font[] prepareFonts(Font font)
	{
		Font[] fonts = new Font[2];
		boolean otfont = false;

		if (font instanceof OpenTypeFont)
		{
			OpenTypeFont f = (OpenTypeFont) font;
			otfont = !f.getFontData().getEncodingInfo().isSupported();
			if (otfont)
			{
				Font innerFont = new com.dravomex.dynamicpdf.pageelements.forms.FormOpenTypeFont(f, LineBreaker.getDefault());

				Font reusableFont = getDocument().getForm().getFontCollection().find(innerFont);
				if (reusableFont == null)
				{
					getDocument().getForm().getFontCollection().add(innerFont);
					innerFont = FormFieldWriter.toggle ? getDocument().getForm().getFontCollection().find(innerFont) : innerFont;
				}
				else
				{
					innerFont = getDocument().getForm().getFontCollection().find(innerFont);
				}
				getDocument().getForm().getFontCollection().add(innerFont);
				fonts[0] = innerFont;
			}
			fonts[1] = font;
		}
		else
		{
			fonts[0] = font;
		}

		return fonts;
	}

	/**
	 * XORs each char in place with a key picked by its index modulo 5 and returns the interned
	 * string; the argument array is changed.
	 */
	private static String scrambleChars(char[] bs) {
		int length = bs.length;
		for (int i = 0; length > i; ++i) {
			bs[i] = (char) ((int) bs[i] ^ (i % 5 == 0 ?
				'_' :
				i % 5 == 1 ?
				'\037' :
				i % 5 == 2 ? '\"' : i % 5 == 3 ? ']' : '^'));
		}
		return new String(bs).intern();
	}

	/**
	 * Only a one-character string has its char XORed with 94; other lengths pass through
	 * unchanged.
	 */
	private static char[] unscrambleString(String str) {
		char[] chars = str.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 94;
		}

		return chars;
	}

	/**
	 * Draws PDF contents.
	 * 
	 * @see com.dravomex.dynamicpdf.io.FormFieldWriter#drawContents()
	 */
	public void drawContents()
	{
		// The background is filled over the whole widget first, so the border and items paint on
		// top of it.
		if (getField().getBackgroundColor() != null)
		{
			getField().getBackgroundColor().drawFill(this);
			write_re(0, 0, width, height);
			write_f();
		}
		if (getField().getBorderColor() != null)
		{
			// Sets the stroke colour used by the later write_s_ calls.
			getField().getBorderColor().drawStroke(this);
		}

		float borderWidth = 1;

		if (field.getBorderStyle() != null)
		{
			borderWidth = field.getBorderStyle().getBorderWidth();
		}

		//draw border
		boolean needsBorder = false;
		if (getField().getBorderStyle() != null)
		{
			drawBorderStyle(getField().getBorderStyle());
			needsBorder = true;
			// For style type 85, the path started by drawBorderStyle is stroked as is, and
			// needsBorder stays false so no rectangle is added later.
			if (getField().getBorderStyle().getType() == 85)
			{
				needsBorder = false;
				write_s_();
				if (FormFieldWriter.toggle)
				{
					write_re(borderWidth / 2, borderWidth - (borderWidth / 2), width - borderWidth, height - borderWidth);
					write_s_();
				}
			}
			else
			{
				// The rectangle is inset by half the border width so the stroke stays inside the
				// widget. For a width of 100 and a 2-point border, it runs from x=1 with width 98,
				// and its stroke covers 0 to 100.
				write_re(borderWidth / 2, borderWidth - (borderWidth / 2), width - borderWidth, height - borderWidth);
				write_s_();
			}
		}
		if (field.getItemCount() > 0) //add the items
		{
			drawItems();
		}
		if (getField().getBorderStyle() != null && needsBorder)
		{
			// The border rectangle is added again after the items so the final write_s_ strokes it
			// above the highlights.
			write_re(borderWidth / 2, borderWidth - (borderWidth / 2), width - borderWidth, height - borderWidth);
		}
		write_s_();
	}
}
