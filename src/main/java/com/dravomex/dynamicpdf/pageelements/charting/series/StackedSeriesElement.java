package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;

/**
 * An element of a stacked bar or column series.
 */
public abstract class StackedSeriesElement extends StackedSeriesElementBase {
    StackedSeriesElement(String name, Color color, Legend legend) {
        super(name, color, legend);
    }
}
