package com.dravomex.dynamicpdf.pageelements.charting.values;

import java.util.function.IntFunction;

/**
 * The values of a stacked line or area series element, one at each position.
 */
public abstract class StackedPositionValueList {
    private final StackedValues points = new StackedValues();
    float[] values = new float[0];

    StackedPositionValueList() {
    }

    /**
     * Gets the top of a stack at a position: the sum of the values of the lists up to the last, or
     * with totals, its share in per cent of the position's total (0 where there is none).
     */
    public static float stackAt(IntFunction<StackedPositionValueList> lists, int last, int position, float[] totals) {
        float stacked = 0;
        for (int i = 0; i <= last; i++) {
            stacked += lists.apply(i).getValue(position);
        }
        if (totals == null) {
            return stacked;
        }
        return position < totals.length && totals[position] != 0 ? stacked / totals[position] * 100 : 0;
    }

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
