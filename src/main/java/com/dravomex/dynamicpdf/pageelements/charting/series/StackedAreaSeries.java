package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * <p>Represents a stacked area series.
 * A stacked area series is an area series in which the y-values of each element are added to the y-values of the previous element.</p>
 */
public abstract class StackedAreaSeries extends StackedSeries {

    /**
     * Array to hold the stack totals
     */
    private float[] stackTotals;

    /**
     * Creates a new StackedAreaSeries.
     */
    StackedAreaSeries(XAxis xaxis, YAxis yaxis) {
        // Every stacked area series is drawn behind the axis; this constructor gives callers no
        // way to change that.
        super(xaxis, yaxis, false);
        super.setDrawBehindAxis(true);
    }

    /**
     * Draw the series to the plot area.
     *
     * @param writer PageWriter object
     */
    @Override
    public void draw(PageWriter writer) {
        // Each non-empty value list is calculated and adjusted before its point count is read.
        // Empty lists are not prepared, but their point count still counts toward the maximum.
        int max = 0;

        for (int i = 0; i < getElements().size(); i++) {
            StackedAreaSeriesElement element = (StackedAreaSeriesElement)getElements().get(i);
            if(element.getValueList().size() > 0) {
                element.getValueList().calculateValues();
                element.getValueList().adjustValues();
            }
            if(element.getValueList().getPointCount() > max) {
                max = element.getValueList().getPointCount();
            }
        }

        // create the stack total array
        float[] stackTotals = computeAbsoluteSums(max);

        // Elements are drawn in list order, so each one stacks on the nearest earlier element that
        // has values.
        for (int i = 0; i < getElements().size(); i++) {
            StackedAreaSeriesElement element = (StackedAreaSeriesElement)getElements().get(i);
            StackedAreaSeriesElement previous = (i != 0 ? (StackedAreaSeriesElement)getElements().get(i - 1) : null);
            // step back past previous elements that have no values
            int x = 2;
            // x starts at 2 because previous already holds element i - 1. For example, with i = 3
            // and elements 2 and 1 empty, previous moves to element 1 and then to element 0, and
            // the loop stops when x reaches 4. When i is 0, previous is null and the bounds test
            // fails before previous is read.
            while ((i - x) >= 0 && previous.getValueList().size() == 0) {
                previous = (StackedAreaSeriesElement)getElements().get(i - x);
                x++;
            }
            // All elements share one totals array, and i gives the element its own position in the
            // list.
            element.drawStackedValues(writer, previous, stackTotals, i, getElements());
        }
        // Labels are drawn after every area has been filled, so no later fill covers them.
        drawValueLabels(writer);
    }

    /**
     * Computes the total absolute value of each data point in the plot area
     *
     * @param dataPoints The number of data points in the series with the most data points
     * @return An array containing the totals for each data point
     */
    float[] computeAbsoluteSums(int dataPoints) {
        float[] absoluteSums = new float[dataPoints];
        for (int i = 0; i < dataPoints; i++) {
            float sumForPoint = 0;
            for (int seriesIndex = 0; seriesIndex < getElements().size(); seriesIndex++) {
                StackedAreaSeriesElement element = (StackedAreaSeriesElement)getElements().get(seriesIndex);
                if (element.getValueList().size() > 0) {
                    float yValueAtPoint = ((element.getValueList().getValue(i)) < 0) ? (element.getValueList().getValue(i) * -1) : element.getValueList().getValue(i);

                    sumForPoint += yValueAtPoint;
                }
            }
            absoluteSums[i] = sumForPoint;
        }
        return absoluteSums;
    }

    /**
     * Draws the values of the series elements.
     *
     * @param writer PageWriter object
     */
    @Override
    public void drawValues(PageWriter writer){
        // Unlike draw, this does not calculate or adjust the value lists before reading point
        // counts, so it uses whatever state they are already in.
        int max = 0;
        for (int i = 0; i < getElements().size(); i++) {
            StackedAreaSeriesElement element = (StackedAreaSeriesElement)getElements().get(i);
            if (element.getValueList().getPointCount() > max) {
                max = element.getValueList().getPointCount();
            }
        }
        // create the stack total array
        float[] stackTotals = computeAbsoluteSums(max);

        for (int i = 0; i < getElements().size(); i++) {
            StackedAreaSeriesElement element = (StackedAreaSeriesElement)getElements().get(i);
            // Null elements and empty value lists are skipped.
            if(element != null && element.getValueList().size() > 0) {
                element.drawValues(writer, stackTotals);
            }
        }
    }

