package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedPositionValueList;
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

    /** Gets the top of the stack at a position up to an element: the sum of their values, as a share of the total. */
    private float stackAt(ArrayList elements, int last, int position, float[] totals) {
        return StackedPositionValueList.stackAt(i -> ((Stacked100PercentAreaSeriesElement) elements.get(i)).getValues(), last, position, totals);
    }

    /** Draws the element on the elements before it in the series. */
    void draw(PageWriter writer, Stacked100PercentAreaSeriesElement previous, float[] totals, int index, ArrayList elements) {
        int previousIndex = previous == null ? -1 : elements.indexOf(previous);
        int count = this.values.getCount();
        if (count == 0) {
            return;
        }
        float[] top = new float[count];
        float[] bottom = new float[count];
        for (int p = 0; p < count; p++) {
            top[p] = this.stackAt(elements, index, p, totals);
            bottom[p] = previousIndex < 0 ? 0 : this.stackAt(elements, previousIndex, p, totals);
        }
        StackedAreaSeriesElement.fill(writer, this, top, bottom);
    }

    /** Draws the data labels of the element: line and area elements carry none, so nothing is drawn. */
    void draw(PageWriter writer, float[] totals) {
    }
}
