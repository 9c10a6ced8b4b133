package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * The legends of a chart (one to start with), where they are placed and how they are laid out.
 */
public class LegendList {
    private final Chart chart;
    private final ArrayList<Legend> legends = new ArrayList<Legend>();
    private final LegendPlacement placement = LegendPlacement.RIGHT_CENTER;
    private final LayOut layout = LayOut.VERTICAL;

    public LegendList(Chart chart) {
        this.chart = chart;
        this.add(new Legend());
    }

    public void add(Legend legend) {
        legend.setChart(this.chart);
        this.legends.add(legend);
    }

    public Legend getLegend(int index) {
        return this.legends.get(index);
    }

    public int size() {
        return this.legends.size();
    }

    /** Gets the number of legends that are visible and list something. */
    public int getVisibleCount() {
        int count = 0;
        for (Legend legend : this.legends) {
            if (legend.getVisible() && legend.getItemCount() > 0) {
                count++;
            }
        }
        return count;
    }

    public LegendPlacement getPlacement() {
        return this.placement;
    }

    public LayOut getLayout() {
        return this.layout;
    }

    void draw(PageWriter writer) {
        for (Legend legend : this.legends) {
            if (legend.getVisible() && legend.getItemCount() > 0) {
                legend.draw(writer);
            }
        }
    }
}
