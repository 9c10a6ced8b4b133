package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.pageelements.charting.Legend;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;

/**
 * An element of a series: a name and a colour, listed in a legend.
 */
public abstract class SeriesElement extends PlotAreaElement {
    private String name;
    private Color color;
    private Legend legend;

    SeriesElement(String name, Color color, Legend legend) {
        this.name = name;
        this.color = color;
        this.setLegend(legend);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public Legend getLegend() {
        return this.legend;
    }

    /** Sets the legend the element is listed in, and lists it there. */
    public void setLegend(Legend legend) {
        this.legend = legend;
        if (legend != null) {
            legend.add(this);
        }
    }
}
