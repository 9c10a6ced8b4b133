package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedPositionValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedValues;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedAreaValueList;

import java.util.ArrayList;
import java.util.function.IntFunction;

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

    /** Draws the element on the elements before it in the series. */
    void drawStackedValues(PageWriter writer, StackedAreaSeriesElement previous, float[] totals, int index, ArrayList elements) {
        int previousIndex = previous == null ? -1 : elements.indexOf(previous);
        fill(writer, this, this.values.getPointCount(), i -> ((StackedAreaSeriesElement) elements.get(i)).getValueList(), index, previousIndex, null);
    }

    /**
     * Fills the area of an element with a count of positions: between the tops of the stack of the
     * value lists up to its index and those up to the previous index (none below -1), as they are or,
     * with totals, as shares of them.
     */
    static void fill(PageWriter writer, StackedSeriesElementBase element, int count, IntFunction<StackedPositionValueList> lists, int index, int previousIndex, float[] totals) {
        if (count == 0) {
            return;
        }
        float[] top = new float[count];
        float[] bottom = new float[count];
        for (int p = 0; p < count; p++) {
            top[p] = StackedPositionValueList.stackAt(lists, index, p, totals);
            bottom[p] = previousIndex < 0 ? 0 : StackedPositionValueList.stackAt(lists, previousIndex, p, totals);
        }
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
