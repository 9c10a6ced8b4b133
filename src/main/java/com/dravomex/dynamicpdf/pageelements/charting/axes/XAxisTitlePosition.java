/*
 * Five fixed choices for where an x-axis's titles go, each a shared instance carrying a number
 * from 0 to 4.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Enums;

/**
 * Where the titles of an x-axis are placed.
 */
public final class XAxisTitlePosition extends Enums {
    public static final XAxisTitlePosition BELOW_PLOTAREA = new XAxisTitlePosition(0);
    public static final XAxisTitlePosition ABOVE_PLOTAREA = new XAxisTitlePosition(1);
    public static final XAxisTitlePosition BELOW_XAXIS = new XAxisTitlePosition(2);
    public static final XAxisTitlePosition ABOVE_XAXIS = new XAxisTitlePosition(3);
    public static final XAxisTitlePosition AUTOMATIC = new XAxisTitlePosition(4);

    /**
     * Private, so the five constants here are the only instances; the number is passed to the
     * Enums constructor.
     */
    private XAxisTitlePosition(int value) {
        super(value);
    }
}
