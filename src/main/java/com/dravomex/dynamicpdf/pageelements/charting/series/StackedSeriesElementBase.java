package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeAxisUtils;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Calendar;

/**
 * The base form of one dimensional element. A StackedElement owns one or more
 * data points.
 */
public abstract class StackedSeriesElementBase extends SeriesElement {

	/** The x axis. */
	private XAxis xAxis;
	
	/** The y axis. */
	private YAxis yAxis;
	
	/** The value format. */
	private String valueFormat;

	/** The default value format. */
	private static String defaultValueFormat = xorDecode(prepareKey(""));

	/**
	 * Initializes a new instance of the StackedSeriesElementBase class.
	 *
	 * @param label The element label.
	 * @param labelColor The label color.
	 * @param legend The legend of the element.
	 */
	StackedSeriesElementBase(String label,
			Color labelColor,
			Legend legend) {
		super(label, labelColor,	legend);
		this.valueFormat = StackedSeriesElementBase.defaultValueFormat;
	}

	/**
	 * XOR decoding function for the stored strings.
	 *
	 * @param key the characters to decode
	 * @return the decoded string
	 */
	private static String xorDecode(char[] key) {
		int limit = key.length;
		int idx = 0;

		do {
			if (idx >= limit)
				break;

			char currChar = key[idx];

			int xorByte = 0;

			int offset = idx % 5;

			switch (offset) {
			case 0:
				xorByte = 81;
				break;
			case 1:
				xorByte = '\f';
				break;
			case 2:
				xorByte = 'T';
				break;
			case 3:
				xorByte = 14;
				break;
			default:
				xorByte = '[';
				break;
			}

			key[idx] = (char) (currChar ^ xorByte);

			idx++;


		} while (limit >idx);

		return new String(key).intern();

	}

	/**
	 * Prepares the characters to be XOR decoded.
	 *
	 * @param key the encoded string
	 * @return the char[]
	 */
	private static char[] prepareKey(String key) {

		char[] processKey = key.toCharArray();

		long processLength = (long) processKey.length;

		if (processLength == 1L) {
			processKey[0] = (char) (processKey[0] ^ 91);
		}
		return processKey;
	}
	
	/**
	 * Compute date step.
	 *
	 * @param dtMax the maximum date
	 * @param dtMin the minimum date
	 * @param dType the date time type
	 * @param dtUtils the date calculator
	 * @return the float
	 */
	private float computeDateStep(Calendar dtMax,
			Calendar dtMin, DateTimeType dType,
			DateTimeAxisUtils dtUtils) {
		if (dType != null) {
			int diff = dtUtils.getCalendarField(dType);
			float sumDiff = (float) dtMax.get(diff) - dtMin.get(diff);
			if (sumDiff >= 10.0F) {
				return dtUtils.getNiceStep(sumDiff);
			}
		}
		return 1.0F;
	}

	/**
	 * Gets the XAxis of the element.
	 *
	 * @return the x axis
	 */
	public XAxis getXAxis() {
		return this.xAxis;
	}

	/**
	 * Gets the YAxis of the element.
	 *
	 * @return the y axis
	 */
	public YAxis getYAxis() {
		return this.yAxis;
	}

