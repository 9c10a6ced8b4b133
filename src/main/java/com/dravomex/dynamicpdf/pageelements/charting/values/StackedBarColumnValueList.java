package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.XYDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.StackedSeriesElementBase;

import java.util.Calendar;
import java.util.function.IntFunction;

/**
 * The values of a stacked bar or column series element, each at the next position or at a date.
 * Each is drawn as a bar or a column on the values of the same sign of the elements before it,
 * as it is or as its share of the total of its position, in per cent.
 */
public abstract class StackedBarColumnValueList {
    private final StackedValues points = new StackedValues();
    private final boolean bar;
    private final boolean percent;
    float[] values = new float[0];
    private float[] shown = new float[0];
    private float[] labelX = new float[0];
    private float[] labelY = new float[0];

    StackedBarColumnValueList(boolean bar, boolean percent) {
        this.bar = bar;
        this.percent = percent;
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

    /** Gets the earliest, or the latest, date of the values of a count of value lists. */
    public static Calendar getDate(int count, IntFunction<StackedBarColumnValueList> lists, boolean latest) {
        Calendar result = null;
        for (int i = 0; i < count; i++) {
            Calendar date = lists.apply(i).points.getDate(latest);
            if (date != null && (result == null || (latest ? date.after(result) : date.before(result)))) {
                result = date;
            }
        }
        return result;
    }

    /** Places the values at their positions along an axis. */
    void place(Axis axis) {
        this.values = this.points.byPosition(axis);
    }

    /**
     * Draws the bars or columns of the element in the part of each position given to the series
     * with an index among a count of series, on the values of the lists of the elements below it;
     * with sums by position, the values are drawn as their shares of those.
     */
    void drawBoxes(PageWriter writer, StackedSeriesElementBase element, float borderWidth, Color borderColor, IntFunction<StackedBarColumnValueList> lists, int below, int index, int count, float[] sums) {
        this.shown = new float[this.values.length];
        this.labelX = new float[this.values.length];
        this.labelY = new float[this.values.length];
        for (int p = 0; p < this.values.length; p++) {
            float value = share(this.values[p], sums, p);
            this.shown[p] = value;
            if (value == 0 || Float.isNaN(value)) {
                continue;
            }
            float base = 0;
            for (int e = 0; e < below; e++) {
                float[] others = lists.apply(e).values;
                if (p < others.length) {
                    float other = share(others[p], sums, p);
                    if (other > 0 == value > 0) {
                        base += other;
                    }
                }
            }
            if (this.bar) {
                float middle = StackedValues.getPositionY(element.getYAxis(), p);
                float slot = element.getYAxis().getUnitSize() * 0.8f;
                float size = slot / Math.max(1, count);
                float start = StackedValues.getX(element.getXAxis(), Math.min(base, base + value));
                float end = StackedValues.getX(element.getXAxis(), Math.max(base, base + value));
                float top = middle - slot / 2 + index * size;
                StackedValues.drawBox(writer, start, top, end - start, size, element.getColor(), borderWidth, borderColor);
                this.labelX[p] = (start + end) / 2;
                this.labelY[p] = top + size / 2;
            } else {
                float middle = StackedValues.getPositionX(element.getXAxis(), p);
                float slot = element.getXAxis().getIntervalWidth() * 0.8f;
                float size = slot / Math.max(1, count);
                float top = StackedValues.getY(element.getYAxis(), Math.max(base, base + value));
                float bottom = StackedValues.getY(element.getYAxis(), Math.min(base, base + value));
                float left = middle - slot / 2 + index * size;
                StackedValues.drawBox(writer, left, top, size, bottom - top, element.getColor(), borderWidth, borderColor);
                this.labelX[p] = left + size / 2;
                this.labelY[p] = (top + bottom) / 2;
            }
        }
    }

    private static float share(float value, float[] sums, int p) {
        return sums == null ? value : value / sums[p] * 100;
    }

    /** Draws the data labels of the element, if it has any, in the middle of its bars or columns. */
    void drawLabels(PageWriter writer, XYDataLabel label, StackedSeriesElementBase element) {
        if (label == null) {
            return;
        }
        label.applyChartDefaults(element.getPlotArea().getChart());
        for (int p = 0; p < this.labelX.length; p++) {
            if (this.shown[p] == 0 || Float.isNaN(this.shown[p])) {
                continue;
            }
            String text = this.percent ? label.getPrefix() + Math.round(this.shown[p]) + "%" + label.getSuffix() : label.getPrefix() + this.shown[p] + label.getSuffix();
            label.drawLabelWithOptions(writer, this.labelX[p], this.labelY[p], text, this.bar, true);
        }
    }
}
