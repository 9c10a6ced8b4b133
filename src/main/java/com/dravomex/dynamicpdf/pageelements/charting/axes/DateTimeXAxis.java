/*
 * Lays out a horizontal axis whose values are calendar dates. includeSeries widens minimumDate and
 * maximumDate from each series. calculateRange then applies explicit bounds or label dates and
 * picks a unit, from year down to second, from the span when none is set. configureRange turns
 * both dates into integer counts of that unit, chooses an interval, and numbers or generates the
 * labels. The inherited minimum, maximum and interval therefore hold unit counts, and each label's
 * numeric value is its offset in units from the minimum date. A reversed, zero or unclassifiable
 * span raises GeneratorException.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.pageelements.charting.DateTimeType;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeries;
import com.dravomex.dynamicpdf.pageelements.charting.series.XYSeries;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Represents the DateTimeXAxis
 */
public class DateTimeXAxis extends XAxis {

	/**
	 * Explicit bounds from setMin and setMax. When the two references differ, resolveDateBounds
	 * lets each non-null one replace the data-derived date.
	 */
	private Calendar minBound;
	private Calendar maxBound;
	/**
	 * UNDEFINED lets calculateRange derive the unit from the span.
	 */
	private DateTimeType dateTimeType = DateTimeType.UNDEFINED;
	private DateTimeAxisUtils dateCalculator;

	/**
	 * calculateRange uses entry 2 for a maximum before the minimum, 1 for equal dates and 0 when
	 * no unit can be chosen.
	 */
	private static String[] errorMessages = {
		xorTransformChars(toXorChars("")),
		xorTransformChars(toXorChars("")),
		xorTransformChars(toXorChars(""))
	};

	public DateTimeXAxis() {
		this(0);
	}

	/**
	 * The label list must be a DateTimeXAxisLabelList because later steps cast every label to
	 * DateTimeXAxisLabel.
	 */
	public DateTimeXAxis(float numDays) {
		super(numDays);
		labels = new DateTimeXAxisLabelList();
		dateCalculator = DateTimeAxisUtils.getInstance();
	}

