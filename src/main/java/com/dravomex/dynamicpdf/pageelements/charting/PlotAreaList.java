package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * The plot areas of a chart, one under the other; the first is made with the chart.
 */
public class PlotAreaList {
    private final Chart chart;
    private final ArrayList<PlotArea> plotAreas = new ArrayList<PlotArea>();

    public PlotAreaList(Chart chart) {
        this.chart = chart;
        this.plotAreas.add(new PlotArea(chart));
    }

    public PlotArea getPlotArea(int index) {
        return this.plotAreas.get(index);
    }

    public PlotArea getPrimaryPlotArea() {
        return this.plotAreas.get(0);
    }

    public int size() {
        return this.plotAreas.size();
    }

    /** Lays out the titles of each plot area. */
    public void prepareLayout() {
        for (PlotArea plotArea : this.plotAreas) {
            plotArea.prepareLayout();
        }
    }

    /** Gets the space the x-axes' first labels reach left of the plot areas. */
    public float getLeftSpacing() {
        float spacing = 0;
        for (PlotArea plotArea : this.plotAreas) {
            spacing = Math.max(spacing, plotArea.getXAxes().getMaxLabelWidth());
        }
        return spacing;
    }

    /** Gets the space the x-axes' last labels reach right of the plot areas. */
    public float getRightSpacing() {
        float spacing = 0;
        for (PlotArea plotArea : this.plotAreas) {
            spacing = Math.max(spacing, plotArea.getXAxes().getMaxLabelHeight());
        }
        return spacing;
    }

    /**
     * Places the plot areas one under the other from a left edge: each below the space above it
     * (tops) and the one above and the space below that (bottoms), all of one width and height.
     */
    void applyLayout(float x, float[] tops, float[] bottoms, float width, float height) {
        float y = 0;
        for (int i = 0; i < this.plotAreas.size(); i++) {
            y += tops[i];
            this.plotAreas.get(i).applyLayout(x, y, width, height);
            y += height + bottoms[i];
        }
    }

    void draw(PageWriter writer) {
        for (PlotArea plotArea : this.plotAreas) {
            plotArea.draw(writer);
        }
    }
}
