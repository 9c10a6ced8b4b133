package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.XAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisAnchorType;
import com.dravomex.dynamicpdf.pageelements.charting.axes.YAxisList;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesList;

/**
 * The area of a chart its series are drawn in, with the axes around it and titles above and
 * below it. Its place and size are worked out when the chart is laid out.
 */
public class PlotArea {
    private static final float TITLE_SPACING = 4;
    private final Chart chart;
    private final SeriesList series;
    private final XAxisList xAxes;
    private final YAxisList yAxes;
    private final TitleList topTitles;
    private final TitleList bottomTitles;
    private float x;
    private float y;
    private float width;
    private float height;
    private float leftSpacing;
    private float rightSpacing;
    private float topOffset;
    private float bottomOffset;
    private float topXAxisOffset;
    private float bottomXAxisOffset;

    PlotArea(Chart chart) {
        this.chart = chart;
        this.series = new SeriesList(this);
        this.xAxes = new XAxisList(this);
        this.yAxes = new YAxisList(this);
        this.topTitles = new TitleList(chart);
        this.bottomTitles = new TitleList(chart);
    }

    public Chart getChart() {
        return this.chart;
    }

    public SeriesList getSeries() {
        return this.series;
    }

    public XAxisList getXAxes() {
        return this.xAxes;
    }

    public YAxisList getYAxes() {
        return this.yAxes;
    }

    public TitleList getTopTitles() {
        return this.topTitles;
    }

    public TitleList getBottomTitles() {
        return this.bottomTitles;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** Gets the x-axis the series are placed along by default: the first one. */
    public XAxis getDefaultXAxis() {
        return this.xAxes.getDefaultAxis();
    }

    public XAxis getXAxis() {
        return this.getDefaultXAxis();
    }

    public YAxis getDefaultYAxis() {
        return this.yAxes.getPrimaryAxis();
    }

    /** Gets the axis giving the horizontal layout: the default x-axis. */
    public XAxis getLayoutInfo() {
        return this.getDefaultXAxis();
    }

    /** Gets the axis giving the vertical scale: the default y-axis. */
    public YAxis getVerticalScale() {
        return this.getDefaultYAxis();
    }

    public float getLeftSpacing() {
        return this.leftSpacing;
    }

    public float getRightSpacing() {
        return this.rightSpacing;
    }

    public float getTopOffset() {
        return this.topOffset;
    }

    public float getBottomOffset() {
        return this.bottomOffset;
    }

    public float getTopXAxisOffset() {
        return this.topXAxisOffset;
    }

    public float getBottomXAxisOffset() {
        return this.bottomXAxisOffset;
    }

    /** Gets how far visible x-axes on the top edge reach above it. */
    public float getTopAxisHeight() {
        return this.getAxisHeight(XAxisAnchorType.TOP);
    }

    /** Gets how far visible x-axes on the bottom edge reach below it. */
    public float getBottomAxisHeight() {
        return this.getAxisHeight(XAxisAnchorType.BOTTOM);
    }

    private float getAxisHeight(XAxisAnchorType anchor) {
        float height = 0;
        for (int i = 0; i < this.xAxes.size(); i++) {
            XAxis axis = this.xAxes.getXAxis(i);
            if (axis.isVisible() && axis.getAnchorType() == anchor) {
                height = Math.max(height, axis.getLineWidth() / 2);
            }
        }
        return height;
    }

    /** Lays out the titles of the plot area and of its axes against the chart. */
    public void prepareLayout() {
        for (int i = 0; i < this.topTitles.size(); i++) {
            this.topTitles.getTitle(i).layout(this.chart);
        }
        for (int i = 0; i < this.bottomTitles.size(); i++) {
            this.bottomTitles.getTitle(i).layout(this.chart);
        }
    }

    /** Places the series' elements once the plot area has its size. */
    public void layoutSeries() {
        this.series.layout();
    }

    /** Works out the space the y-axes' labels and titles take left and right of the plot area. */
    public void layoutYAxes() {
        this.leftSpacing = 0;
        this.rightSpacing = 0;
        for (int i = 0; i < this.yAxes.size(); i++) {
            YAxis axis = this.yAxes.getYAxis(i);
            if (axis.getAnchorType() == YAxisAnchorType.RIGHT) {
                this.rightSpacing += axis.getRightLabelExtent() + axis.getRightTitleExtent();
            } else {
                this.leftSpacing += axis.getLeftLabelExtent() + axis.getLeftTitleExtent();
            }
        }
    }

    /** Works out the space the x-axes' labels and titles take above and below the plot area. */
    public void layoutXAxes() {
        this.topXAxisOffset = 0;
        this.bottomXAxisOffset = 0;
        for (int i = 0; i < this.xAxes.size(); i++) {
            XAxis axis = this.xAxes.getXAxis(i);
            if (axis.getAnchorType() == XAxisAnchorType.TOP) {
                this.topXAxisOffset += axis.computeTopLabelOffset() + axis.computeTitleOffset();
            } else {
                this.bottomXAxisOffset += axis.computeBottomLabelOffset() + axis.computeBottomTitleOffset();
            }
        }
    }

    /** Leaves a space between the titles above and below and the plot area. */
    public void layoutTitles() {
        this.topOffset = this.topTitles.size() > 0 ? TITLE_SPACING : 0;
        this.bottomOffset = this.bottomTitles.size() > 0 ? TITLE_SPACING : 0;
    }

    /** Sets the place and size found by the chart's layout, and scales the axes to them. */
    void applyLayout(float x, float y, float width, float height) {
        this.setPosition(x, y);
        this.width = width;
        this.height = height;
        this.yAxes.prepareLayout();
        this.xAxes.prepareLayout();
        this.layoutXAxes();
        this.layoutSeries();
    }

    /**
     * Draws the grid lines, the series drawn behind the axes, the axes, the other series, the
     * data labels, the axis labels and titles, and the titles of the plot area.
     */
    void draw(PageWriter writer) {
        this.xAxes.writeAxes(writer);
        this.yAxes.drawGridLines(writer);
        this.series.draw(writer, true);
        this.xAxes.writeLabels(writer);
        this.yAxes.drawAxes(writer);
        this.series.draw(writer, false);
        this.series.drawLabels(writer);
        this.xAxes.writeGridLines(writer);
        this.yAxes.drawTitles(writer);
        this.topTitles.drawTitlesForward(writer, this, DrawOrder.ORDER_0, 0);
        this.bottomTitles.drawTitlesForward(writer, this, DrawOrder.ORDER_1, 0);
    }
}
