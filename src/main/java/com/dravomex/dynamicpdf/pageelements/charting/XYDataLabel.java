/*
 * Holds a data label's font, color, padding, width, angle, alignment and position, and draws a
 * text string near a point on a page. Each draw method measures the text, builds lines from the
 * font, brings the angle into range and resolves an automatic position from it. It then sets a
 * rotated frame on the PageWriter, draws the lines and resets the frame. Both draw methods call
 * the font without a null check, so applyChartDefaults or setFont must run before drawing.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Font, color, placement and rotation settings of a chart data label, and the drawing of its text.
 */
public abstract class XYDataLabel
{
	private Font font;
	private Color color;
	private float padding;
	/**
	 * Zero means the text is measured and drawn as one line; a positive value wraps the lines to
	 * that width.
	 */
	private float width;
	/**
	 * Degrees; any value is accepted and is brought into 0 to 360 when drawing.
	 */
	private float angle;
	private DataLabelAlign align;
	private DataLabelPosition position;
	private float fontSize;
	private boolean wrapText;
	private String suffix;
	private String prefix;
	private String seperator;

	public XYDataLabel()
	{
		this.suffix = "";
		this.prefix = "";
		this.seperator = ",";
		this.position = DataLabelPosition.AUTO;
		this.padding = 10.0F;
		this.angle = 0.0F;
		this.wrapText = true;
		this.width = 0.0F;
		this.align = DataLabelAlign.AUTO;
	}

	private TextAlign toTextAlign(DataLabelPosition labelPosition)
	{
		// Align values 1 to 4 map straight to a TextAlign, value 5 picks from the position, and
		// anything else gives LEFT.
		switch(this.align.getValue())
		{
		case 1:
			return TextAlign.LEFT;
		case 2:
			return TextAlign.CENTER;
		case 3:
			return TextAlign.RIGHT;
		case 4:
			return TextAlign.JUSTIFY;
		case 5:
			// Above, below and center positions are centered, left is right-aligned, and right or
			// any other position is left-aligned.
			if(labelPosition != DataLabelPosition.ABOVE && labelPosition != DataLabelPosition.BELOW && labelPosition != DataLabelPosition.CENTER)
			{
				if(labelPosition == DataLabelPosition.LEFT)
				{
					return TextAlign.RIGHT;
				}

				if(labelPosition == DataLabelPosition.RIGHT)
				{
					return TextAlign.LEFT;
				}

				return TextAlign.LEFT;
			}

			return TextAlign.CENTER;
		default:
			return TextAlign.LEFT;
		}
	}