	/**
	 * Reads the chosen unit's field from both dates. When the next larger field differs, the
	 * maximum becomes the minimum plus the unit difference, so counts keep rising across the
	 * boundary. For days from Jan 30 to Feb 2, with a 3-day difference, this gives 30 to 33.
	 */
	private void configureRange() {
		int maxUnits = 0;
		int minUnits = 0;

		if (dateTimeType == DateTimeType.YEAR) {
			maxUnits = maximumDate.get(Calendar.YEAR);
			minUnits = minimumDate.get(Calendar.YEAR);
		}

		if (dateTimeType == DateTimeType.MONTH) {
			maxUnits = maximumDate.get(Calendar.MONTH);
			minUnits = minimumDate.get(Calendar.MONTH);
			if (maximumDate.get(Calendar.YEAR) > minimumDate.get(Calendar.YEAR)) {
				maxUnits = minUnits + (int) (dateCalculator.getDifferenceInUnits(maximumDate, minimumDate, dateTimeType));
			}
		}

		if (dateTimeType == DateTimeType.DAY) {
			maxUnits = maximumDate.get(Calendar.DATE);
			minUnits = minimumDate.get(Calendar.DATE);
			if (maximumDate.get(Calendar.MONTH) != minimumDate.get(Calendar.MONTH)) {
				maxUnits = minUnits + (int) (dateCalculator.getDifferenceInUnits(maximumDate, minimumDate, dateTimeType));
			}
		}

		if (dateTimeType == DateTimeType.HOUR) {
			maxUnits = maximumDate.get(Calendar.HOUR_OF_DAY);
			minUnits = minimumDate.get(Calendar.HOUR_OF_DAY);
			if (maximumDate.get(Calendar.DATE) != minimumDate.get(Calendar.DATE)) {
				maxUnits = minUnits + (int) (dateCalculator.getDifferenceInUnits(maximumDate, minimumDate, dateTimeType));
			}
		}

		if (dateTimeType == DateTimeType.MINUTE) {
			maxUnits = maximumDate.get(Calendar.MINUTE);
			minUnits = minimumDate.get(Calendar.MINUTE);
			if (maximumDate.get(Calendar.HOUR_OF_DAY) != minimumDate.get(Calendar.HOUR_OF_DAY)) {
				maxUnits = minUnits + (int) (dateCalculator.getDifferenceInUnits(maximumDate, minimumDate, dateTimeType));
			}
		}

		if (dateTimeType == DateTimeType.SECOND) {
			maxUnits = maximumDate.get(Calendar.SECOND);
			minUnits = minimumDate.get(Calendar.SECOND);
			if (maximumDate.get(Calendar.MINUTE) != minimumDate.get(Calendar.MINUTE)) {
				maxUnits = minUnits + (int) (dateCalculator.getDifferenceInUnits(maximumDate, minimumDate, dateTimeType));
			}
		}

		// A span of at most 10 units steps by 1, so a span of 8 gives interval 1; larger spans use
		// calculateInterval, which strict mode also applies to small spans.
		if (this.interval == 0) {
			if (maxUnits - minUnits <= 10) {
				this.interval = 1;
				if (XAxis.strictLayoutMode) {
					this.calculateInterval(maxUnits - minUnits);
				}
			} else {
				this.calculateInterval(maxUnits - minUnits);
			}
		}

		maximum = maxUnits;
		minimum = minUnits;

		if (labels.isVisible()) {
			assignLabelPositions();
			DateTimeXAxisLabel label;

			// Steps a copy of the minimum date by interval units until it passes the maximum date,
			// making one label per step. Without a format the text is the unit count. For Jan 30
			// to Feb 2 with interval 1 this gives labels 30, 31, 32 and 33.
			if (labels.getAutoLabels()) {
				DateTimeXAxisLabelList tempLabels = new DateTimeXAxisLabelList();
				Calendar labelDate = (Calendar) minimumDate.clone();
				do {
					// Each label gets its own clone, so later add calls do not move dates already
					// stored.
					label = getLabelFormat() == null ? new DateTimeXAxisLabel(String.valueOf(minUnits), (Calendar) labelDate.clone())
							: new DateTimeXAxisLabel(new SimpleDateFormat(labelListFormat).format(labelDate.getTime()), (Calendar) labelDate.clone());

					if (dateTimeType == DateTimeType.YEAR) {
						labelDate.add(Calendar.YEAR, (int) (interval));
					}

					if (dateTimeType == DateTimeType.MONTH) {
						labelDate.add(Calendar.MONTH, (int) (interval));
					}

					if (dateTimeType == DateTimeType.DAY) {
						labelDate.add(Calendar.DATE, (int) (interval));
					}

					if (dateTimeType == DateTimeType.HOUR) {
						labelDate.add(Calendar.HOUR, (int) (interval));
					}

					if (dateTimeType == DateTimeType.MINUTE) {
						labelDate.add(Calendar.MINUTE, (int) (interval));
					}

					if (dateTimeType == DateTimeType.SECOND) {
						labelDate.add(Calendar.SECOND, (int) (interval));
					}

					tempLabels.add(label);
					label.setNumericValue(minUnits);
					minUnits = minUnits + (int) (interval);
				} while (labelDate.getTimeInMillis() <= maximumDate.getTimeInMillis());

				// After the loop minUnits is one step past the last label, so subtracting the
				// interval makes maximum the last label's value, 33 in the example above.
				maximum = minUnits - interval;
				applyLabels(tempLabels);
				if (!XAxis.strictLayoutMode) {
					return;
				}
			}
			processLabels();
		}
	}

	/**
	 * Explicit bounds take precedence. Otherwise the range widens to cover every label's date,
	 * with a null date first taking the label's own date so before and after have something to
	 * compare.
	 */
	private void resolveDateBounds() {
		if (minBound != maxBound) {
			minimumDate = minBound != null ? minBound : minimumDate;
			maximumDate = maxBound != null ? maxBound : maximumDate;
			if (!XAxis.strictLayoutMode) {
				return;
			}
		}
		for (int i = 0; i < labels.size(); i++) {
			DateTimeXAxisLabel label = (DateTimeXAxisLabel) labels.getLabel(i);

			if (minimumDate == null) {
				minimumDate = label.getValue();
			}

			if (maximumDate == null) {
				maximumDate = label.getValue();
			}

			if (label.getValue().before(minimumDate)) {
				minimumDate = label.getValue();
			}

			if (label.getValue().after(maximumDate)) {
				maximumDate = label.getValue();
			}
		}
	}

	/**
	 * Each label's numeric value is minimum plus its rounded unit difference from minimumDate;
	 * with minimum 30, a label two days later gets 32.
	 */
	private void assignLabelPositions() {
		double val = 0;
		for (int i = 0; i < labels.size(); i++) {
			DateTimeXAxisLabel label = ((DateTimeXAxisLabel) labels.getLabel(i));
			val = dateCalculator.getDifferenceInUnits(label.getValue(), minimumDate, dateTimeType);
			label.setNumericValue((int) Math.round(minimum + val));
		}
	}

