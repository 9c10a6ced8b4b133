package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedPositionValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.Stacked100PercentLineValueList;

import java.util.ArrayList;

/**
 * An element of a 100 % stacked line series: a line through the tops of its values stacked on those of the elements before it, as shares of each position's total.
 */
public class Stacked100PercentLineSeriesElement extends Stacked100PercentSeriesElement {
    private final Stacked100PercentLineValueList values = new Stacked100PercentLineValueList();
    private float lineWidth = 2;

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

    /** Gets the top of the stack at a position up to an element: the sum of their values, as a share of the total. */
    private float stackAt(ArrayList elements, int last, int position, float[] totals) {
        return StackedPositionValueList.stackAt(i -> ((Stacked100PercentLineSeriesElement) elements.get(i)).getValueList(), last, position, totals);
    }

    /** Draws the element on the elements before it in the series. */
    void draw(PageWriter writer, float[] totals, int index, ArrayList elements) {
        int count = this.values.getValueCount();
        if (count == 0) {
            return;
        }
        float[] top = new float[count];
        for (int p = 0; p < count; p++) {
            top[p] = this.stackAt(elements, index, p, totals);
        }
        StackedLineSeriesElement.stroke(writer, this, this.lineWidth, top);
    }

    /** Draws the data labels of the element: line and area elements carry none, so nothing is drawn. */
    void drawLabels(PageWriter writer, float[] totals) {
    }
}
