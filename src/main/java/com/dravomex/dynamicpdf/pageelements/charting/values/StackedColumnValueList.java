package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

/**
 * The values of a stacked column series element, each at the next position or at a date. Each is
 * drawn as a column on the values of the same sign of the elements before it.
 */
public class StackedColumnValueList extends StackedBarColumnValueList {
    private final StackedColumnSeriesElement element;

    public StackedColumnValueList(StackedColumnSeriesElement element) {
        super(false, false);
        this.element = element;
    }

    /** Places the values at their positions. */
    public void calculateValues() {
        this.place(this.element.getXAxis());
    }

    /** Gets the values by position (0 where there is none). */
    public float[] getValues() {
        return this.values;
    }

    public int getColumnCount() {
        return this.values.length;
    }

    /**
     * Draws the columns of the element in the part of each position given to the series with
     * an index among a count of series.
     */
    public void drawStackedValues(PageWriter writer, StackedColumnSeriesElement[] elements, int elementNum, int index, int count) {
        this.drawBoxes(writer, this.element, this.element.getBorderWidth(), this.element.getBorderColor(), e -> elements[e].getValueList(), elementNum, index, count, null);
    }

    /** Draws the data labels of the element, if it has any, in the middle of its columns. */
    public void drawValues(PageWriter writer) {
        this.drawLabels(writer, this.element.getDataLabel(), this.element);
    }
}