    /**
     * Draws the value text of the series points
     *
     * @param writer PageWriter object
     */
    void drawValueLabels(PageWriter writer) {
        for (int i = 0; i < getElements().size(); i++) {
            StackedAreaSeriesElement element = (StackedAreaSeriesElement)getElements().get(i);
            if (element.getValueList().size() > 0) {
                element.getValueList().drawLabels(element.getPlotArea(), writer);
            }
        }
    }

    /**
     * Gets the largest number of data points in any stacked area element.
     * @return the largest number of data points in any stacked area element
     */
    @Override
    public float getMaxStackHeight() {
        // The result is a point count, not a summed y-value. It is the largest count among stacked
        // area elements, each calculated first. Other element types are ignored, and with none the
        // result is 0.
        float max = 0;
        for (int i = 0; i < getElements().size(); i++) {
            if ((PlotAreaElement)getElements().get(i) instanceof StackedAreaSeriesElement) {
                ((StackedAreaSeriesElement)getElements().get(i)).getValueList().calculateValues();
                if (max < ((StackedAreaSeriesElement)getElements().get(i)).getValueList().getPointCount()) {
                    max = ((StackedAreaSeriesElement)getElements().get(i)).getValueList().getPointCount();
                }
            }
        }
        return max;
    }

    /**
     * Calculates the minimum stacked y-value
     */
    @Override
    public void calculateStackedMin() {
        // For each point index, the elements are walked in order and the lowest running sum is
        // kept, starting from 0. For example, 2, -5 and 1 give running sums 2, -3 and -2, so that
        // point's minimum is -3. A series whose running sums never go negative gets a minimum of
        // 0.
        int maxColumnBarCount = getMaxPointCount();
        float[] minimums = new float[maxColumnBarCount];
        float sum = 0;
        float min = 0;
        for (int i = 0; i < maxColumnBarCount; i++) {
            for (int j = 0; j < getElements().size(); j++) {
                sum += ((StackedAreaSeriesElement)getElements().get(j)).getValueList().getValue(i);
                if (sum < min) {
                    min = sum;
                }
            }
            minimums[i] = min;
            // The sum and minimum are reset so each point is measured on its own.
            sum = 0;
            min = 0;
        }

        // With no points, the minimum is left unchanged.
        if (maxColumnBarCount > 0) {
            Arrays.sort(minimums);
            super.setMinValue(minimums[0]);
        }
    }

    /**
     * Calculates the maximum stacked y-value
     */
    @Override
    public void calculateStackedMax() {
        // This mirrors calculateStackedMin: the highest running sum per point, never below 0. For
        // example, 4, -1 and 3 give 4, 3 and 6, so that point's maximum is 6.
        int maxColumnBarCount = getMaxPointCount();
        float[] maximums = new float[maxColumnBarCount];
        float sum = 0;
        float max = 0;
        for (int i = 0; i < maxColumnBarCount; i++) {
            for (int j = 0; j < getElements().size(); j++) {
                sum += ((StackedAreaSeriesElement)getElements().get(j)).getValueList().getValue(i);
                if (sum > max) {
                    max = sum;
                }
            }
            maximums[i] = max;
            sum = 0;
            max = 0;
        }
        if (maxColumnBarCount > 0) {
            Arrays.sort(maximums);
            super.setMaxValue(maximums[maxColumnBarCount - 1]);
        }
    }

    /**
     * Returns the maximum number of data points, that is, the most data points, in any single element in the stacked series
     */
    int getMaxPointCount() {
        // Each non-empty list is prepared the same way draw does it, so calling this method has
        // that side effect as well.
        int max = 0;
        for (int i = 0; i < getElements().size(); i++) {
            StackedAreaSeriesElement element = (StackedAreaSeriesElement)getElements().get(i);
            if(element.getValueList().size() > 0) {
                element.getValueList().calculateValues();
                element.getValueList().adjustValues();
            }
            if(element.getValueList().getPointCount() > max) {
                max = element.getValueList().getPointCount();
            }
        }
        return max;
    }
}
