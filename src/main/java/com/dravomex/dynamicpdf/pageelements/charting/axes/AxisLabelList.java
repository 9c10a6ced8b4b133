/*
 * Keeps the labels of one axis and maps each label's value to a slot position along that axis for
 * layout. getLabelPosition computes (value − axis minimum) / axis interval, and getTextForValue
 * and measureLabels build on it. getLabelValue and getRawLabelValue read a label's raw value by
 * its concrete type, and getOriginOffset and getMinOffset use that value to find the labels
 * sitting at the axis maximum and minimum. Most of these read the axis range, so setAxis is needed
 * first. Labels that cannot be placed, or are of an unhandled type, yield Float.MIN_VALUE, which
 * callers check for. Size limits flow from the list into each label through measureLabels and
 * setWidth.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;

import java.util.ArrayList;

/**
 * Represents AxisLabelList
 *
 */
public abstract class AxisLabelList
{
	/**
	 * Untyped list of AxisLabel; null until addLabel or setLabels, and size() treats null as
	 * empty.
	 */
	private ArrayList labels;
	/**
	 * When true, DateTimeXAxis replaces these labels with generated ones.
	 */
	private boolean autoLabels = true;
	private Font font;
	private float fontSize;
	/**
	 * A positive value here or in maxLabelWidth is forced onto every label by measureLabels,
	 * overriding measurement.
	 */
	private float maxLabelHeight;
	private float maxLabelWidth;
	private Color textColor;
	private boolean visible = true;
	private boolean wrapText = true;
	/**
	 * Pushed onto the labels present when setWidth is called; labels added later keep their own
	 * width.
	 */
	private float width;
	private Axis axis;

	AxisLabelList() {
	}
	
	Axis getAxis ()
	{
		return axis;
	}

	/**
	 * An index at or above size() gives null; a negative index reaches ArrayList.get and throws.
	 */
	public AxisLabel getLabel(int index) {

		if (index < size()) {

			return (AxisLabel) labels.get(index);
		} else {
			return null;
		}

	}
	
	public void setAxis (Axis axis)
	{
		this.axis = axis;
	}

	/**
	 * The list is created on the first add.
	 */
	void addLabel(AxisLabel xAxisLabel) {
		if (labels != null) {
			labels.add(xAxisLabel);
			if (!XAxis.strictLayoutMode) {
				return;
			}
		}
		labels = new ArrayList();
		labels.add(xAxisLabel);

	}

	public void setLabels(ArrayList labels) {
		this.labels = labels;
	}

