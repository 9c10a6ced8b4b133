/*
 * Holds one axis label's text, font, size and color, and caches its measured width and height so
 * that chart layout can size and place it. measureWidth and measureHeight measure only while the
 * cached width or height is zero or negative. A positive value set through setTextWidth or
 * setTextHeight, as AxisLabelList.measureLabels does, therefore wins over measurement. The font's
 * line breakdown is kept for getTextLines. The bounds and offset methods combine the cached sizes
 * with the cosine and sine of the label's rotation to get the extent of the rotated text box, so a
 * label must be measured before they are used.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents AxisLabel
 *
 */

public abstract class AxisLabel {
	/**
	 * Line breakdown from the last measurement; null until measureWidth or measureHeight wraps the
	 * text.
	 */
	private TextLineList textLines;
	/**
	 * Zero or below means "not yet measured"; measureWidth and measureHeight then fill it in.
	 */
	private float textWidth;
	private float textHeight;
	private String text;
	private Font font;
	private float fontSize;
	private Color textColor;
	/**
	 * Wrapping width that measureHeight falls back on when no text width has been set or measured.
	 */
	private float wrapWidth;
	private boolean visible = false;

	public AxisLabel(String text) {
		this.text = text;
	}

	public AxisLabel(String text, Font font, float fontSize, Color textColor) {

		this.text = text;
		this.font = font;
		this.fontSize = fontSize;
		this.textColor = textColor;

	}

	/**
	 * Vertical extent of the rotated box, |cos|·height + |sin|·width; for a 40×10 label this is 10
	 * at 0° and 40 at 90°.
	 */
	double computeBoundsHeight (float cos, float sin)
	{
		return Math.abs(cos) * textHeight + textWidth * Math.abs(sin);
	}
	
	/**
	 * Measures the single-line width first and then wraps at that width to derive the height, so
	 * both caches are filled after one call.
	 */
	float measureWidth ()
	{
		if (textWidth <= 0) textWidth = font.getTextWidth(text.toCharArray(), fontSize);

		if (textHeight <= 0) {
			textLines = font.getTextLines(text.toCharArray(), textWidth, Float.MAX_VALUE, fontSize);
			textHeight = textLines.getRequiredHeight(0);
		}
		return textWidth;
	}


	/**
	 * Distance from the tick to the label's anchor for an angle in degrees; for a 40×10 label at
	 * 45° (cos ≈ 0.707) outside strict mode it returns about 7.07.
	 */
	float getLabelOffset(int angle, float cos, float sin) {
		// In strict layout mode every matching case is applied in turn and the last one wins.
		float offset = 0;
		if (angle == 90 || angle == 270) {
			offset = textHeight / 2;
			if (!XAxis.strictLayoutMode) {
				return offset;
			}
		}
		if (angle == 180 || angle == 0 || angle == 360) {
			// When the assigned width, such as a forced maximum, exceeds the text's natural width,
			// half the natural width is used so that empty space does not shift the label.
			if (textWidth > font.getTextWidth(text, fontSize)) {
				offset = font.getTextWidth(text, fontSize) / 2;
				if (!XAxis.strictLayoutMode) {
					return offset;
				}
			}
			offset = textWidth / 2;
			if (!XAxis.strictLayoutMode) {
				return offset;
			}
		}
		if (angle > 0 && angle < 90 || angle > 180 && angle < 270) {
			offset = Math.abs(cos) * textHeight;
			if (!XAxis.strictLayoutMode) {
				return offset;
			}
		}
		if (angle > 90 && angle < 180 || angle > 270 && angle < 360) {
			if (textWidth > font.getTextWidth(text, fontSize)) {
				offset = Math.abs(cos) * font.getTextWidth(text, fontSize);
				if (!XAxis.strictLayoutMode) {
					return offset;
				}
			}
			offset = Math.abs(cos) * textWidth;
		}
		return offset;
	}

	/**
	 * With no known width it wraps at wrapWidth. considerSpacing selects getRequiredHeight(0), but
	 * strict mode replaces that with getTextHeight(1), the same value the no-spacing branch uses.
	 */
	float measureHeight(boolean considerSpacing) {
		if (textWidth <= 0) {
			textWidth = wrapWidth;
		}
		if (textHeight <= 0) {
			textLines = font.getTextLines(text.toCharArray(), textWidth, Float.MAX_VALUE, fontSize);
			if (considerSpacing) {
				textHeight = textLines.getRequiredHeight(0);
				if (XAxis.strictLayoutMode) {
					textHeight = textLines.getTextHeight(1);
				}
				
			} else {
				textHeight = textLines.getTextHeight(1);
			}
		}
		return textHeight;
	}

	void setWrapWidth(float f) {
		this.wrapWidth = f;
	}

	/**
	 * Horizontal extent of the rotated box, width·|cos| + height·|sin|; for a 40×10 label this is
	 * 40 at 0° and 10 at 90°.
	 */
	double computeBoundsWidth (float cos, float sin)
	{
		return textWidth * Math.abs(cos) + textHeight * Math.abs(sin);
	}

	float getTextWidth() {
		return textWidth;
	}

	/**
	 * Same case structure as getLabelOffset, but the two oblique ranges swap roles: 1–89° and
	 * 181–269° use width, and 91–179° and 271–359° use |sin|·height.
	 */
	float getInverseLabelOffset(int angle, float cos, float sin) {
		// In strict layout mode every matching case is applied in turn and the last one wins.
		float offset = 0;
		if (angle == 90 || angle == 270) {
			offset = textHeight / 2;
			if (!XAxis.strictLayoutMode) {
				return offset;
			}
		}
		if (angle == 180 || angle == 0 || angle == 360) {
			if (textWidth > font.getTextWidth(text, fontSize)) {
				offset = font.getTextWidth(text, fontSize) / 2;
				if (!XAxis.strictLayoutMode) {
					return offset;
				}
			}
			offset = textWidth / 2;
			if (!XAxis.strictLayoutMode) {
				return offset;
			}
		}
		if (angle > 0 && angle < 90 || angle > 180 && angle < 270) {
			if (textWidth > font.getTextWidth(text, fontSize)) {
				offset = Math.abs(cos) * font.getTextWidth(text, fontSize);
				if (!XAxis.strictLayoutMode) {
					return offset;
				}
			}
			offset = Math.abs(cos) * textWidth;
			if (!XAxis.strictLayoutMode) {
				return offset;
			}
		}
		if (angle > 90 && angle < 180 || angle > 270 && angle < 360) {
			offset = Math.abs(sin) * this.textHeight;
		}
		return offset;
	}

	/**
	 * A positive width stops later measurement from overwriting it; setting zero makes
	 * measureWidth measure again.
	 */
	void setTextWidth(float f) {
		this.textWidth = f;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	float getTextHeight() {
		return textHeight;
	}

	void setTextHeight(float f) {
		this.textHeight = f;
	}

	/**
	 * AxisLabelList uses this to pad the axis ends by half a label.
	 */
	float getHalfHeight() {
		return textHeight / 2;
	}

	TextLineList getTextLines() {
		return textLines;
	}

	public boolean isVisible() {
		return visible;
	}

	public Font getFont() {
		return this.font;
	}

	public float getFontSize() {
		return this.fontSize;
	}

	public String getText() {
		return this.text;
	}

	public Color getTextColor() {
		return this.textColor;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextColor(Color textColor) {
		this.textColor = textColor;

	}

}
