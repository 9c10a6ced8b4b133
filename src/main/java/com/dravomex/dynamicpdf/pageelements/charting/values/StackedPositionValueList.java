package com.dravomex.dynamicpdf.pageelements.charting.values;

/**
 * The values of a stacked line or area series element, one at each position.
 */
abstract class StackedPositionValueList {
    private final StackedValues points = new StackedValues();
    float[] values = new float[0];

    /** Adds a value at the next position. */
    public void add(float value) {
        this.points.add(value, null);
    }

    public int size() {
        return this.points.size();
    }

    /** Places the values at their positions. */
    void place() {
        this.values = this.points.byPosition(null);
    }

    /** Gets the value at a position: 0 where there is none. */
    public float getValue(int position) {
        return position < this.values.length ? this.values[position] : 0;
    }
}
