package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;

/**
 * A 100 % stacked area series along an indexed x-axis: each element's values, one at each position, as shares of each position's total.
 */
public class IndexedStacked100PercentAreaSeries extends Stacked100PercentAreaSeries {
    public IndexedStacked100PercentAreaSeries() {
        super(null, null);
    }

    /** Adds an element in the next chart colour; its values are added to its value list. */
    public Stacked100PercentAreaSeriesElement add(String name) {
        return this.add(name, null);
    }

    /** Adds an element in a colour; its values are added to its value list. */
    public Stacked100PercentAreaSeriesElement add(String name, Color color) {
        Stacked100PercentAreaSeriesElement element = new Stacked100PercentAreaSeriesElement(name, color);
        this.addElement(element);
        return element;
    }
}
