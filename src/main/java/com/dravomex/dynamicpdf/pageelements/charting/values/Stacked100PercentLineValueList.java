package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * The values of a 100 % stacked line series element, one at each position.
 */
public class Stacked100PercentLineValueList extends StackedPositionValueList {
    public Stacked100PercentLineValueList() {
    }

    /** Places the values at their positions and counts the positions. */
    public void calculate() {
        this.place();
    }

    /** Places the values at their positions again, for drawing. */
    public void prepareForDrawing() {
        this.place();
    }

    public int getValueCount() {
        return this.values.length;
    }
}
