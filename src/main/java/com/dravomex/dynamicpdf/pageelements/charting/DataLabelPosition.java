/*
 * Fixed set of six data label placements, each one shared instance with a distinct integer from 0
 * to 5; the private constructor allows no other instances, so the constants can be compared by
 * identity.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * Where a data label is placed from its point.
 */
public final class DataLabelPosition extends Enums {
    public static final DataLabelPosition LEFT = new DataLabelPosition(0);
    public static final DataLabelPosition RIGHT = new DataLabelPosition(1);
    public static final DataLabelPosition ABOVE = new DataLabelPosition(2);
    public static final DataLabelPosition BELOW = new DataLabelPosition(3);
    public static final DataLabelPosition CENTER = new DataLabelPosition(4);
    public static final DataLabelPosition AUTO = new DataLabelPosition(5);

    private DataLabelPosition(int value) {
        super(value);
    }
}
