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

/**
 * An element of a stacked line series: a line through the tops of its values stacked on those of the elements before it.
 */
public class StackedLineSeriesElement extends StackedSeriesElementBase {
    private final StackedLineValueList values = new StackedLineValueList();
    private float lineWidth = 2;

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

    /** Gets the top of the stack at a position up to an element: the sum of their values. */
    private float stackAt(ArrayList elements, int last, int position, float[] totals) {
        return StackedPositionValueList.stackAt(i -> ((StackedLineSeriesElement) elements.get(i)).getValues(), last, position, null);
    }

    /** Draws the element on the elements before it in the series. */
    void draw(PageWriter writer, float[] totals, int index, ArrayList elements) {
        int count = this.values.getPositionCount();
        if (count == 0) {
            return;
        }
        float[] top = new float[count];
        for (int p = 0; p < count; p++) {
            top[p] = this.stackAt(elements, index, p, totals);
        }
        stroke(writer, this, this.lineWidth, top);
    }

    /** Draws the line of an element through the tops of its stack at each position. */
    static void stroke(PageWriter writer, StackedSeriesElementBase element, float lineWidth, float[] top) {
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
