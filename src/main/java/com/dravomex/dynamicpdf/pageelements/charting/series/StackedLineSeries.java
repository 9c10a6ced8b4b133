package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * Implements shared behavior for stacked line series.
 */
public abstract class StackedLineSeries extends StackedSeries {

	/**
	 * Initializes a new instance of the StackedLineSeries class.
	 *
	 * @param xAxis The XAxis of the series.
	 * @param yAxis The YAxis of the series.
	 */
	StackedLineSeries(XAxis xAxis, YAxis yAxis) {
		super(xAxis, yAxis, false);
		super.setDrawBehindAxis(false);
	}

	/**
	 * Draws the stacked line series to the page.
	 *
	 * @param pageWriter The PageWriter to which to draw the stacked line series.
	 */
	@Override
	public void draw(PageWriter pageWriter) {
		// a non-zero flag makes every loop run its body at least once and skips the early continues
		int flag = XYSeries.branchFlag;
		int index = 0;
		int a = 0;
		int endValue = 0;
		if (flag != 0 || a < getElements().size()) {
			do {
				StackedLineSeriesElement s = (StackedLineSeriesElement) getElements()
						.get(a);
				if (s.getValues().size() > 0) {
					s.getValues().calculatePositions();
					s.getValues().arrangeValues();
				}
				if (s.getValues().getPositionCount() > endValue) {
					endValue = s.getValues().getPositionCount();
				}
			} while (++a < getElements().size());
		}

		float[] maxVals = this.computeStackTotals(endValue);

		if (flag != 0 || index < getElements().size()) {
			do {
				if (index != 0) {
					((StackedLineSeriesElement) getElements().get(index)).draw(pageWriter,
							maxVals, index, getElements());
					if (flag == 0) {
						continue;
					}
				}
				((StackedLineSeriesElement) getElements().get(index)).draw(pageWriter,
						maxVals, index, getElements());
			} while (++index < getElements().size());
		}
	}

	/**
	 * Computes, for every position, the sum of the absolute values of all elements.
	 *
	 * @param valueCount the number of positions
	 * @return the totals per position
	 */
	float[] computeStackTotals(int valueCount) {
		int flag = XYSeries.branchFlag;
		float values[] = new float[valueCount];
		int i = 0;
		if (flag != 0 || i < valueCount) {
			do {
				float value = 0;
				int j = 0;
				if (flag != 0 || j < getElements().size()) {
					do {
						StackedLineSeriesElement s = (StackedLineSeriesElement) getElements()
								.get(j);
						float part;
						if (s.getValues().getValue(i) < 0.0F) {
							part = s.getValues().getValue(i) * -1.0F;
							if (flag != 0) {
								part = s.getValues().getValue(i);
							}
						} else {
							part = s.getValues().getValue(i);
						}
						value += part;
					} while (++j < getElements().size());
				}
				values[i] = value;
			} while (++i < valueCount);
		}
		return values;
	}

	/**
	 * Draws the values for the stacked line series to the page.
	 *
	 * @param pageWriter The PageWriter to which to draw the stacked line series.
	 */
	@Override
	public void drawValues(PageWriter pageWriter) {
		int flag = XYSeries.branchFlag;
		int index = 0;
		int i = 0;
		int valueCount = 0;
		if (flag != 0 || i < getElements().size()) {
			do {
				StackedLineSeriesElement s = (StackedLineSeriesElement) getElements().get(i);
				if (s.getValues().getPositionCount() > valueCount) {
					valueCount = s.getValues().getPositionCount();
				}
			} while (++i < getElements().size());
		}
		float[] stackTotal = this.computeStackTotals(valueCount);

		if (flag != 0 || index < getElements().size()) {
			do {
				StackedLineSeriesElement s = (StackedLineSeriesElement) getElements().get(index);
				if (s != null && s.getValues().size() > 0) {
					s.drawValues(pageWriter, stackTotal);
				}
			} while (++index < getElements().size());
		}
	}

	/**
	 * Gets the largest position count of the line elements in the series.
	 *
	 * @return the float
	 */
	@Override
	public float getMaxPosition() {
		int flag = XYSeries.branchFlag;
		float maxTotal = 0;
		int b = 0;
		if (flag != 0 || b < getElements().size()) {
			do {
				if (getElements().get(b) instanceof StackedLineSeriesElement) {
					((StackedLineSeriesElement) getElements()
							.get(b)).getValues().calculatePositions();
					if (maxTotal < ((StackedLineSeriesElement) getElements()
							.get(b)).getValues().getPositionCount()) {
						maxTotal = ((StackedLineSeriesElement) getElements()
								.get(b)).getValues().getPositionCount();
					}
				}
			} while (++b < getElements().size());
		}
		return maxTotal;
	}

	/**
	 * Calculates the stacked minimum.
	 */
	@Override
	public void calculateStackedMin() {
		int flag = XYSeries.branchFlag;
		int elemtCount = getMaxElementCount();
		float[] stackTotal = new float[elemtCount];
		int stackTotalCounter = 0;
		if (flag != 0 || stackTotalCounter < elemtCount) {
			do {
				// lowest running total reached while stacking the elements
				float stackTmp = 0f;
				float stackVal = 0f;
				int stackElementCount = 0;
				if (flag != 0 || stackElementCount < getElements().size()) {
					do {
						StackedLineSeriesElement stackedLineElement = (StackedLineSeriesElement) getElements()
								.get(stackElementCount);
						stackVal = stackVal + stackedLineElement.getValues().getValue(
								stackTotalCounter);
						if (stackVal < stackTmp) {
							stackTmp = stackVal;
						}
					} while (++stackElementCount < getElements().size());
				}
				stackTotal[stackTotalCounter] = stackTmp;
			} while (++stackTotalCounter < elemtCount);
		}
		if (elemtCount > 0) {
			Arrays.sort(stackTotal);
			super.setMinValue(stackTotal[0]);
		}
	}

	/**
	 * Calculates the stacked maximum.
	 */
	@Override
	public void calculateStackedMax() {
		int flag = XYSeries.branchFlag;
		int valueCount = getMaxElementCount();
		float[] stackedTotal = new float[valueCount];
		int total = 0;
		if (flag != 0 || total < valueCount) {
			do {
				// highest running total reached while stacking the elements
				float topVal = 0f;
				float top = 0f;
				int count = 0;
				if (flag != 0 || count < getElements().size()) {
					do {
						StackedLineSeriesElement d = (StackedLineSeriesElement) getElements()
								.get(count);
						top = top + d.getValues().getValue(total);
						if (top > topVal) {
							topVal = top;
						}
					} while (++count < getElements().size());
				}
				stackedTotal[total] = topVal;
			} while (++total < valueCount);
		}
		if (valueCount > 0) {
			Arrays.sort(stackedTotal);
			super.setMaxValue(stackedTotal[stackedTotal.length - 1]);
		}
	}

	/**
	 * Gets the largest position count of the elements in the series.
	 *
	 * @return the int
	 */
	int getMaxElementCount() {
		int flag = XYSeries.branchFlag;
		int valueCount = 0;
		int j = 0;
		if (flag != 0 || j < getElements().size()) {
			do {
				StackedLineSeriesElement s = (StackedLineSeriesElement) getElements().get(j);
				if (s.getValues().size() > 0) {
					s.getValues().calculatePositions();
				}
				if (s.getValues().getPositionCount() > valueCount) {
					valueCount = s.getValues().getPositionCount();
				}
			} while (++j < getElements().size());
		}
		return valueCount;
	}
}