	/**
	 * Computes the position of the date along the XAxis, in axis interval units.
	 *
	 * @param date the date
	 * @return the int
	 */
	public int computeXPosition(Calendar date) {
		// a non-zero flag takes the alternate paths through the checks below
		int flag = XYSeries.branchFlag;
		DateTimeAxisUtils dtUtils = ((DateTimeXAxis) this.xAxis).getDateCalculator();
		XAxis axis = this.xAxis;
		int xPos;
		int min = 0;
		int minFieldValue = 0;
		DateTimeType dType;

		positions: {
			if (axis instanceof DateTimeXAxis && ((DateTimeXAxis) axis).getMin() != null) {
				DateTimeXAxis x = (DateTimeXAxis) this.xAxis;
				int fieldIndex = dtUtils.getFieldIndex(x.getDateTimeType(), x.getLabelFormat());
				dType = null;
				if (fieldIndex != -1) {
					if (date.get(fieldIndex) == x.getMin().get(fieldIndex)) {
						xPos = dtUtils.getFieldValue(x.getDateTimeType(), date,
								x.getLabelFormat());
						int minValue = dtUtils.getFieldValue(x.getDateTimeType(), x.getMin(),
								x.getLabelFormat());
						if (flag == 0) {
							min = minValue;
							break positions;
						}
					}
					xPos = (int) dtUtils.getDifferenceInUnits(date, x.getMin(),
							x.getDateTimeType());
					if (flag == 0) {
						break positions;
					}
				}
				int dateValue = dtUtils.getFieldValue(x.getDateTimeType(), date,
						x.getLabelFormat());
				minFieldValue = dtUtils.getFieldValue(x.getDateTimeType(), x.getMin(),
						x.getLabelFormat());
				min = dateValue;
				if (flag == 0) {
					xPos = dateValue;
					min = minFieldValue;
					break positions;
				}
			}
			dType = dtUtils.getSpanType(this.getMaxDate(), this.getMinDate());
			if (dType != null) {
				int field = dtUtils.getCalendarField(dType);
				xPos = date.get(field);
				min = this.getMinDate().get(field);
			} else {
				xPos = min;
				min = minFieldValue;
			}
		}

		if (xPos < min) {
			int difference;
			float step;
			if (this.xAxis.getInterval() > 0.0F) {
				difference = (int) dtUtils.getDifferenceInUnits(date, this.getMinDate(), dType);
				step = this.xAxis.getInterval();
			} else if (((DateTimeXAxis) this.xAxis).getMax() != null
					&& ((DateTimeXAxis) this.xAxis).getMin() != null) {
				difference = (int) dtUtils.getDifferenceInUnits(date, this.getMinDate(), dType);
				step = computeDateStep(((DateTimeXAxis) this.xAxis).getMax(),
						((DateTimeXAxis) this.xAxis).getMin(), dType, dtUtils);
			} else {
				DateTimeType spanType = dtUtils.getSpanType(this.getMaxDate(), this.getMinDate());
				difference = (int) dtUtils.getDifferenceInUnits(date, this.getMinDate(), spanType);
				step = computeDateStep(this.getMaxDate(), this.getMinDate(), spanType, dtUtils);
			}
			return difference / (int) step;
		}

		int position;
		if (this.xAxis.getInterval() > 0.0F) {
			position = (xPos - min) / (int) this.xAxis.getInterval();
			if (flag == 0) {
				return position;
			}
		}
		if (((DateTimeXAxis) this.xAxis).getMax() != null
				&& ((DateTimeXAxis) this.xAxis).getMin() != null) {
			DateTimeType axisType;
			if (((DateTimeXAxis) this.xAxis).getDateTimeType() != null) {
				axisType = ((DateTimeXAxis) this.xAxis).getDateTimeType();
				if (flag != 0) {
					axisType = dtUtils.getSpanType(((DateTimeXAxis) this.xAxis).getMax(),
							((DateTimeXAxis) this.xAxis).getMin());
				}
			} else {
				axisType = dtUtils.getSpanType(((DateTimeXAxis) this.xAxis).getMax(),
						((DateTimeXAxis) this.xAxis).getMin());
			}
			position = (xPos - min)
					/ (int) computeDateStep(((DateTimeXAxis) this.xAxis).getMax(),
							((DateTimeXAxis) this.xAxis).getMin(), axisType, dtUtils);
			if (flag == 0) {
				return position;
			}
		}
		DateTimeType spanType = dtUtils.getSpanType(this.getMaxDate(), this.getMinDate());
		position = (xPos - min) / (int) computeDateStep(this.getMaxDate(), this.getMinDate(),
				spanType, dtUtils);
		return position;
	}

