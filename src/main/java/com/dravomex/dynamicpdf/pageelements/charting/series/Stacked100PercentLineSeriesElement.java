package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValueList;

import java.util.ArrayList;

/**
 * An element of a 100 % stacked line series: a line through the tops of its values stacked on those of the elements before it, as shares of each position's total.
 */
public class Stacked100PercentLineSeriesElement extends Stacked100PercentSeriesElement {
    private final Stacked100PercentLineValueList values = new Stacked100PercentLineValueList();
    private final float lineWidth = 2;

    public Stacked100PercentLineSeriesElement(String name, Color color) {
        super(name, color, null);
    }

    public Stacked100PercentLineValueList getValueList() {
        return this.values;
    }

    /** Gets the number of positions the element has values at. */
    @Override
    public float getMaxPosition() {
        return this.values.size();
    }

    @Override
    public float getMinPosition() {
        return 0;
    }

    /** Draws the element on the elements before it in the series. */
    void draw(PageWriter writer, float[] totals, int index, ArrayList elements) {
        StackedLineSeriesElement.stroke(writer, this, this.lineWidth, this.values.getValueCount(), i -> ((Stacked100PercentLineSeriesElement) elements.get(i)).getValueList(), index, totals);
    }

    /** Draws the data labels of the element: line and area elements carry none, so nothing is drawn. */
    void drawLabels(PageWriter writer, float[] totals) {
    }
}
