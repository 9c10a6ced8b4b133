package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;

/**
 * A stacked area series along an indexed x-axis: each element's values, one at each position, stacked.
 */
public class IndexedStackedAreaSeries extends StackedAreaSeries {
    public IndexedStackedAreaSeries() {
        super(null, null);
    }

    /** Adds an element in the next chart colour; its values are added to its value list. */
    public StackedAreaSeriesElement add(String name) {
        return this.add(name, null);
    }

    /** Adds an element in a colour; its values are added to its value list. */
    public StackedAreaSeriesElement add(String name, Color color) {
        StackedAreaSeriesElement element = new StackedAreaSeriesElement(name, color);
        this.addElement(element);
        return element;
    }
}
