/*
 * Defines the five fixed y-axis label placements as instances of Enums, each given an int code
 * from 0 to 4.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Where the labels of a y-axis are placed.
 */
public final class YAxisLabelPosition extends Enums {
    public static final YAxisLabelPosition LEFT_OF_PLOTAREA = new YAxisLabelPosition(0);
    public static final YAxisLabelPosition RIGHT_OF_PLOTAREA = new YAxisLabelPosition(1);
    public static final YAxisLabelPosition LEFT_OF_YAXIS = new YAxisLabelPosition(2);
    public static final YAxisLabelPosition RIGHT_OF_YAXIS = new YAxisLabelPosition(3);
    public static final YAxisLabelPosition AUTOMATIC = new YAxisLabelPosition(4);

    /**
     * Private, so these five constants are the only instances, and each has a distinct code.
     */
    private YAxisLabelPosition(int value) {
        super(value);
    }
}
