package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedPositionValueList;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedValues;
import com.dravomex.dynamicpdf.pageelements.charting.values.StackedLineValueList;

import java.util.ArrayList;
import java.util.function.IntFunction;

/**
 * An element of a stacked line series: a line through the tops of its values stacked on those of the elements before it.
 */
public class StackedLineSeriesElement extends StackedSeriesElementBase {
    private final StackedLineValueList values = new StackedLineValueList();
    private final float lineWidth = 2;

    public StackedLineSeriesElement(String name, Color color) {
        super(name, color, null);
    }

    public StackedLineValueList getValues() {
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
        stroke(writer, this, this.lineWidth, this.values.getPositionCount(), i -> ((StackedLineSeriesElement) elements.get(i)).getValues(), index, null);
    }

    /**
     * Draws the line of an element with a count of positions through the tops of the stack of the value
     * lists up to its index, as they are or, with totals, as shares of them.
     */
    static void stroke(PageWriter writer, StackedSeriesElementBase element, float lineWidth, int count, IntFunction<StackedPositionValueList> lists, int index, float[] totals) {
        if (count == 0) {
            return;
        }
        float[] top = new float[count];
        for (int p = 0; p < count; p++) {
            top[p] = StackedPositionValueList.stackAt(lists, index, p, totals);
        }
        XAxis xAxis = element.getXAxis();
        YAxis yAxis = element.getYAxis();
        writer.setGraphicsMode();
        writer.setStrokeColor(element.getColor());
        writer.setLineWidth(lineWidth);
        writer.setLineStyle(LineStyle.getSolid());
        for (int p = 0; p < top.length; p++) {
            float x = StackedValues.getPositionX(xAxis, p);
            float y = StackedValues.getY(yAxis, top[p]);
            if (p == 0) {
                writer.write_m_(x, y);
            } else {
                writer.write_l_(x, y);
            }
        }
        writer.write_S();
    }

    /** Draws the data labels of the element: line and area elements carry none, so nothing is drawn. */
    void drawValues(PageWriter writer, float[] totals) {
    }
}
