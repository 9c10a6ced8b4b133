package com.dravomex.dynamicpdf.pageelements.charting;

/**
 * Something drawn in a plot area: a series or an element of one.
 */
public abstract class PlotAreaElement {
    public static int controlFlag;
    private PlotArea plotArea;

    public PlotArea getPlotArea() {
        return this.plotArea;
    }

    public void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
    }
}
