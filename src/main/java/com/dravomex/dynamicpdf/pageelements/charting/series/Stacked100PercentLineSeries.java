/*
 * Base for 100-percent stacked line series, which computes per-position totals of absolute values
 * and hands them with the full element list to each element for drawing and labelling. Value lists
 * are recalculated before their values are counted. The min, max and percentage methods walk the
 * elements in order as running stacks to set the series' range.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

public abstract class Stacked100PercentLineSeries extends Stacked100PercentSeries {

	Stacked100PercentLineSeries(XAxis xaxis, YAxis yaxis) {
		super(xaxis, yaxis);
		super.setDrawBehindAxis(false);
	}

	@Override
	public void draw(PageWriter pw) {

		// Finds the largest value count among elements; only non-empty lists are calculated and
		// prepared before their count is read.
		int maxValues = 0;
		for (int i = 0; i < getElements().size(); i++) {
			Stacked100PercentLineSeriesElement element = 
					(Stacked100PercentLineSeriesElement) getElements().get(i);

			if (element.getValueList().size() > 0) {
				element.getValueList().calculate();
				element.getValueList().prepareForDrawing();
			}

			if (element.getValueList().getValueCount() > maxValues) {
				maxValues = element.getValueList().getValueCount();
			}
		}

		float[] sumValues = computeStackedValues(maxValues);

		for (int i = 0; i < getElements().size(); i++) {
			if (i != 0) {
				((Stacked100PercentLineSeriesElement) getElements().get(i)).draw(pw, sumValues, i, getElements());
				continue;
			}
			((Stacked100PercentLineSeriesElement) getElements().get(i)).draw(pw, sumValues, i, getElements());
		}
	}

	/**
	 * Returns, for each position below maxCount, the sum of the absolute values all elements hold
	 * there. Example: values 2, -3 and 1 at one position give 6.
	 */
	public float[] computeStackedValues(int maxCount) {
		float[] sumValues = new float[maxCount];
		for (int i = 0; i < sumValues.length; i++) {
			float sum = 0;
			for (int j = 0; j < getElements().size(); j++) {
				Stacked100PercentLineSeriesElement el = (Stacked100PercentLineSeriesElement) getElements().get(j);
				if (el.getValueList().getValue(i) < 0) {
					sum += el.getValueList().getValue(i) * -1;
				} else {
					sum += el.getValueList().getValue(i);
				}
			}
			sumValues[i] = sum;
		}
		return sumValues;
	}

	@Override
	public void drawLabels(PageWriter pw) {

		// Unlike draw, this pass does not call calculate before reading counts.
		int maxValues = 0;
		for (int i = 0; i < getElements().size(); i++) {
			Stacked100PercentLineSeriesElement element = 
					(Stacked100PercentLineSeriesElement) getElements().get(i);

					if (element.getValueList().getValueCount() > maxValues) {

						maxValues = element.getValueList().getValueCount();
					}
		}

		float[] sumValues = computeStackedValues(maxValues);

		for (int i = 0; i < getElements().size(); i++) {
			Stacked100PercentLineSeriesElement element = 
					(Stacked100PercentLineSeriesElement) getElements().get(i);

					// Null elements and empty value lists get no labels.
					if (element != null && element.getValueList().size() > 0) {
						element.drawLabels(pw, sumValues);
					}
		}
	}

	/**
	 * Returns the largest value count among line elements as a float, recalculating each value
	 * list first; elements of other types are skipped.
	 */
	@Override
	public float getMaxStackedValue() {
		float max = 0.0f;

		for (int i = 0; i < getElements().size(); i++) {
			if (getElements().get(i) instanceof Stacked100PercentLineSeriesElement) {
				((Stacked100PercentLineSeriesElement) getElements().get(i)).getValueList().calculate();

				if (max < ((Stacked100PercentLineSeriesElement) getElements().get(i)).getValueList().getValueCount()) {
					max = ((Stacked100PercentLineSeriesElement) getElements().get(i)).getValueList().getValueCount();
				}
			}
		}

		return max;
	}

	@Override
	public void calculateStackedMin() {
		// Within a position the running total follows list order, and the lowest point it reaches,
		// never above zero, is kept. Example: 3, -5, 1 runs 3, -2, -1, giving -2; the smallest
		// across positions becomes the minimum.
		int maxValues = getMaxCount();

		float[] sumValues = new float[maxValues];
		for (int i = 0; i < sumValues.length; i++) {
			float sum = 0;
			float min = 0;
			for (int j = 0; j < getElements().size(); j++) {
				Stacked100PercentLineSeriesElement el = (Stacked100PercentLineSeriesElement) getElements().get(j);

				sum += el.getValueList().getValue(i);

				if (sum < min) {
					min = sum;
				}
			}

			sumValues[i] = min;
		}

		if (maxValues > 0) {
			Arrays.sort(sumValues);
			super.setMinimumValue(sumValues[0]);
		}
	}

	@Override
	public void calculateStackedMax() {
		// This mirrors the minimum: it keeps the highest running total per position, never below
		// zero, then the largest over positions. Example: 3, -5, 1 gives 3.
		int maxValues = getMaxCount();

		float[] sumValues = new float[maxValues];
		for (int i = 0; i < sumValues.length; i++) {
			float sum = 0;
			float max = 0;
			for (int j = 0; j < getElements().size(); j++) {
				Stacked100PercentLineSeriesElement el = (Stacked100PercentLineSeriesElement) getElements().get(j);

				sum += el.getValueList().getValue(i);

				if (sum > max) {
					max = sum;
				}
			}

			sumValues[i] = max;
		}

		if (maxValues > 0) {
			Arrays.sort(sumValues);
			super.setMaximumValue(sumValues[maxValues - 1]);
		}
	}

	@Override
	public void calculatePercentages() {
		int maxValues = getMaxCount();

		float min = 0, max = 0;
		float[] negatives = new float[maxValues];
		float[] positives = new float[maxValues];
		// sum and max end as the position's absolute total and min as its negative total; their
		// ratio as a percent can only lower the minimum. Example: 2, -1, -1 give -2/4*100 = -50.
		for (int i = 0; i < maxValues; i++) {
			float sum = 0;
			max = min = 0;
			for (int j = 0; j < getElements().size(); j++) {
				Stacked100PercentLineSeriesElement el = (Stacked100PercentLineSeriesElement) getElements().get(j);

				if (el.getValueList().getValue(i) < 0) {
					sum += el.getValueList().getValue(i) * -1;
					min += el.getValueList().getValue(i);
				} else {
					sum += el.getValueList().getValue(i);
				}

				if (sum > max) {
					max = sum;
				}
			}
			negatives[i] = min;
			positives[i] = max;

			if ((negatives[i] / positives[i] * 100) < super.getMinimumValue()) {
				super.setMinimumValue(negatives[i] / positives[i] * 100);
			}
		}
	}

	/**
	 * Calculates each non-empty value list and returns the largest value count, which sizes the
	 * arrays of the three range methods.
	 */
	public int getMaxCount() {
		int maxValues = 0;
		for (int i = 0; i < getElements().size(); i++) {
			Stacked100PercentLineSeriesElement element = 
					(Stacked100PercentLineSeriesElement) getElements().get(i);

			if (element.getValueList().size() > 0) {
				element.getValueList().calculate();
			}

			if (element.getValueList().getValueCount() > maxValues) {
				maxValues = element.getValueList().getValueCount();
			}
		}
		return maxValues;
	}

}