	/**
	 * Reads getValue for indexed, numeric and percentage labels and getNumericValue for date-time
	 * labels; any other type yields Float.MIN_VALUE.
	 */
	float getLabelValue (AxisLabel label )
	{
		float value = Float.MIN_VALUE;

		if (label instanceof IndexedXAxisLabel) {
			value = ((IndexedXAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof IndexedYAxisLabel) {
			value = ((IndexedYAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof DateTimeXAxisLabel) {
			value = ((DateTimeXAxisLabel) label).getNumericValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof DateTimeYAxisLabel) {
			value = ((DateTimeYAxisLabel) label).getNumericValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof NumericXAxisLabel) {
			value = ((NumericXAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof NumericYAxisLabel) {
			value = ((NumericYAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof PercentageXAxisLabel) {
			value = ((PercentageXAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof PercentageYAxisLabel) {
			value = ((PercentageYAxisLabel) label).getValue();
		}
		return value;
	}

	/**
	 * Returns the trimmed text of the first label whose position, truncated to int, equals the
	 * slot, or an empty string. With axis minimum 0 and interval 5, a label of value 10 sits at 2.
	 */
	public String getTextForValue(int hLabelPosition) {
		for (int i = 0; i < size(); i++) {

			AxisLabel xAxisLabel = (AxisLabel) labels.get(i);
			float hPosition = getLabelPosition(xAxisLabel);

			// The sentinel check matters because (int) Float.MIN_VALUE is 0 and would otherwise
			// match slot 0.
			if (hPosition != Float.MIN_VALUE && hLabelPosition == (int) hPosition) {
				return xAxisLabel.getText().trim();
			}
		}
		return "";

	}

	public ArrayList getLabels() {
		return labels;
	}

	/**
	 * Scans from the last label for one whose value equals the axis maximum and returns its half
	 * height. It returns 0 when the list is empty or the axis has a nonzero offset.
	 */
	float getOriginOffset() {
		float labelHalfHt = 0;
		if (size() != 0 && this.axis.getOffset() == 0) {
			for (int i = size() - 1; i >= 0; i--) {
				AxisLabel xAxisLabel = (AxisLabel) labels.get(i);
				float value = getRawLabelValue(xAxisLabel);
				if (value == this.axis.getMaximumValue()) {
					labelHalfHt = xAxisLabel.getHalfHeight();
					if (!XAxis.strictLayoutMode) break;
				}
			}
		}
		return labelHalfHt;
	}

	/**
	 * Copies the list limits onto each label first, so forced sizes win. Only when either limit is
	 * unset are placed labels measured, keeping the widest. With widths 30 and 45 it returns 45;
	 * with maxLabelWidth 40 it returns 40.
	 */
	float measureLabels(int labelAngle) {
		float labelWidth = 0;

		for (int i = 0; i < size(); i++) {
			AxisLabel xAxisLabel = (AxisLabel) labels.get(i);
			xAxisLabel.setTextWidth(maxLabelWidth);
			xAxisLabel.setTextHeight(maxLabelHeight);
			if (maxLabelWidth <= 0 || maxLabelHeight <= 0) {
				float val = getLabelPosition(xAxisLabel);
				// The second measureWidth call normally returns the width the first call cached,
				// so the text is measured once.
				if (val != Float.MIN_VALUE && labelWidth < xAxisLabel.measureWidth()) {
					labelWidth = xAxisLabel.measureWidth();
				}
			}
		}
		if (maxLabelWidth > 0) {
			labelWidth = maxLabelWidth;
		}
		return labelWidth;
	}

	float getRawLabelValue (AxisLabel label )
	{
		float value = Float.MIN_VALUE;

		if (label instanceof IndexedXAxisLabel) {
			value = ((IndexedXAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof IndexedYAxisLabel) {
			value = ((IndexedYAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof DateTimeXAxisLabel) {
			value = ((DateTimeXAxisLabel) label).getNumericValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof DateTimeYAxisLabel) {
			value = ((DateTimeYAxisLabel) label).getNumericValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof NumericXAxisLabel) {
			value = ((NumericXAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof NumericYAxisLabel) {
			value = ((NumericYAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof PercentageXAxisLabel) {
			value = ((PercentageXAxisLabel) label).getValue();
			if (!XAxis.strictLayoutMode) {
				return value;
			}
		}
		if (label instanceof PercentageYAxisLabel) {
			value = ((PercentageYAxisLabel) label).getValue();
		}
		return value;
	}
	
	
	/**
	 * Counterpart of getOriginOffset for the axis minimum, scanning from the first label.
	 */
	float getMinOffset() {
		float labelHalfHt = 0;

		if (size() != 0 && this.axis.getOffset() == 0) {
			for (int i = 0; i < size(); i++) {
				AxisLabel xAxisLabel = (AxisLabel) labels.get(i);
				float value = getLabelValue(xAxisLabel);
				if (value == this.axis.getMinimumValue()) {
					labelHalfHt = xAxisLabel.getHalfHeight();
					if (!XAxis.strictLayoutMode) break;
				}
			}
		}
		return labelHalfHt;
	}

	

	/**
	 * Y-label cases sit in the labeled block, and a break leaves it for the X checks, which a Y
	 * label never matches. Indexed and date-time positions are truncated to int, while numeric and
	 * percentage positions keep the fraction. With minimum 10 and interval 5, value 22 gives 2 for
	 * an indexed label but 2.4 for a numeric one.
	 */
	float getLabelPosition (AxisLabel label)
	{
		float horizontalLabelPosition = Float.MIN_VALUE;
		yLabels: {
			if (label instanceof IndexedYAxisLabel) {
				float value = ((IndexedYAxisLabel) label).getValue();
				if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()) {
					horizontalLabelPosition = (int) ((value - this.axis.getMinimumValue()) / this.axis.getIntervalValue());
					if (!XAxis.strictLayoutMode) {
						break yLabels;
					}
				} else {
					break yLabels;
				}
			}
			if (label instanceof DateTimeYAxisLabel) {
				float value = ((DateTimeYAxisLabel) label).getNumericValue();
				if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()) {
					horizontalLabelPosition = (int) ((value - this.axis.getMinimumValue()) / this.axis.getIntervalValue());
					if (!XAxis.strictLayoutMode) {
						break yLabels;
					}
				} else {
					break yLabels;
				}
			}
			if (label instanceof NumericYAxisLabel) {
				float value = ((NumericYAxisLabel) label).getValue();
				// The Float.compare term also admits a value that Float.compare reports equal to
				// the maximum, such as both being NaN, where <= is false.
				if ((value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()) || Float.compare(value, this.axis.getMaximumValue()) == 0) {
					horizontalLabelPosition = ((value - this.axis.getMinimumValue()) / this.axis.getIntervalValue());
					if (!XAxis.strictLayoutMode) {
						break yLabels;
					}
				} else {
					break yLabels;
				}
			}
			if (label instanceof PercentageYAxisLabel) {
				float value = ((PercentageYAxisLabel) label).getValue();
				if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()) {
					horizontalLabelPosition = ((value - this.axis.getMinimumValue()) / this.axis.getIntervalValue());
				}
			}
		}
		
		if (label instanceof IndexedXAxisLabel) {
			float value = ((IndexedXAxisLabel) label).getValue();
			if (this.axis != null && value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()) {
				horizontalLabelPosition = (int) ((value - this.axis.getMinimumValue()) / this.axis.getIntervalValue());
				if (!XAxis.strictLayoutMode) {
					return horizontalLabelPosition;
				}
			} else {
				return horizontalLabelPosition;
			}
		}
		if (label instanceof DateTimeXAxisLabel) {
			float value = ((DateTimeXAxisLabel) label).getNumericValue();
			if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()) {
				horizontalLabelPosition = (int) ((value - this.axis.getMinimumValue()) / this.axis.getIntervalValue());
				if (!XAxis.strictLayoutMode) {
					return horizontalLabelPosition;
				}
			} else {
				return horizontalLabelPosition;
			}
		}
		if (label instanceof NumericXAxisLabel) {
			float value = ((NumericXAxisLabel) label).getValue();
			if ((value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()) || Float.compare(value, this.axis.getMaximumValue()) == 0) {
				horizontalLabelPosition = ((value - this.axis.getMinimumValue()) / this.axis.getIntervalValue());
				if (!XAxis.strictLayoutMode) {
					return horizontalLabelPosition;
				}
			} else {
				return horizontalLabelPosition;
			}
		}
		if (label instanceof PercentageXAxisLabel) {
			float value = ((PercentageXAxisLabel) label).getValue();
			if (value >= this.axis.getMinimumValue() && value <= this.axis.getMaximumValue()) {
				horizontalLabelPosition = ((value - this.axis.getMinimumValue()) / this.axis.getIntervalValue());
			}
		}
		return horizontalLabelPosition;
	}

	public boolean getAutoLabels() {
		return autoLabels;
	}

	public Font getFont() {
		return font;
	}

	public float getFontSize() {
		return fontSize;
	}

	public float getMaxLabelHeight() {
		return maxLabelHeight;
	}

	public float getMaxLabelWidth() {
		return maxLabelWidth;
	}

	public Color getTextColor() {
		return textColor;
	}

	public float getWidth() {
		return width;
	}

	public boolean getWrapText() {
		return wrapText;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setAutoLabels(boolean b) {
		autoLabels = b;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	

	public void setMaxLabelHeight(float maxLabelHeight) {
		this.maxLabelHeight = maxLabelHeight;
	}

	public void setMaxLabelWidth(float maxLabelWidth) {
		this.maxLabelWidth = maxLabelWidth;
	}

	public void setTextColor(Color color) {
		textColor = color;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	/**
	 * Besides storing the width, this forces it on every current label, which stops their width
	 * from being measured.
	 */
	public void setWidth(float width) {
		this.width = width;
		if (size() > 0) {
			for (int i = 0; i < size(); i++) {
				AxisLabel xAxisLabel = (AxisLabel) labels.get(i);
				xAxisLabel.setTextWidth(width);
			}
		}
	}

	public void setWrapText(boolean wrap) {
		this.wrapText = wrap;
	}

	/**
	 * A list that was never created counts as empty.
	 */
	public int size() {
		if (labels != null) {
			return labels.size();
		} else {
			return 0;
		}
	}

}
