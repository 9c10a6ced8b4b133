package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.RgbColor;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaElement;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeXAxis;
import com.dravomex.dynamicpdf.pageelements.charting.axes.DateTimeYAxis;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The series of a plot area and their elements: the series get their axes and legend when
 * added, the elements without a colour the next of the chart colours.
 */
public class SeriesList {
    private static final Color[] COLORS = {
        new RgbColor(0.27f, 0.45f, 0.77f), new RgbColor(0.93f, 0.49f, 0.19f), new RgbColor(0.44f, 0.68f, 0.28f),
        new RgbColor(0.80f, 0.20f, 0.20f), new RgbColor(0.50f, 0.35f, 0.70f), new RgbColor(0.98f, 0.80f, 0.20f),
        new RgbColor(0.30f, 0.70f, 0.80f), new RgbColor(0.60f, 0.40f, 0.25f), new RgbColor(0.90f, 0.50f, 0.70f),
        new RgbColor(0.50f, 0.50f, 0.50f)
    };
    private final PlotArea plotArea;
    private final ArrayList<PlotAreaElement> series = new ArrayList<PlotAreaElement>();
    private final ArrayList<SeriesElement> elements = new ArrayList<SeriesElement>();
    private int colorIndex;

    public SeriesList(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    /**
     * Adds a series (it gets the axes of its kind and the chart's first legend unless it has
     * them) or an element of one.
     */
    public void add(PlotAreaElement element) {
        if (element instanceof SeriesElement) {
            this.addElement((SeriesElement) element);
            return;
        }
        if (this.series.contains(element)) {
            return;
        }
        this.series.add(element);
        if (element instanceof PieSeries) {
            PieSeries pie = (PieSeries) element;
            if (pie.getLegend() == null) {
                pie.setLegend(this.plotArea.getChart().getFirstLegend());
            }
            pie.setPlotArea(this.plotArea);
        } else if (element instanceof StackedSeries) {
            StackedSeries stacked = (StackedSeries) element;
            stacked.setPlotArea(this.plotArea);
            if (stacked.getLegend() == null) {
                stacked.setLegend(this.plotArea.getChart().getFirstLegend());
            }
            if (stacked.getXAxis() == null) {
                stacked.assignXAxes();
            }
            if (stacked.getYAxis() == null) {
                stacked.assignYAxes();
            }
            stacked.attachAxesToElements();
            stacked.syncLegendAndPlotArea();
        }
    }

    /** Adds an element of a series, to be given a colour if it has none. */
    public void addElement(SeriesElement element) {
        if (!this.elements.contains(element)) {
            this.elements.add(element);
        }
    }

    /** Tells whether a series (or an element) is placed along date-time axes. */
    public boolean checkAlternateAxis(Object element) {
        if (element instanceof StackedSeriesElementBase) {
            StackedSeriesElementBase stacked = (StackedSeriesElementBase) element;
            return stacked.getXAxis() instanceof DateTimeXAxis || stacked.getYAxis() instanceof DateTimeYAxis;
        }
        return element instanceof DateTimeStackedBarSeries || element instanceof DateTimeStackedColumnSeries
                || element instanceof DateTime100PercentStackedBarSeries || element instanceof DateTime100PercentStackedColumnSeries;
    }

    public Color nextColor() {
        Color color = COLORS[this.colorIndex % COLORS.length];
        this.colorIndex++;
        return color;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    private int count(Class kind, boolean dateTime) {
        int count = 0;
        for (PlotAreaElement element : this.series) {
            if (kind.isInstance(element) && this.checkAlternateAxis(element) == dateTime) {
                count++;
            }
        }
        return count;
    }

    /** Gets the number of stacked bar series drawn side by side along indexed axes. */
    public int getBarValueAtAxis() {
        return this.count(StackedBarSeries.class, false);
    }

    public int getDateTimeBarValueAtAxis() {
        return this.count(StackedBarSeries.class, true);
    }

    public int getColumnValueAtAxis() {
        return this.count(StackedColumnSeries.class, false);
    }

    public int getDateTimeColumnValueAtAxis() {
        return this.count(StackedColumnSeries.class, true);
    }

    /** Gets the number of 100 % stacked bar series drawn side by side along indexed axes. */
    public int getBarSeriesCount() {
        return this.count(Stacked100PercentBarSeries.class, false);
    }

    public int getDateTimeBarSeriesCount() {
        return this.count(Stacked100PercentBarSeries.class, true);
    }

    public int getStackedColumnSeriesCount() {
        return this.count(Stacked100PercentColumnSeries.class, false);
    }

    public int getDateTimeStackedColumnSeriesCount() {
        return this.count(Stacked100PercentColumnSeries.class, true);
    }

    /**
     * Gives each bar and column series its place among those of its kind, works out the range of
     * the stacked values, and gives elements without a colour one.
     */
    public void prepareLayout() {
        int[] indexes = new int[8];
        for (PlotAreaElement element : this.series) {
            int dateTime = this.checkAlternateAxis(element) ? 4 : 0;
            if (element instanceof StackedBarSeries) {
                ((StackedBarSeries) element).setBarWidth(indexes[dateTime]++);
            } else if (element instanceof StackedColumnSeries) {
                ((StackedColumnSeries) element).setBarWidth(indexes[dateTime + 1]++);
            } else if (element instanceof Stacked100PercentBarSeries) {
                ((Stacked100PercentBarSeries) element).setIndex(indexes[dateTime + 2]++);
            } else if (element instanceof Stacked100PercentColumnSeries) {
                ((Stacked100PercentColumnSeries) element).setColumnIndex(indexes[dateTime + 3]++);
            }
        }
        this.colorIndex = 0;
        for (SeriesElement element : this.elements) {
            if (element.getColor() == null && !(element instanceof PieSeriesElement)) {
                element.setColor(this.nextColor());
            }
        }
        for (PlotAreaElement element : this.series) {
            if (element instanceof StackedSeries) {
                StackedSeries stacked = (StackedSeries) element;
                stacked.calculateStackedMin();
                stacked.calculateStackedMax();
                if (stacked instanceof Stacked100PercentSeries) {
                    ((Stacked100PercentSeries) stacked).calculatePercentages();
                }
            }
        }
    }

    /** Lays out the pies once the plot area has its size. */
    public void layout() {
        for (PlotAreaElement element : this.series) {
            if (element instanceof PieSeries) {
                ((PieSeries) element).layout();
            }
        }
    }

    /** Takes the series drawn against an axis into its range. */
    public void includeSeries(Axis axis) {
        for (PlotAreaElement element : this.series) {
            if (element instanceof XYSeries) {
                XYSeries xy = (XYSeries) element;
                if (xy.getXAxis() == axis || xy.getYAxis() == axis) {
                    axis.includeSeries(xy);
                }
            }
        }
    }

    /** Gets the earliest date of the series drawn against an axis. */
    public Calendar getMinimumDate(Axis axis) {
        return this.getDate(axis, false);
    }

    /** Gets the latest date of the series drawn against an axis. */
    public Calendar getMaximumDate(Axis axis) {
        return this.getDate(axis, true);
    }

    private Calendar getDate(Axis axis, boolean latest) {
        Calendar result = null;
        for (PlotAreaElement element : this.series) {
            if (element instanceof XYSeries && (((XYSeries) element).getXAxis() == axis || ((XYSeries) element).getYAxis() == axis)) {
                Calendar date = latest ? ((XYSeries) element).getMaximumDate() : ((XYSeries) element).getMinimumDate();
                if (date != null && (result == null || (latest ? date.after(result) : date.before(result)))) {
                    result = date;
                }
            }
        }
        return result;
    }

    /** Draws the series drawn behind the axes (and the pies), or the others. */
    public void draw(PageWriter writer, boolean behindAxes) {
        for (PlotAreaElement element : this.series) {
            if (element instanceof PieSeries) {
                if (behindAxes) {
                    ((PieSeries) element).draw(writer);
                }
            } else if (((XYSeries) element).getDrawBehindAxis() == behindAxes) {
                ((XYSeries) element).draw(writer);
            }
        }
    }

    /** Draws the data labels of the series. */
    public void drawLabels(PageWriter writer) {
        for (PlotAreaElement element : this.series) {
            if (element instanceof XYSeries) {
                ((XYSeries) element).drawSeriesElements(writer);
            }
        }
    }

    public int size() {
        return this.series.size();
    }
}
