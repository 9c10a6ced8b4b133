package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.PlotAreaList;

import java.util.ArrayList;

/**
 * Describes the y axis list for a plot area
 */
public class YAxisList
{
    private ArrayList axes;
    private NumericYAxis defaultNumericAxis;
    private IndexedYAxis defaultIndexedAxis;
    private DateTimeYAxis defaultDateTimeAxis;
    private PercentageYAxis defaultPercentageAxis;
    private PlotArea plotArea;
    private static String errorMessage = decode(toChars(""));

    /**
     * Initializes a new instance of the YAxisList class
     * @param plotArea  The PlotArea this YAxisList belongs to
     */
    public YAxisList(PlotArea plotArea)
    {
        axes = new ArrayList();
        this.plotArea = plotArea;
    }

    /**
     * Throws if the axis passed already belongs to another plot area of the
     * chart.
     * @param axis The axis to check.
     */
    private void validateAxis(YAxis axis)
    {
        boolean pass = false;
        PlotAreaList plotAreas = plotArea.getChart().getPlotAreas();
        int i = 0;
        if (XAxis.strictLayoutMode || i < plotAreas.size())
        {
            do
            {
                PlotArea plotarea = plotAreas.getPlotArea(i);
                if (!plotarea.equals(plotArea))
                {
                    if (plotarea.getYAxes().getAxes().contains(axis))
                        pass = true;
                }
            } while (++i < plotAreas.size());
        }

        if (pass)
            throw new GeneratorException(errorMessage);
    }