	public void drawLabelAt(PageWriter writer, float x, float y, String text)
	{
		int flag = PlotAreaElement.controlFlag;
		char[] chars = text.toCharArray();
		float textWidth;
		// With no fixed width, the wrap width equals the measured text width, so the text fits on
		// one line.
		if(this.width == 0.0F)
		{
			textWidth = this.font.getTextWidth(chars, this.fontSize);
			if(flag != 0)
			{
				textWidth = this.width;
			}
		}
		else
		{
			textWidth = this.width;
		}

		TextLineList textLines = this.font.getTextLines(chars, textWidth, this.fontSize);
		if(!this.wrapText)
		{
			textLines.setHeight(textLines.getTextHeight(1));
		}

		float textHeight = textLines.getTextHeight();
		float labelPadding = this.padding;
		DataLabelPosition labelPosition = this.position;
		float labelAngle = this.angle;
		// Bring the angle into the range 0..360
		if(labelAngle < -360.0F || labelAngle > 360.0F)
		{
			// The float remainder keeps the sign, so -450 becomes -90 here and 270 after the next
			// step. Exactly 360 is left unchanged.
			labelAngle %= 360.0F;
		}

		if(labelAngle < 0.0F)
		{
			labelAngle += 360.0F;
		}

		if(labelPosition == DataLabelPosition.AUTO)
		{
			// Angle 0 gives ABOVE, and (0, 90] or (270, 360] give RIGHT. (90, 180] and (180, 270]
			// give LEFT with the angle turned by 180, so 135 becomes 315 and 200 becomes 20.
			choosePosition:
			{
				if(labelAngle == 0.0F)
				{
					labelPosition = DataLabelPosition.ABOVE;
					if(flag == 0)
					{
						break choosePosition;
					}
				}

				if(labelAngle > 0.0F && labelAngle <= 90.0F || labelAngle > 270.0F && labelAngle <= 360.0F)
				{
					labelPosition = DataLabelPosition.RIGHT;
					if(flag == 0)
					{
						break choosePosition;
					}
				}

				// Flip labels that would otherwise be drawn upside down
				if(labelAngle > 90.0F && labelAngle <= 180.0F)
				{
					labelPosition = DataLabelPosition.LEFT;
					labelAngle += 180.0F;
					if(flag == 0)
					{
						break choosePosition;
					}
				}

				if(labelAngle > 180.0F && labelAngle <= 270.0F)
				{
					labelPosition = DataLabelPosition.LEFT;
					labelAngle -= 180.0F;
				}
			}
		}

		drawing:
		{
			// Tests the configured position, not the resolved one, so only an explicit CENTER
			// takes the centered path; AUTO never resolves to CENTER here.
			if(this.position != DataLabelPosition.CENTER)
			{
				// Direction from the point to the label anchor
				float offsetAngle;
				// Value 0 points along angle + 180, value 2 along angle + 270, value 3 along angle
				// + 90, and any other value along the angle itself.
				switch(labelPosition.getValue())
				{
				case 0:
					offsetAngle = labelAngle + 180.0F;
					if(flag != 0)
					{
						offsetAngle += 90.0F;
					}
					break;
				case 2:
					offsetAngle = 270.0F + labelAngle;
					if(flag != 0)
					{
						offsetAngle += 180.0F;
						offsetAngle += 90.0F;
					}
					break;
				case 3:
					offsetAngle = labelAngle + 90.0F;
					break;
				default:
					offsetAngle = labelAngle;
				}

				// The anchor sits padding away from the point. With value 3, angle 0 and padding
				// 10, the offset angle is 90 and the anchor is about (x, y + 10).
				double distance = labelPadding;
				double radians = offsetAngle * 0.017453292519943295;
				double anchorX = x + Math.cos(radians) * distance;
				double anchorY = y + distance * Math.sin(radians);
				float perpendicular = offsetAngle + 90.0F;
				double shiftX;
				double shiftY;
				computeShift:
				{
					// Above and below labels shift back by half the text width across the offset
					// direction, and left and right labels by half the text height.
					if(labelPosition != DataLabelPosition.ABOVE && labelPosition != DataLabelPosition.BELOW)
					{
						shiftX = 0.0;
						shiftY = 0.0;
					}
					else
					{
						double shiftRadians = perpendicular * 3.141592653589793 / 180.0;
						shiftX = Math.cos(shiftRadians) * (double)textWidth / 2.0;
						shiftY = Math.sin(shiftRadians) * (double)textWidth / 2.0;
						if(flag == 0)
						{
							break computeShift;
						}
					}

					if(labelPosition == DataLabelPosition.LEFT || labelPosition == DataLabelPosition.RIGHT)
					{
						double shiftRadians = perpendicular * 3.141592653589793 / 180.0;
						shiftX = Math.cos(shiftRadians) * (double)textHeight / 2.0;
						shiftY = Math.sin(shiftRadians) * (double)textHeight / 2.0;
					}
				}

				x = (float)(anchorX - shiftX);
				y = (float)(anchorY - shiftY);
				// AUTO rotates by the resolved, possibly flipped angle. An explicit position
				// rotates by the stored angle, which is not normalized.
				if(this.position == DataLabelPosition.AUTO)
				{
					writer.setDimensionsSimpleRotate(x, y, labelAngle);
					if(flag != 0)
					{
						writer.setDimensionsSimpleRotate(x, y, this.angle);
					}
				}
				else
				{
					writer.setDimensionsSimpleRotate(x, y, this.angle);
				}

				// In the rotated frame, value 0 moves the origin back by the full width and
				// height, value 2 by the height, and value 3 by the width.
				switch(labelPosition.getValue())
				{
				case 0:
					x -= textWidth;
					y -= textHeight;
					if(flag != 0)
					{
						x -= textWidth;
					}
					break;
				case 2:
					y -= textHeight;
					if(flag != 0)
					{
						x -= textWidth;
						y -= textHeight;
						x -= textWidth;
					}
					break;
				case 3:
					x -= textWidth;
					break;
				}

				textLines.draw(writer, x, y, this.toTextAlign(labelPosition), this.color, false, false);
				// Restores the writer's frame so the rotation does not carry into later drawing.
				writer.resetDimensions();
				if(flag == 0)
				{
					break drawing;
				}
			}

			// Rotates about the point itself and draws with the middle of the text box on it.
			writer.setDimensionsSimpleRotate(x, y, labelAngle);
			textLines.draw(writer, x - textWidth / 2.0F, y - textHeight / 2.0F, this.toTextAlign(this.position), this.color, false, false);
			writer.resetDimensions();
		}

		if(Resource.controlFlag != 0)
		{
			PlotAreaElement.controlFlag = flag + 1;
		}

	}

