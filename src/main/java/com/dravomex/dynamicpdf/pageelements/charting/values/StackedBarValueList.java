package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedBarSeriesElement;

/**
 * The values of a stacked bar series element, each at the next position or at a date. Each is
 * drawn as a bar on the values of the same sign of the elements before it.
 */
public class StackedBarValueList extends StackedBarColumnValueList {
    private final StackedBarSeriesElement element;

    public StackedBarValueList(StackedBarSeriesElement element) {
        super(true, false);
        this.element = element;
    }

    /** Places the values at their positions. */
    public void calculateValues() {
        this.place(this.element.getYAxis());
    }

    /** Gets the values by position (0 where there is none). */
    public float[] getValues() {
        return this.values;
    }

    public int getBarCount() {
        return this.values.length;
    }

    /**
     * Draws the bars of the element in the part of each position given to the series with
     * an index among a count of series.
     */
    public void drawStackedValues(PageWriter writer, StackedBarSeriesElement[] elements, int elementNum, int index, int count) {
        this.drawBoxes(writer, this.element, this.element.getBorderWidth(), this.element.getBorderColor(), e -> elements[e].getValueList(), elementNum, index, count, null);
    }

    /** Draws the data labels of the element, if it has any, in the middle of its bars. */
    public void drawValues(PageWriter writer) {
        this.drawLabels(writer, this.element.getDataLabel(), this.element);
    }
}