    private static String decode(char[] chars)
    {
        int length = chars.length;
        for (int i = 0; length > i; i++)
        {
            char c = chars[i];
            int k = i % 5;
            chars[i] = (char) (c ^ (k != 0 ? k != 1 ? k != 2 ? k != 3 ? 49 : 72 : 37 : 48 : 102));
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x31;
        return chars;
    }

    /**
     * Returns the first axis defined in the axis list.
     * @return null if no axes is defined in the list. Other wise returns the
     * first axis defined in the list.
     */
    public YAxis getFirstAxis()
    {
        if (axes.size() > 0)
            return (YAxis) axes.get(0);
        return null;
    }

    /**
     * Draws the YAxes in the axis list.
     * @param pageWriter The PageWriter to use to draw the yAxes.
     */
    public void drawAxes(PageWriter pageWriter)
    {
        for (int i = 0; i < axes.size(); ++i)
        {
            ((YAxis) axes.get(i)).draw(pageWriter);
        }
    }

    /**
     * Adds a specified YAxis to the list if its not already existing.
     * @param yaxis The y axis to add to the list.
     */
    public void add(YAxis yaxis)
    {
        validateAxis(yaxis);
        if (!axes.contains(yaxis))
        {
            axes.add(yaxis);
            if (yaxis.getPlotArea() == null)
                yaxis.setPlotArea(plotArea);
        }
    }

    ArrayList getAxes()
    {
        return axes;
    }

    /**
     * Draws the gridlines for all the YAxis objects in the list of YAxes.
     * @param pageWriter The PageWriter to use to draw the grid lines.
     */
    public void drawGridLines(PageWriter pageWriter)
    {
        for (int i = 0; i < axes.size(); ++i)
            ((YAxis) axes.get(i)).drawGridLines(pageWriter);
    }

    /**
     * Draws the titles for all the YAxis objects in the list of YAxes.
     * @param pageWriter  The PageWriter to use to draw the titles.
     */
    public void drawTitles(PageWriter pageWriter)
    {
        for (int i = 0; i < axes.size(); ++i)
            ((YAxis)axes.get(i)).drawTitle(pageWriter);
    }

    /**
     * Checks to see if the axes list has an axis which is in the
     * left hand side
     * @return True if the list of YAxes contains an axis which is
     * visible and anchored to the left and whose offset is less than or equal
     * to half the width of the line. Otherwise returns False.
     */
    boolean hasLeftEdgeAxis()
    {
        boolean flag = false;
        for (int i = 0; i < axes.size(); ++i)
        {
            YAxis yaxis = (YAxis) axes.get(i);
            if (yaxis.isVisible() && yaxis.getAnchorType() ==
                    YAxisAnchorType.LEFT)
            {
                if (yaxis.getOffset() <= yaxis.getLineWidth() / 2.0F)
                    flag = true;
            }
        }
        return flag;
    }

    /**
     * Checks to see if the axes list has an axis which is in the
     * right hand side
     * @return True if the list of YAxes contains an axis which is
     * visible and anchored to the right hand side and whose offset is less
     * than or equal to half the width of the line. Otherwise returns False.
     */
    boolean hasRightEdgeAxis()
    {
        boolean flag = false;
        for (int i = 0; i < axes.size(); ++i)
        {
            YAxis yaxis = (YAxis) axes.get(i);
            if (yaxis.isVisible() && yaxis.getAnchorType() ==
                    YAxisAnchorType.RIGHT)
            {
                if (Math.abs(yaxis.getOffset()) <= yaxis.getLineWidth() / 2.0F)
                    flag = true;
            }
        }
        return flag;
    }

    /**
     * Get the horizontal distance to the edge of the plotarea.
     * @return 0 if all Left hand axes is inside the plot area,
     * otherwise the max. extent of a left hand axis past the edge of the plot
     * area.
     */
    float getLeftExtent()
    {
        float f = 0.0F;
        for (int i = 0; i < axes.size(); ++i)
        {
            YAxis yaxis = (YAxis) axes.get(i);
            if (yaxis.getAnchorType() == YAxisAnchorType.LEFT)
            {
                if (yaxis.getOffset() == 0.0F && f < yaxis.getLineWidth() / 2.0F)
                {
                    f = yaxis.getLineWidth() / 2.0F;
                    if (!XAxis.strictLayoutMode)
                        continue;
                }
                if (yaxis.getOffset() < yaxis.getLineWidth() / 2.0F && f <
                        yaxis.getLineWidth() / 2.0F - yaxis.getOffset())
                    f = yaxis.getLineWidth() / 2.0F - yaxis.getOffset();
            }
        }
        return f;
    }

    /**
     * Get the horizontal distance to the edge of the plotarea.
     * @return 0 if all Right hand axes is inside the plot area, otherwise the
     * max. extent of a right hand axis past the edge of the plot area
     */
    float getRightExtent()
    {
        float f = 0.0F;
        for (int i = 0; i < axes.size(); ++i)
        {
            YAxis yaxis = (YAxis) axes.get(i);
            if (yaxis.getAnchorType() == YAxisAnchorType.RIGHT)
            {
                if (yaxis.getOffset() == 0.0F && f < yaxis.getLineWidth() / 2.0F)
                {
                    f = yaxis.getLineWidth() / 2.0F;
                    if (!XAxis.strictLayoutMode)
                        continue;
                }
                if (Math.abs(yaxis.getOffset()) < yaxis.getLineWidth() / 2.0F
                        && f < yaxis.getLineWidth() / 2.0F - Math.abs(yaxis.
                        getOffset()))
                    f = yaxis.getLineWidth() / 2.0F - Math.abs(yaxis.getOffset());
            }
        }
        return f;
    }

    /**
     * Lays out each yaxis in the AxesList.
     */
    public void layoutAxes()
    {
        for (int i = 0; i < axes.size(); ++i)
        {
            YAxis yaxis = (YAxis) axes.get(i);
            yaxis.prepareLayout();
            yaxis.finishLayout();
        }
    }

    /**
     * Gets the default DateTimeYAxis to be used when an axis is not provided
     * explicitly.
     * @return  Default DateTimeYAxis
     */
    public DateTimeYAxis getDefaultDateTimeAxis()
    {
        if (defaultDateTimeAxis == null)
            defaultDateTimeAxis = findDateTimeAxis();
        return defaultDateTimeAxis;
    }

    /**
     * Gets the default IndexedYAxis to be used when an axis is not provided
     * explicitly.
     * @return Default IndexedYAxis
     */
    public IndexedYAxis getDefaultIndexedAxis()
    {
        if (defaultIndexedAxis == null)
            defaultIndexedAxis = findIndexedAxis();
        return defaultIndexedAxis;
    }

    /**
     * Gets the default NumericYAxis to be used when an axis is not provided
     * explicitly.
     * @return  Default NumericYAxis
     */
    public NumericYAxis getDefaultNumericAxis()
    {
        if (defaultNumericAxis == null)
            defaultNumericAxis = findNumericAxis();
        return defaultNumericAxis;
    }

    /**
     * Gets the default PercentageYAxis to be used when an axis is not provided
     * explicitly.
     * @return  Default PercentageYAxis
     */
    public PercentageYAxis getDefaultPercentageAxis()
    {
        if (defaultPercentageAxis == null)
            defaultPercentageAxis = findPercentageAxis();
        return defaultPercentageAxis;
    }

    /**
     * Returns the y axis with the specified index from the YAxisList.
     * @param index The index of the axis.
     * @return The axis at the index.
     */
    public YAxis getYAxis(int index)
    {
        return  (YAxis) axes.get(index);
    }

    /**
     * Returns the highest label width in the axes.
     * @return The highest label width.
     */
    public float getMaxLabelWidth()
    {
        float max = 0.0F;
        for (int i = 0; i < axes.size(); ++i)
        {
            float labelWidth = ((YAxisLabelList) ((YAxis) axes.get(i)).getLabelList()).getMaxLabelWidth();
            if (max < labelWidth)
                max = labelWidth;
        }
        return max;
    }

    /**
     * Returns the highest label height in the axes.
     * @return The highest label height.
     */
    public float getMaxLabelHeight()
    {
        float max = 0.0F;
        for (int i = 0; i < axes.size(); ++i)
        {
            float labelHeight = ((YAxisLabelList) ((YAxis) axes.get(i)).getLabelList()).getMaxLabelHeight();
            if (max < labelHeight)
                max = labelHeight;
        }
        return max;
    }

    /**
     * Gets the primary y axis from the YAxisList. The Default axes are
     * checked in the following order : DefaultNumericAxis, DefaultIndexedAxis,
     * DefaultDateTimeAxis, DefaultPercentageAxis. If none is found the first
     * axis is returned. If the YAxisList is empty, returns null.
     *
     * @return The primary y axis.
     */
    public YAxis getPrimaryAxis()
    {
        if (defaultNumericAxis != null)
            return defaultNumericAxis;
        if (defaultIndexedAxis != null)
            return defaultIndexedAxis;
        else if (defaultDateTimeAxis != null)
            return defaultDateTimeAxis;
        else if (defaultPercentageAxis != null)
            return defaultPercentageAxis;
        else if (axes.size() != 0)
            return (YAxis) axes.get(0);
        else
            return null;
    }

    /**
     * Finds a numeric y axis from the YAxis list. If found returns the axis, if
     * not, creates a new NumericYAxis, adds it to the YAxes and returns the axis.
     * @return The numeric y axis.
     */
    public NumericYAxis findNumericAxis()
    {
        if (defaultNumericAxis != null)
            return defaultNumericAxis;
        NumericYAxis numericyaxis = null;
        YAxis yaxis = null;
        for (int i = 0; i < axes.size(); ++i)
        {
            yaxis = (YAxis) axes.get(i);
            if (yaxis instanceof NumericYAxis)
                return (NumericYAxis) yaxis;
        }

        if (!(yaxis instanceof NumericYAxis))
        {
            numericyaxis = new NumericYAxis();
            add(numericyaxis);
        }
        return numericyaxis;
    }

    /**
     * Finds an indexed y axis from the YAxis list. If found returns the axis, if
     * not, creates a new IndexedYAxis, adds it to the YAxes and returns the axis.
     * @return The indexed y axis.
     */
    public IndexedYAxis findIndexedAxis()
    {
        if (defaultIndexedAxis != null)
            return defaultIndexedAxis;
        IndexedYAxis indexedyaxis = null;
        YAxis yaxis = null;
        for (int i = 0; i < axes.size(); ++i)
        {
            yaxis = (YAxis) axes.get(i);
            if (yaxis instanceof IndexedYAxis)
                return (IndexedYAxis) yaxis;
        }

        if (!(yaxis instanceof IndexedYAxis))
        {
            indexedyaxis = new IndexedYAxis();
            add(indexedyaxis);
        }
        return indexedyaxis;
    }

    /**
     * Finds a DateTime y axis from the YAxis list. If found returns the axis, if
     * not, creates a new DateTimeYAxis, adds it to the YAxes and returns the axis.
     * @return The date time y axis.
     */
    public DateTimeYAxis findDateTimeAxis()
    {
        if (defaultDateTimeAxis != null)
            return defaultDateTimeAxis;
        DateTimeYAxis datetimeyaxis = null;
        YAxis yaxis = null;
        for (int i = 0; i < axes.size(); ++i)
        {
            yaxis = (YAxis) axes.get(i);
            if (yaxis instanceof DateTimeYAxis)
                return (DateTimeYAxis) yaxis;
        }

        if (!(yaxis instanceof DateTimeYAxis))
        {
            datetimeyaxis = new DateTimeYAxis();
            add(datetimeyaxis);
        }
        return datetimeyaxis;
    }

    /**
     * Finds a Percentage y axis from the YAxis list. If found returns the axis,
     * if not, creates a new PercentageYAxis, adds it to the YAxes and returns the
     * axis.
     * @return The percentage y axis.
     */
    public PercentageYAxis findPercentageAxis()
    {
        if (defaultPercentageAxis != null)
            return defaultPercentageAxis;
        PercentageYAxis percentageyaxis = null;
        YAxis yaxis = null;
        for (int i = 0; i < axes.size(); ++i)
        {
            yaxis = (YAxis) axes.get(i);
            if (yaxis instanceof PercentageYAxis)
                return (PercentageYAxis) yaxis;
        }

        if (!(yaxis instanceof PercentageYAxis))
        {
            percentageyaxis = new PercentageYAxis();
            add(percentageyaxis);
        }
        return percentageyaxis;
    }

    /**
     * Sets the Default DateTimeYAxis to be used when not provided explicitly
     * @param defaultDateTimeAxis The default DateTimeYAxis.
     */
    public void setDefaultDateTimeAxis(DateTimeYAxis defaultDateTimeAxis)
    {
        this.defaultDateTimeAxis = defaultDateTimeAxis;
        add(defaultDateTimeAxis);
    }

    /**
     * Sets the Default IndexedYAxis to be used when not provided explicitly
     * @param defaultIndexedAxis The default IndexedYAxis.
     */
    public void setDefaultIndexedAxis(IndexedYAxis defaultIndexedAxis)
    {
        this.defaultIndexedAxis = defaultIndexedAxis;
        add(defaultIndexedAxis);
    }

    /**
     * Sets the Default NumericYAxis to be used when not provided explicitly
     * @param defaultNumericAxis The default NumericYAxis.
     */
    public void setDefaultNumericAxis(NumericYAxis defaultNumericAxis)
    {
        this.defaultNumericAxis = defaultNumericAxis;
        add(defaultNumericAxis);
    }

    /**
     * Sets the Default PercentageYAxis to be used when not provided explicitly
     * @param defaultPercentageAxis The default PercentageYAxis.
     */
    public void setDefaultPercentageAxis(PercentageYAxis defaultPercentageAxis)
    {
        this.defaultPercentageAxis = defaultPercentageAxis;
        add(defaultPercentageAxis);
    }

    public int size()
    {
        return axes.size();
    }

    // The axes series are placed along by their kind, made when missing, and the space the axes
    // take beyond the plot area.

    /** Works out the range, labels and interval height of each axis. */
    public void prepareLayout()
    {
        layoutAxes();
    }

    /** Gets the value axis of column, line and area series. */
    public YAxis getDefaultYAxis()
    {
        return findNumericAxis();
    }

    /** Gets the value axis of 100 % stacked column, line and area series. */
    public YAxis getSecondaryYAxis()
    {
        return findPercentageAxis();
    }

    /** Gets the axis of bar series: the indexed axis. */
    public YAxis getBarYAxis()
    {
        return findIndexedAxis();
    }

    /** Gets the axis of date-time bar series. */
    public YAxis getAlternateBarYAxis()
    {
        return findDateTimeAxis();
    }

    /** Gets how far the labels at the top of the axes reach above the plot area. */
    public float getTopOverflow()
    {
        float f = 0.0F;
        for (int i = 0; i < axes.size(); ++i)
            f = Math.max(f, ((YAxis) axes.get(i)).getLabelList().getOriginOffset());
        return f;
    }

    /** Gets how far the labels at the bottom of the axes reach below the plot area. */
    public float getBottomOverflow()
    {
        float f = 0.0F;
        for (int i = 0; i < axes.size(); ++i)
            f = Math.max(f, ((YAxis) axes.get(i)).getLabelList().getMinOffset());
        return f;
    }

    public float getLeftExtension()
    {
        return getLeftExtent();
    }

    public float getRightExtension()
    {
        return getRightExtent();
    }
}
