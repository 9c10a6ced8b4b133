package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedPositionValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedValues;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedAreaValueList;

import java.util.ArrayList;

/**
 * An element of a stacked area series: the area between the tops of its values stacked on those of the elements before it and the tops of those.
 */
public class StackedAreaSeriesElement extends StackedSeriesElementBase {
    private final StackedAreaValueList values = new StackedAreaValueList();

    public StackedAreaSeriesElement(String name, Color color) {
        super(name, color, null);
    }

    public StackedAreaValueList getValueList() {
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

    /** Gets the top of the stack at a position up to an element: the sum of their values. */
    private float stackAt(ArrayList elements, int last, int position, float[] totals) {
        return StackedPositionValueList.stackAt(i -> ((StackedAreaSeriesElement) elements.get(i)).getValueList(), last, position, null);
    }

    /** Draws the element on the elements before it in the series. */
    void drawStackedValues(PageWriter writer, StackedAreaSeriesElement previous, float[] totals, int index, ArrayList elements) {
        int previousIndex = previous == null ? -1 : elements.indexOf(previous);
        int count = this.values.getPointCount();
        if (count == 0) {
            return;
        }
        float[] top = new float[count];
        float[] bottom = new float[count];
        for (int p = 0; p < count; p++) {
            top[p] = this.stackAt(elements, index, p, totals);
            bottom[p] = previousIndex < 0 ? 0 : this.stackAt(elements, previousIndex, p, totals);
        }
        fill(writer, this, top, bottom);
    }

    /** Fills the area of an element between the tops of its stack and those of the stack below, at each position. */
    static void fill(PageWriter writer, StackedSeriesElementBase element, float[] top, float[] bottom) {
        XAxis xAxis = element.getXAxis();
        YAxis yAxis = element.getYAxis();
        writer.setGraphicsMode();
        writer.setFillColor(element.getColor());
        writer.write_m_(StackedValues.getPositionX(xAxis, 0), StackedValues.getY(yAxis, bottom[0]));
        for (int p = 0; p < top.length; p++) {
            writer.write_l_(StackedValues.getPositionX(xAxis, p), StackedValues.getY(yAxis, top[p]));
        }
        for (int p = top.length - 1; p >= 0; p--) {
            writer.write_l_(StackedValues.getPositionX(xAxis, p), StackedValues.getY(yAxis, bottom[p]));
        }
        writer.write_h();
        writer.write_f();
    }

    /** Draws the data labels of the element: line and area elements carry none, so nothing is drawn. */
    void drawValues(PageWriter writer, float[] totals) {
    }
}
