package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.BarColumnPercentageDataLabel;
import com.dravomex.dynamicpdf.pageelements.charting.series.Stacked100PercentBarSeriesElement;

import java.util.Calendar;

/**
 * The values of a 100 % stacked bar series element, each at the next position or at a date. Each is
 * drawn as a bar of its share of the total of its position, in per cent, on the values of the same sign of the elements before it.
 */
public class Stacked100PercentBarValueList {
    private final Stacked100PercentBarSeriesElement element;
    private final StackedValues points = new StackedValues();
    private float[] values = new float[0];
    private float[] shown = new float[0];
    private float[] labelX = new float[0];
    private float[] labelY = new float[0];

    public Stacked100PercentBarValueList(Stacked100PercentBarSeriesElement element) {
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
    public void initialize() {
        this.values = this.points.byPosition(this.element.getYAxis());
    }

    /** Gets the values by position (0 where there is none). */
    public float[] getValueArray() {
        return this.values;
    }

    public int getBarCount() {
        return this.values.length;
    }

    /**
     * Draws the bars of the element in the part of each position given to the series with
     * an index among a count of series.
     */
    public void draw(PageWriter writer, Stacked100PercentBarSeriesElement[] elements, int elementNum, int index, int count, float[] sums) {
        Stacked100PercentBarSeriesElement element = this.element;
        this.shown = new float[this.values.length];
        this.labelX = new float[this.values.length];
        this.labelY = new float[this.values.length];
        for (int p = 0; p < this.values.length; p++) {
            float value = this.values[p] / sums[p] * 100;
            this.shown[p] = value;
            if (value == 0 || Float.isNaN(value)) {
                continue;
            }
            float base = 0;
            for (int e = 0; e < elementNum; e++) {
                float[] others = elements[e].getValues().getValueArray();
                if (p < others.length) {
                    float other = others[p] / sums[p] * 100;
                    if (other > 0 == value > 0) {
                        base += other;
                    }
                }
            }
            float middle = StackedValues.getPositionY(element.getYAxis(), p);
            float slot = element.getYAxis().getUnitSize() * 0.8f;
            float size = slot / Math.max(1, count);
            float start = StackedValues.getX(element.getXAxis(), Math.min(base, base + value));
            float end = StackedValues.getX(element.getXAxis(), Math.max(base, base + value));
            float top = middle - slot / 2 + index * size;
            StackedValues.drawBox(writer, start, top, end - start, size, element.getColor(), element.getBorderWidth(), element.getBorderColor());
            this.labelX[p] = (start + end) / 2;
            this.labelY[p] = top + size / 2;
        }
    }

    /** Draws the data labels of the element, if it has any, in the middle of its bars. */
    public void draw(PageWriter writer) {
        BarColumnPercentageDataLabel label = this.element.getDataLabel();
        if (label == null) {
            return;
        }
        label.applyChartDefaults(this.element.getPlotArea().getChart());
        for (int p = 0; p < this.labelX.length; p++) {
            if (this.shown[p] == 0 || Float.isNaN(this.shown[p])) {
                continue;
            }
            String text = label.getPrefix() + Math.round(this.shown[p]) + "%" + label.getSuffix();
            label.drawLabelWithOptions(writer, this.labelX[p], this.labelY[p], text, true, true);
        }
    }
}