	/**
	 * Computes the position of the date along the YAxis, in axis interval units.
	 *
	 * @param date the date
	 * @return the int
	 */
	public int computeYPosition(Calendar date) {
		// a non-zero flag takes the alternate paths through the checks below
		int flag = XYSeries.branchFlag;
		DateTimeAxisUtils dtUtils = ((DateTimeYAxis) this.yAxis).getDateCalculator();
		YAxis axis = this.yAxis;
		int yPos;
		int min = 0;
		int minFieldValue = 0;
		DateTimeType dType;

		positions: {
			if (axis instanceof DateTimeYAxis && ((DateTimeYAxis) axis).getMin() != null) {
				DateTimeYAxis y = (DateTimeYAxis) this.yAxis;
				int fieldIndex = dtUtils.getFieldIndex(y.getDateTimeType(), y.getLabelFormat());
				dType = null;
				if (fieldIndex != -1) {
					if (date.get(fieldIndex) == y.getMin().get(fieldIndex)) {
						yPos = dtUtils.getFieldValue(y.getDateTimeType(), date,
								y.getLabelFormat());
						int minValue = dtUtils.getFieldValue(y.getDateTimeType(), y.getMin(),
								y.getLabelFormat());
						if (flag == 0) {
							min = minValue;
							break positions;
						}
					}
					yPos = (int) dtUtils.getDifferenceInUnits(date, y.getMin(),
							y.getDateTimeType());
					if (flag == 0) {
						break positions;
					}
				}
				int dateValue = dtUtils.getFieldValue(y.getDateTimeType(), date,
						y.getLabelFormat());
				minFieldValue = dtUtils.getFieldValue(y.getDateTimeType(), y.getMin(),
						y.getLabelFormat());
				min = dateValue;
				if (flag == 0) {
					yPos = dateValue;
					min = minFieldValue;
					break positions;
				}
			}
			dType = dtUtils.getSpanType(this.getMaxDate(), this.getMinDate());
			if (dType != null) {
				int field = dtUtils.getCalendarField(dType);
				yPos = date.get(field);
				min = this.getMinDate().get(field);
			} else {
				yPos = min;
				min = minFieldValue;
			}
		}

		if (yPos < min) {
			int difference;
			float step;
			if (this.yAxis.getInterval() > 0.0F) {
				difference = (int) dtUtils.getDifferenceInUnits(date, this.getMinDate(), dType);
				step = this.yAxis.getInterval();
			} else if (((DateTimeYAxis) this.yAxis).getMax() != null
					&& ((DateTimeYAxis) this.yAxis).getMin() != null) {
				difference = (int) dtUtils.getDifferenceInUnits(date, this.getMinDate(), dType);
				step = computeDateStep(((DateTimeYAxis) this.yAxis).getMax(),
						((DateTimeYAxis) this.yAxis).getMin(), dType, dtUtils);
			} else {
				DateTimeType spanType = dtUtils.getSpanType(this.getMaxDate(), this.getMinDate());
				difference = (int) dtUtils.getDifferenceInUnits(date, this.getMinDate(), spanType);
				step = computeDateStep(this.getMaxDate(), this.getMinDate(), spanType, dtUtils);
			}
			return difference / (int) step;
		}

		int position;
		if (this.yAxis.getInterval() > 0.0F) {
			position = (yPos - min) / (int) this.yAxis.getInterval();
			if (flag == 0) {
				return position;
			}
		}
		if (((DateTimeYAxis) this.yAxis).getMax() != null
				&& ((DateTimeYAxis) this.yAxis).getMin() != null) {
			DateTimeType axisType;
			if (((DateTimeYAxis) this.yAxis).getDateTimeType() != null) {
				axisType = ((DateTimeYAxis) this.yAxis).getDateTimeType();
				if (flag != 0) {
					axisType = dtUtils.getSpanType(((DateTimeYAxis) this.yAxis).getMax(),
							((DateTimeYAxis) this.yAxis).getMin());
				}
			} else {
				axisType = dtUtils.getSpanType(((DateTimeYAxis) this.yAxis).getMax(),
						((DateTimeYAxis) this.yAxis).getMin());
			}
			position = (yPos - min)
					/ (int) computeDateStep(((DateTimeYAxis) this.yAxis).getMax(),
							((DateTimeYAxis) this.yAxis).getMin(), axisType, dtUtils);
			if (flag == 0) {
				return position;
			}
		}
		DateTimeType spanType = dtUtils.getSpanType(this.getMaxDate(), this.getMinDate());
		position = (yPos - min) / (int) computeDateStep(this.getMaxDate(), this.getMinDate(),
				spanType, dtUtils);
		return position;
	}

	/**
	 * Applies the max value to the element. Does nothing by default.
	 *
	 * @param value the value
	 */
	public void applyMaxValue(float value) {

	}

	/**
	 * Applies the min value to the element. Does nothing by default.
	 *
	 * @param value the value
	 */
	public void applyMinValue(float value) {

	}

	/**
	 * Applies the min date to the element. Does nothing by default.
	 *
	 * @param date the date
	 */
	public void applyMinDate(Calendar date) {

	}

	/**
	 * Applies the max date to the element. Does nothing by default.
	 *
	 * @param date the date
	 */
	public void applyMaxDate(Calendar date) {

	}

	/**
	 * Gets the max date of the element.
	 *
	 * @return the max date
	 */
	public Calendar getMaxDate() {
		return null;
	}

	/**
	 * Gets the min date of the element.
	 *
	 * @return the min date
	 */
	public Calendar getMinDate() {
		return null;
	}

	/**
	 * Gets the maximum position of the element.
	 *
	 * @return the max position
	 */
	public float getMaxPosition() {
		return Integer.MIN_VALUE;
	}

	/**
	 * Gets the minimum position of the element.
	 *
	 * @return the min position
	 */
	public float getMinPosition() {
		return Integer.MAX_VALUE;
	}

	/**
	 * Sets the XAxis of the element.
	 *
	 * @param xAxis the new x axis
	 */
	void setXAxis(XAxis xAxis) {
		this.xAxis = xAxis;
	}

	/**
	 * Sets the YAxis of the element.
	 *
	 * @param yAxis the new y axis
	 */
	void setYAxis(YAxis yAxis) {
		this.yAxis = yAxis;
	}

	/**
	 * Gets the format for data labels for the series.
	 *
	 * @return the value format
	 */
	public String getValueFormat() {
		return valueFormat;
	}

	/**
	 * Sets the format for data labels for the series.
	 *
	 * @param value the new value format
	 */
	public void setValueFormat(String value) {
		valueFormat = value;
	}
}
