package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;

import java.util.Arrays;

/**
 * A StackedColumnSeries  represents a grouping of Y vector values,
 * plotted in vertical lanes grouped according to the ValueList of each StackedColumnSeriesElement in the series.
 * The lane heights are the sum of the vector values in all of the StackedColumnValueLists at that XValue.
 */
public abstract class StackedColumnSeries extends StackedSeries {
    /**
     * The width of the columns.
     */
    private int barWidth;
    /**
     * Creates a new StackedColumnSeries.
     *
     * @param xaxis The XAxis used to position the series in the plot area
     * @param yaxis The YAxis used to position the series in the plot area
     */

    StackedColumnSeries(XAxis xaxis, YAxis yaxis) {
        super(xaxis, yaxis, false);
        // Stacked columns are always drawn behind the axis; this constructor has no option to turn
        // that off.
        super.setDrawBehindAxis(true);
    }

    /**
     * Returns an array containing each of the StackedColumnSeriesElements.
     * Also prepares the value list of each element.
     */
    private StackedColumnSeriesElement[] getElementArray() {
        // The lists are calculated here so that draw and both stacked calculations work on
        // prepared values.
        StackedColumnSeriesElement[] elementArray = new StackedColumnSeriesElement[getElements().size()];
        for (int i = 0; i < getElements().size(); i++) {
            elementArray[i] = (StackedColumnSeriesElement)getElements().get(i);
            elementArray[i].getValueList().calculateValues();
        }

        return elementArray;
    }

    /**
     * Sets the width of the columns.
     *
     * @param barWidth The width of the columns.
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
        StackedColumnSeriesElement[] elementArray = getElementArray();
        // Date-time column series ask the plot area's series for a separate date-time axis value.
        int yValueAtAxis = (this instanceof DateTimeStackedColumnSeries ? getPlotArea().getSeries().getDateTimeColumnValueAtAxis() : getPlotArea().getSeries().getColumnValueAtAxis());

        for (int i = 0; i < elementArray.length; i++) {
            // Each element gets the full array and its own index, plus the shared width and axis
            // value.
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
            StackedColumnSeriesElement element = (StackedColumnSeriesElement)getElements().get(i);
            element.drawValues(writer);
        }
    }

    /**
     * Calculates the minimum stacked y-value
     */
    @Override
    public void calculateStackedMin() {
        // Only negative values go into each column total, so the lowest total is the stack's
        // minimum. For example, -1, 5 and -3 at one index give -4. A column with no negatives
        // stays at 0, so the minimum is never above 0.
        StackedColumnSeriesElement[] elementArray = getElementArray();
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
        StackedColumnSeriesElement[] elementArray = getElementArray();
        // Only positive values go into each column total. For example, 2, -6 and 5 give 7. Indices
        // past an element's own value count add nothing.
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

        // With no columns, the maximum is not set.
        if (maxColumnBarCount > 0) {
            Arrays.sort(sums);
            setMaxValue(sums[maxColumnBarCount - 1]);
        }
    }
}
