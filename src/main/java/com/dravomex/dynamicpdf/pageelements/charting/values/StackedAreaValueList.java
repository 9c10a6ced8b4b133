package com.dravomex.dynamicpdf.pageelements.charting.values;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;

/**
 * The values of a stacked area series element, one at each position.
 */
public class StackedAreaValueList extends StackedPositionValueList {
    public StackedAreaValueList() {
    }

    /** Places the values at their positions and counts the positions. */
    public void calculateValues() {
        this.place();
    }

    /** Places the values at their positions again, for drawing. */
    public void adjustValues() {
        this.place();
    }

    public int getPointCount() {
        return this.values.length;
    }

    /** Draws the data labels of the values: line and area values carry none, so nothing is drawn. */
    public void drawLabels(PlotArea plotArea, PageWriter writer) {
    }
}
