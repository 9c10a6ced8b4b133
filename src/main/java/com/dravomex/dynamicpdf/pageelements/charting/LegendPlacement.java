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

    @Override
    public String getName() {
        switch (this.getValue()) {
        case 0:
            return "TOP_CENTER";
        case 1:
            return "TOP_RIGHT";
        case 2:
            return "TOP_LEFT";
        case 3:
            return "LEFT_CENTER";
        case 4:
            return "RIGHT_CENTER";
        case 5:
            return "BOTTOM_CENTER";
        case 6:
            return "BOTTOM_LEFT";
        case 7:
            return "BOTTOM_RIGHT";
        default:
            return String.valueOf(this.getValue());
        }
    }
}
