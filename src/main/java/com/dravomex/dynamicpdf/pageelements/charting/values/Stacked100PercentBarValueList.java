package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

/**
 * The values of a 100 % stacked bar series element, each at the next position or at a date. Each is
 * drawn as a bar of its share of the total of its position, in per cent, on the values of the same sign of the elements before it.
 */
public class Stacked100PercentBarValueList extends StackedBarColumnValueList {
    private final Stacked100PercentBarSeriesElement element;

    public Stacked100PercentBarValueList(Stacked100PercentBarSeriesElement element) {
        super(true, true);
        this.element = element;
    }

    /** Places the values at their positions. */
    public void initialize() {
        this.place(this.element.getYAxis());
    }

    /** Gets the values by position (0 where there is none). */
    public float[] getValueArray() {
        return this.values;
    }

    public int getBarCount() {
        return this.values.length;
    }

    /**
     * Draws the bars of the element in the part of each position given to the series with
     * an index among a count of series.
     */
    public void draw(PageWriter writer, Stacked100PercentBarSeriesElement[] elements, int elementNum, int index, int count, float[] sums) {
        this.drawBoxes(writer, this.element, this.element.getBorderWidth(), this.element.getBorderColor(), e -> elements[e].getValues(), elementNum, index, count, sums);
    }

    /** Draws the data labels of the element, if it has any, in the middle of its bars. */
    public void draw(PageWriter writer) {
        this.drawLabels(writer, this.element.getDataLabel(), this.element);
    }
}
