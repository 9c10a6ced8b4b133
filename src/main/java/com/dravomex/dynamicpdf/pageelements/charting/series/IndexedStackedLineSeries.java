package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;

/**
 * A stacked line series along an indexed x-axis: each element's values, one at each position, stacked.
 */
public class IndexedStackedLineSeries extends StackedLineSeries {
    public IndexedStackedLineSeries() {
        super(null, null);
    }

    /** Adds an element in the next chart colour; its values are added to its value list. */
    public StackedLineSeriesElement add(String name) {
        return this.add(name, null);
    }

    /** Adds an element in a colour; its values are added to its value list. */
    public StackedLineSeriesElement add(String name, Color color) {
        StackedLineSeriesElement element = new StackedLineSeriesElement(name, color);
        this.addElement(element);
        return element;
    }
}
