package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * The values of a 100 % stacked area series element, one at each position.
 */
public class Stacked100PercentAreaValueList extends StackedPositionValueList {
    public Stacked100PercentAreaValueList() {
    }

    /** Places the values at their positions and counts the positions. */
    public void initialize() {
        this.place();
    }

    /** Places the values at their positions again, for drawing. */
    public void normalize() {
        this.place();
    }

    public int getCount() {
        return this.values.length;
    }

    /** Draws the data labels of the values: line and area values carry none, so nothing is drawn. */
    public void draw(PlotArea plotArea, PageWriter writer) {
    }
}
