package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/// <summary>
/// Represents a stacked bar series.
/// </summary>
public abstract class StackedBarSeries extends StackedSeries {
    /**
     * The width of the Bars.
     */
    private int barWidth;

    /**
     * Creates a new StackedBarSeries.
     *
     * @param xaxis The XAxis used to position the series in the plot area
     * @param yaxis The YAxis used to position the series in the plot area
     */
    StackedBarSeries(XAxis xaxis, YAxis yaxis) {
        super(xaxis, yaxis, false);
        // Every stacked bar series is drawn behind the axis; this constructor offers no way to
        // change that.
        super.setDrawBehindAxis(true);
    }

    /**
     * Returns an array containing each of the StackedBarSeriesElements.
     * Also prepares the value list of each element.
     */
    private StackedBarSeriesElement[] getElementArray() {
        // Every caller of this array sees lists that have already been calculated; draw and both
        // stacked calculations rely on that.
        StackedBarSeriesElement[] elementArray = new StackedBarSeriesElement[getElements().size()];
        for (int i = 0; i < getElements().size(); i++) {
            elementArray[i] = (StackedBarSeriesElement)getElements().get(i);
            elementArray[i].getValueList().calculateValues();
        }

        return elementArray;
    }

    /**
     * Sets the width of the Bars.
     *
     * @param barWidth The width of the Bars.
     */

    void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    /**
     * Draws the series to the plot area.
     *
     * @param writer PageWriter object
     */
    @Override
    public void draw(PageWriter writer) {
        StackedBarSeriesElement[] elementArray = getElementArray();
        // Date-time bar series take the axis value from a separate date-time query on the plot
        // area's series.
        int yValueAtAxis = (this instanceof DateTimeStackedBarSeries ? getPlotArea().getSeries().getDateTimeBarValueAtAxis() : getPlotArea().getSeries().getBarValueAtAxis());

        for (int i = 0; i < elementArray.length; i++) {
            // Each element receives the full array and its own index, so its value list can find
            // its place in the stack.
            elementArray[i].drawStackedValues(writer, elementArray, i, barWidth, yValueAtAxis);
        }

    }

    /**
     * Draws the value text of the series points
     *
     * @param writer PageWriter object
     */
    @Override
    public void drawValues(PageWriter writer) {
        for (int i = 0; i < getElements().size(); i++) {
            StackedBarSeriesElement element = (StackedBarSeriesElement)getElements().get(i);
            element.drawValues(writer);
        }
    }

    /**
     * Calculates the minimum stacked y-value
     */
    @Override
    public void calculateStackedMin() {
        // Negative values are summed apart from positive ones, so the minimum is the most negative
        // column total. For example, 3, -2 and -4 at one index give -6. Indices past an element's
        // own value count are skipped, and a column with no negatives sums to 0.
        StackedBarSeriesElement[] elementArray = getElementArray();
        int maxColumnBarCount = getMaxColumnBarCount();
        float[] sums = new float[maxColumnBarCount];
        for (int i = 0; i < maxColumnBarCount; i++) {
            for (int j = 0; j < elementArray.length; j++) {
                float[] valueList = elementArray[j].getValueList().getValues();
                if (i < valueList.length && valueList[i] < 0) {
                    sums[i] += valueList[i];
                }
            }
        }

        // With no columns, the minimum is not set.
        if (maxColumnBarCount > 0) {
            Arrays.sort(sums);
            setMinValue(sums[0]);
        }
    }

    /**
     * Calculates the maximum stacked y-value
     */
    @Override
    public void calculateStackedMax() {
        // Only positive values are added, so 3, -2 and 4 give a column total of 7. The result is
        // never below 0.
        StackedBarSeriesElement[] elementArray = getElementArray();
        int maxColumnBarCount = getMaxColumnBarCount();
        float[] sums = new float[maxColumnBarCount];
        for (int i = 0; i < maxColumnBarCount; i++) {
            for (int j = 0; j < elementArray.length; j++) {
                float[] valueList = elementArray[j].getValueList().getValues();
                if (i < valueList.length && valueList[i] > 0) {
                    sums[i] += valueList[i];
                }
            }
        }

        if (maxColumnBarCount > 0) {
            Arrays.sort(sums);
            setMaxValue(sums[maxColumnBarCount - 1]);
        }
    }
}