	/**
	 * Returns null while the axis is not attached to a plot area.
	 */
	public Calendar getDataMin() {
		if (getPlotArea() != null) {
			return getPlotArea().getSeries().getMinimumDate(this);
		} else {
			return null;
		}
	}

	public Calendar getDataMax() {
		if (getPlotArea() != null) {
			return getPlotArea().getSeries().getMaximumDate(this);
		} else {
			return null;
		}
	}

	public DateTimeAxisUtils getDateCalculator() {
		return dateCalculator;
	}

	@Override
	public void setOffset(float offset) {
		super.setOffset(offset);
	}

	/**
	 * Stacked series propagate their dates first so that their own minimum and maximum are
	 * current. A null series date is skipped unless the axis date is still null.
	 */
	@Override
	public void includeSeries(XYSeries series) {
		if (series instanceof StackedSeries) {
			((StackedSeries) series).propagateMinDates();
			((StackedSeries) series).propagateMaxDates();
		}

		if (minimumDate == null) {
			minimumDate = series.getMinimumDate();
		}

		if (series.getMinimumDate() != null && series.getMinimumDate().before(minimumDate)) {
			minimumDate = series.getMinimumDate();
		}

		if (maximumDate == null) {
			maximumDate = series.getMaximumDate();
		}

		if (series.getMaximumDate() != null && series.getMaximumDate().after(maximumDate)) {
			maximumDate = series.getMaximumDate();
		}
	}

	@Override
	public float getOffset() {
		return super.getOffset();
	}

	/**
	 * With no dates at all, the range defaults to the last four days up to now. Outside strict
	 * mode a successful configureRange returns before the error that follows it.
	 */
	@Override
	public void calculateRange() {
		if (maximumDate == null && minimumDate == null) {
			maximumDate = Calendar.getInstance();
			Calendar minDate = Calendar.getInstance();
			minDate.add(Calendar.DATE, -4);
			minimumDate = minDate;
		}

		resolveDateBounds();

		if (minimumDate != null && maximumDate != null) {
			if (maximumDate.before(minimumDate)) {
				throw new GeneratorException(errorMessages[2]);
			}

			if (maximumDate.equals(minimumDate)) {
				throw new GeneratorException(errorMessages[1]);
			} else {
				if (dateTimeType == DateTimeType.UNDEFINED) {
					dateTimeType = dateCalculator.getSpanType(maximumDate, minimumDate);
				}

				if (dateTimeType != DateTimeType.UNDEFINED) {
					configureRange();
					if (!XAxis.strictLayoutMode) {
						return;
					}
				}
				throw new GeneratorException(errorMessages[0]);
			}
		} else if (interval == 0) {
			if ((maximum - minimum) <= 10) {
				this.interval = 1;
				if (!XAxis.strictLayoutMode) {
					return;
				}
			}
			calculateInterval(maximum - minimum);
		}
	}

	public DateTimeType getDateTimeType() {
		return dateTimeType;
	}

	/**
	 * The stored interval is a float; this rounds it to the nearest whole unit.
	 */
	public int getInterval() {
		return Math.round(super.getIntervalValue());
	}

	public DateTimeXAxisLabelList getLabels() {
		return (DateTimeXAxisLabelList) labels;
	}

	public Calendar getMax() {
		return maxBound;
	}

	public Calendar getMin() {
		return minBound;
	}

	public void setDateTimeType(DateTimeType newDateTimeType) {
		dateTimeType = newDateTimeType;
	}

	public void setInterval(int interval) {
		super.setIntervalValue(interval);
	}

	public void setMax(Calendar newMaxBound) {
		this.maxBound = newMaxBound;
	}

	public void setMin(Calendar newMinBound) {
		this.minBound = newMinBound;
	}

	/**
	 * Only a one-character input is changed, by XOR with a fixed value; longer strings pass
	 * through unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();

		if (chars.length == 1) {
			chars[0] ^= 0x68;
		}

		return chars;
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5, then interns the
	 * result.
	 */
	private static String xorTransformChars(char[] chars) {
		int charsCount = chars.length;

		for (int i = 0; charsCount > i; ++i) {
			int xorConst = 0;
			switch (i%5) {
				case 1:
					xorConst = 'i';
					break;
				case 2:
					xorConst = 's';
					break;
				case 3:
					xorConst = '5';
					break;
				case 4:
					xorConst = 'h';
					break;
				default:
					xorConst = '2';
			}
			chars[i] = (char) (chars[i] ^ xorConst);
		}
		return new String(chars).intern();
	}

}
