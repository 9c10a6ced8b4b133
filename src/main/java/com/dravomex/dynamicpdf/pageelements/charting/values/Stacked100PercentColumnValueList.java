package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentColumnSeriesElement;

/**
 * The values of a 100 % stacked column series element, each at the next position or at a date. Each is
 * drawn as a column of its share of the total of its position, in per cent, on the values of the same sign of the elements before it.
 */
public class Stacked100PercentColumnValueList extends StackedBarColumnValueList {
    private final Stacked100PercentColumnSeriesElement element;

    public Stacked100PercentColumnValueList(Stacked100PercentColumnSeriesElement element) {
        super(false, true);
        this.element = element;
    }

    /** Places the values at their positions. */
    public void calculate() {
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
    public void drawColumn(PageWriter writer, Stacked100PercentColumnSeriesElement[] elements, int elementNum, int index, int count, float[] sums) {
        this.drawBoxes(writer, this.element, this.element.getBorderWidth(), this.element.getBorderColor(), e -> elements[e].getValueList(), elementNum, index, count, sums);
    }

    /** Draws the data labels of the element, if it has any, in the middle of its columns. */
    public void draw(PageWriter writer) {
        this.drawLabels(writer, this.element.getDataLabel(), this.element);
    }
}