	/**
	 * Places labels with plain padding offsets instead of trigonometry. When horizontal is set,
	 * the padding moves along x; centered makes AUTO resolve to CENTER.
	 */
	public void drawLabelWithOptions(PageWriter writer, float x, float y, String text, boolean horizontal, boolean centered)
	{
		int flag = PlotAreaElement.controlFlag;
		char[] chars = text.toCharArray();
		float textWidth;
		if(this.width == 0.0F)
		{
			textWidth = this.font.getTextWidth(chars, this.fontSize);
			if(flag != 0)
			{
				textWidth = this.width;
			}
		}
		else
		{
			textWidth = this.width;
		}

		TextLineList textLines = this.font.getTextLines(chars, textWidth, this.fontSize);
		if(!this.wrapText)
		{
			textLines.setHeight(textLines.getTextHeight(1));
		}

		float textHeight = textLines.getTextHeight();
		float labelAngle = this.angle;
		DataLabelPosition labelPosition = this.position;
		// Bring the angle into the range 0..360
		if(labelAngle < -360.0F || labelAngle > 360.0F)
		{
			labelAngle %= 360.0F;
		}

		if(labelAngle < 0.0F)
		{
			labelAngle += 360.0F;
		}

		if(labelPosition == DataLabelPosition.AUTO)
		{
			choosePosition:
			{
				if(centered)
				{
					labelPosition = DataLabelPosition.CENTER;
					if(flag == 0)
					{
						break choosePosition;
					}
				}

				// At angle 0, a horizontal label goes RIGHT and any other goes ABOVE; other angles
				// follow the same ranges as drawLabelAt.
				if(labelAngle == 0.0F)
				{
					if(horizontal)
					{
						labelPosition = DataLabelPosition.RIGHT;
						if(flag == 0)
						{
							break choosePosition;
						}
					}

					labelPosition = DataLabelPosition.ABOVE;
					if(flag == 0)
					{
						break choosePosition;
					}
				}

				if(labelAngle > 0.0F && labelAngle <= 90.0F || labelAngle > 270.0F && labelAngle <= 360.0F)
				{
					labelPosition = DataLabelPosition.RIGHT;
					if(flag == 0)
					{
						break choosePosition;
					}
				}

				// Flip labels that would otherwise be drawn upside down
				if(labelAngle > 90.0F && labelAngle <= 180.0F)
				{
					labelPosition = DataLabelPosition.LEFT;
					labelAngle += 180.0F;
					if(flag == 0)
					{
						break choosePosition;
					}
				}

				if(labelAngle > 180.0F && labelAngle <= 270.0F)
				{
					labelPosition = DataLabelPosition.LEFT;
					labelAngle -= 180.0F;
				}
			}
		}

		float drawY = y;
		placement:
		{
			// Each labeled case sets the rotation pivot and the text origin, then leaves the
			// block, skipping the later drawY = y. Value 1 and the default case write y instead
			// and reach that line.
			switch(labelPosition.getValue())
			{
			case 2:
				if(horizontal)
				{
					float shiftedX = x + this.padding;
					writer.setDimensionsSimpleRotate(shiftedX, y, labelAngle);
					x = shiftedX - textWidth / 2.0F;
					drawY = y - textHeight;
					if(flag == 0)
					{
						break placement;
					}
				}

				// With x 100, y 50, padding 10, width 40 and height 12, the pivot is (100, 40) and
				// the text origin (80, 28): centered on x, a full height beyond the pivot.
				float raisedY = drawY - this.padding;
				writer.setDimensionsSimpleRotate(x, raisedY, labelAngle);
				x -= textWidth / 2.0F;
				drawY = raisedY - textHeight;
				if(flag == 0)
				{
					break placement;
				}
			case 3:
				if(horizontal)
				{
					float shiftedX = x + this.padding;
					writer.setDimensionsSimpleRotate(shiftedX, drawY, labelAngle);
					x = shiftedX - textWidth / 2.0F;
					if(flag == 0)
					{
						break placement;
					}
				}

				// The pivot moves padding the other way in y, and the text keeps its y origin
				// there, centered on x.
				drawY = y + this.padding;
				writer.setDimensionsSimpleRotate(x, drawY, labelAngle);
				x -= textWidth / 2.0F;
				if(flag == 0)
				{
					break placement;
				}
			case 0:
				if(horizontal)
				{
					float shiftedX = x + this.padding;
					writer.setDimensionsSimpleRotate(shiftedX, drawY, labelAngle);
					x = shiftedX - textWidth;
					drawY -= textHeight / 2.0F;
					if(flag == 0)
					{
						break placement;
					}
				}

				// The text ends at the pivot: x drops by the full width, and the origin is
				// centered vertically on the pivot.
				float loweredY = y - this.padding;
				writer.setDimensionsSimpleRotate(x, loweredY, labelAngle);
				x -= textWidth;
				drawY = loweredY - textHeight / 2.0F;
				if(flag == 0)
				{
					break placement;
				}
			case 1:
				if(horizontal)
				{
					// The text starts at the pivot after moving padding along x, and is centered
					// vertically on it.
					x += this.padding;
					writer.setDimensionsSimpleRotate(x, drawY, labelAngle);
					drawY -= textHeight / 2.0F;
					if(flag == 0)
					{
						break placement;
					}
				}

				float belowY = y - this.padding;
				writer.setDimensionsSimpleRotate(x, belowY, labelAngle);
				y = belowY - textHeight / 2.0F;
				if(flag == 0)
				{
					break;
				}
			default:
				if(horizontal)
				{
					writer.setDimensionsSimpleRotate(x, y, labelAngle);
					y -= textHeight / 2.0F;
					x -= textWidth / 2.0F;
					if(flag != 0)
					{
						writer.setDimensionsSimpleRotate(x, y, labelAngle);
						y -= textHeight / 2.0F;
						x -= textWidth / 2.0F;
					}
				}
				else
				{
					writer.setDimensionsSimpleRotate(x, y, labelAngle);
					y -= textHeight / 2.0F;
					x -= textWidth / 2.0F;
				}
			}

			// Reached only from value 1 and the default case, which write y rather than drawY.
			drawY = y;
		}

		// Alignment comes from the configured position, not the resolved one, so with AUTO and
		// align value 5 the text is left-aligned.
		textLines.draw(writer, x, drawY, this.toTextAlign(this.position), this.color, false, false);
		writer.resetDimensions();
	}

