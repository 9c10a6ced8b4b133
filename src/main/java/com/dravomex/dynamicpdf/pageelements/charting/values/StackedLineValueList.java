package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * The values of a stacked line series element, one at each position.
 */
public class StackedLineValueList extends StackedPositionValueList {
    public StackedLineValueList() {
    }

    /** Places the values at their positions and counts the positions. */
    public void calculatePositions() {
        this.place();
    }

    /** Places the values at their positions again, for drawing. */
    public void arrangeValues() {
        this.place();
    }

    public int getPositionCount() {
        return this.values.length;
    }
}
