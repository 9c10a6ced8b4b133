package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnValuePositionDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedColumnSeriesElement;

import java.util.Calendar;

/**
 * The values of a stacked column series element, each at the next position or at a date. Each is
 * drawn as a column of on the values of the same sign of the elements before it.
 */
public class StackedColumnValueList {
    private final StackedColumnSeriesElement element;
    private final StackedValues points = new StackedValues();
    private float[] values = new float[0];
    private float[] shown = new float[0];
    private float[] labelX = new float[0];
    private float[] labelY = new float[0];

    public StackedColumnValueList(StackedColumnSeriesElement element) {
        this.element = element;
    }

    /** Adds a value at the next position. */
    public void add(float value) {
        this.points.add(value, null);
    }

    /** Adds a value at a date. */
    public void add(float value, Calendar date) {
        this.points.add(value, date);
    }

    public int size() {
        return this.points.size();
    }

    public Calendar getMinDate() {
        return this.points.getMinDate();
    }

    public Calendar getMaxDate() {
        return this.points.getMaxDate();
    }

    /** Places the values at their positions. */
    public void calculateValues() {
        this.values = this.points.byPosition(this.element.getXAxis());
    }

    /** Gets the values by position (0 where there is none). */
    public float[] getValues() {
        return this.values;
    }

    public int getColumnCount() {
        return this.values.length;
    }

    /**
     * Draws the columns of the element in the part of each position given to the series with
     * an index among a count of series.
     */
    public void drawStackedValues(PageWriter writer, StackedColumnSeriesElement[] elements, int elementNum, int index, int count) {
        StackedColumnSeriesElement element = this.element;
        this.shown = new float[this.values.length];
        this.labelX = new float[this.values.length];
        this.labelY = new float[this.values.length];
        for (int p = 0; p < this.values.length; p++) {
            float value = this.values[p];
            this.shown[p] = value;
            if (value == 0 || Float.isNaN(value)) {
                continue;
            }
            float base = 0;
            for (int e = 0; e < elementNum; e++) {
                float[] others = elements[e].getValueList().getValues();
                if (p < others.length) {
                    float other = others[p];
                    if (other > 0 == value > 0) {
                        base += other;
                    }
                }
            }
            float middle = StackedValues.getPositionX(element.getXAxis(), p);
            float slot = element.getXAxis().getIntervalWidth() * 0.8f;
            float size = slot / Math.max(1, count);
            float top = StackedValues.getY(element.getYAxis(), Math.max(base, base + value));
            float bottom = StackedValues.getY(element.getYAxis(), Math.min(base, base + value));
            float left = middle - slot / 2 + index * size;
            StackedValues.drawBox(writer, left, top, size, bottom - top, element.getColor(), element.getBorderWidth(), element.getBorderColor());
            this.labelX[p] = left + size / 2;
            this.labelY[p] = (top + bottom) / 2;
        }
    }

    /** Draws the data labels of the element, if it has any, in the middle of its columns. */
    public void drawValues(PageWriter writer) {
        BarColumnValuePositionDataLabel label = this.element.getDataLabel();
        if (label == null) {
            return;
        }
        label.applyChartDefaults(this.element.getPlotArea().getChart());
        for (int p = 0; p < this.labelX.length; p++) {
            if (this.shown[p] == 0 || Float.isNaN(this.shown[p])) {
                continue;
            }
            String text = label.getPrefix() + this.shown[p] + label.getSuffix();
            label.drawLabelWithOptions(writer, this.labelX[p], this.labelY[p], text, false, true);
        }
    }
}