	/**
	 * Fills only unset settings: a null color or font, or a font size of zero or less, takes the
	 * chart's value, so explicit settings survive repeated calls.
	 */
	public void applyChartDefaults(Chart chart)
	{
		if(this.color == null)
		{
			this.color = chart.getTextColor();
		}

		if(this.font == null)
		{
			this.font = chart.getFont();
		}

		if(this.fontSize <= 0.0F)
		{
			this.fontSize = chart.getFontSize();
		}

	}

	public DataLabelAlign getAlign()
	{
		return this.align;
	}

	public float getAngle()
	{
		return this.angle;
	}

	public Color getColor()
	{
		return this.color;
	}

	public Font getFont()
	{
		return this.font;
	}

	public float getFontSize()
	{
		return this.fontSize;
	}

	public float getPadding()
	{
		return this.padding;
	}

	public DataLabelPosition getPosition()
	{
		return this.position;
	}

	public String getPrefix()
	{
		return this.prefix;
	}

	public String getSeperator()
	{
		return this.seperator;
	}

	public String getSuffix()
	{
		return this.suffix;
	}

	public float getWidth()
	{
		return this.width;
	}

	public boolean getWrapText()
	{
		return this.wrapText;
	}

	public void setAlign(DataLabelAlign align)
	{
		this.align = align;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}

	public void setFontSize(float fontSize)
	{
		this.fontSize = fontSize;
	}

	public void setPadding(float padding)
	{
		this.padding = padding;
	}

	public void setPosition(DataLabelPosition position)
	{
		this.position = position;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public void setSeperator(String seperator)
	{
		this.seperator = seperator;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	/**
	 * Setting 0 returns to measuring the text at draw time.
	 */
	public void setWidth(float width)
	{
		this.width = width;
	}

	/**
	 * When false, placement uses only the first line's height.
	 */
	public void setWrapText(boolean wrapText)
	{
		this.wrapText = wrapText;
	}
}
