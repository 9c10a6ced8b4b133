package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentAreaValueList;

import java.util.ArrayList;

/**
 * An element of a 100 % stacked area series: the area between the tops of its values stacked on those of the elements before it and the tops of those, as shares of each position's total.
 */
public class Stacked100PercentAreaSeriesElement extends Stacked100PercentSeriesElement {
    private final Stacked100PercentAreaValueList values = new Stacked100PercentAreaValueList();

    public Stacked100PercentAreaSeriesElement(String name, Color color) {
        super(name, color, null);
    }

    public Stacked100PercentAreaValueList getValues() {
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
    void draw(PageWriter writer, Stacked100PercentAreaSeriesElement previous, float[] totals, int index, ArrayList elements) {
        int previousIndex = previous == null ? -1 : elements.indexOf(previous);
        StackedAreaSeriesElement.fill(writer, this, this.values.getCount(), i -> ((Stacked100PercentAreaSeriesElement) elements.get(i)).getValues(), index, previousIndex, totals);
    }

    /** Draws the data labels of the element: line and area elements carry none, so nothing is drawn. */
    void draw(PageWriter writer, float[] totals) {
    }
}
