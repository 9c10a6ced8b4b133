package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * The values of a 100 % stacked area series element, one at each position.
 */
public class Stacked100PercentAreaValueList {
    private final StackedValues points = new StackedValues();
    private int count;
    private float[] values = new float[0];

    public Stacked100PercentAreaValueList() {
    }

    /** Adds a value at the next position. */
    public void add(float value) {
        this.points.add(value, null);
    }

    public int size() {
        return this.points.size();
    }

    /** Places the values at their positions and counts the positions. */
    public void initialize() {
        this.values = this.points.byPosition(null);
        this.count = this.values.length;
    }

    /** Places the values at their positions again, for drawing. */
    public void normalize() {
        this.initialize();
    }

    public int getCount() {
        return this.count;
    }

    /** Gets the value at a position: 0 where there is none. */
    public float getValue(int position) {
        return position < this.values.length ? this.values[position] : 0;
    }

    /** Draws the data labels of the values: line and area values carry none, so nothing is drawn. */
    public void draw(PlotArea plotArea, PageWriter writer) {
    }
}
