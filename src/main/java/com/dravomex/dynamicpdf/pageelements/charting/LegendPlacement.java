/*
 * Fixed set of eight legend placements, each one shared instance with a distinct integer from 0 to
 * 7; LegendList always returns RIGHT_CENTER, and the private constructor allows no other
 * instances, so identity comparison holds.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Where the legends of a chart are placed.
 */
public final class LegendPlacement extends Enums {
    public static final LegendPlacement TOP_CENTER = new LegendPlacement(0);
    public static final LegendPlacement TOP_RIGHT = new LegendPlacement(1);
    public static final LegendPlacement TOP_LEFT = new LegendPlacement(2);
    public static final LegendPlacement LEFT_CENTER = new LegendPlacement(3);
    public static final LegendPlacement RIGHT_CENTER = new LegendPlacement(4);
    public static final LegendPlacement BOTTOM_CENTER = new LegendPlacement(5);
    public static final LegendPlacement BOTTOM_LEFT = new LegendPlacement(6);
    public static final LegendPlacement BOTTOM_RIGHT = new LegendPlacement(7);

    private LegendPlacement(int value) {
        super(value);
    }
}
