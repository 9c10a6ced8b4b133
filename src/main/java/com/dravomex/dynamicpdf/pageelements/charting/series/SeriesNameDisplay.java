/*
 * Holds three fixed instances, each passing its own int to Enums; because the constructor is
 * private, no other instances can be created.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Enums;

/**
 * Where the name of a pie series is shown.
 */
public final class SeriesNameDisplay extends Enums {
    public static final SeriesNameDisplay ABOVE = new SeriesNameDisplay(0);
    public static final SeriesNameDisplay BELOW = new SeriesNameDisplay(1);
    public static final SeriesNameDisplay NONE = new SeriesNameDisplay(2);

    private SeriesNameDisplay(int value) {
        super(value);
    }
}
