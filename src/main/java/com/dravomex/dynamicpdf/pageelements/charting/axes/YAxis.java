/*
 * Lays out and draws a vertical chart axis. computeScale turns the inherited minimum, maximum,
 * interval and margin plus the plot area height into a unit size, tick count and origin index. The
 * four extent methods tell how much horizontal room labels, tick marks and titles need on each
 * side of the plot area; as side effects they update axisSpace and titleOffset and can change tick
 * mark lengths and positions. drawGridLines, drawAxis and drawLabelsAndTitles then write the
 * graphics through a PageWriter. The static XAxis.strictLayoutMode flag decides whether the first
 * matching layout rule returns or later rules keep running and overwrite it.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.pageelements.charting.Axis;
import com.dravomex.dynamicpdf.pageelements.charting.Title;
import com.dravomex.dynamicpdf.pageelements.charting.TitleList;

/**
 * Defines the base class for left, right, and floating y-axes.
 */
public abstract class YAxis extends Axis {

    /**
     * Horizontal space, in points, kept beside the axis for tick marks. updateTickSpace,
     * clampOffset and updateLabelOffset write it; getAxisSpace and the extent methods read it, so
     * its value depends on which of these ran last.
     */
    private float axisSpace;

    /**
     * Number of tick positions from the last computeScale call; the same count is passed to both
     * grid line and tick mark drawing.
     */
    private int tickCount;
    /**
     * A new axis starts anchored with YAxisAnchorType.LEFT and with automatic label and title
     * placement until the setters change them.
     */
    private YAxisAnchorType anchorType = YAxisAnchorType.LEFT;
    private YAxisLabelPosition labelPosition = YAxisLabelPosition.AUTOMATIC;
    private YAxisGridLines majorGridLines;
    private YAxisTickMarks majorTickMarks;
    private YAxisGridLines minorGridLines;
    private YAxisTickMarks minorTickMarks;

    /**
     * Stays null when the no-argument constructor is used; every method that touches titles checks
     * for null first.
     */
    private TitleList titles;
    private YAxisTitlePosition titlePosition = YAxisTitlePosition.AUTOMATIC;
    /**
     * Points per scale interval, set by computeScale; it stays 0 until computeScale runs with
     * maximum greater than or equal to minimum.
     */
    private float unitSize = 0;
    /**
     * Number of intervals from the minimum up to zero, counted in interval steps; computeScale
     * sets it only when the minimum is negative.
     */
    private float originIndex;
    /**
     * Gap between the axis and where its titles start. The extent methods write it as a side
     * effect, so it reflects whichever of them ran last.
     */
    private float titleOffset;
    
    /**
     * Leaves titles null, so this axis gets no title space or title drawing.
     */
    YAxis()
            
    {
        
    }
    
    /**
     * Passes the offset to Axis and gives the axis an empty title list, so title methods on this
     * path have a list to work with.
     */
    YAxis(float offset)
            
    {
        super(offset);
        titles = new TitleList(null);
    }
    
    
    /**
     * True when the floating axis position, measured from the plot area's left edge as in
     * getPlotExtent, truncates to the same whole number as the plot width, meaning the axis sits
     * at the right edge. Example: width 300, origin index 5, unit size 50, margin 1, offset 0
     * gives 250 + 50 + 0 = 300, so it matches. Both sides are cut toward zero, so 299.9 and 299
     * count as equal.
     */
    private boolean isWidthMatched()
            
    {
        return new Float(getPlotArea().getWidth()).intValue() == 
                new Float(getPlotArea().getXAxis().getOriginIndex() * getPlotArea().getXAxis().getUnitSize() + 
                getPlotArea().getXAxis().getUnitSize() * getPlotArea().getXAxis().getMargin() + 
                ((getOffset() * getPlotArea().getXAxis().getUnitSize()) / getPlotArea().getXAxis().getScaleInterval())).intValue();
    }
    
    /**
     * True when adding the floating axis distance to the plot area x does not change the truncated
     * whole number, meaning the axis sits at the left edge. Example: x 50 with distance 0.4 gives
     * 50 and 50.4, both truncating to 50, so it matches; a distance of 1 gives 51 and does not.
     */
    private boolean isXMatched()
            
    {
        return new Float(getPlotArea().getX()).intValue() == 
                new Float(getPlotArea().getX() + getPlotArea().getXAxis().getOriginIndex() * getPlotArea().getXAxis().getUnitSize() + 
                getPlotArea().getXAxis().getUnitSize() * getPlotArea().getXAxis().getMargin() + 
                ((getOffset() * getPlotArea().getXAxis().getUnitSize()) / getPlotArea().getXAxis().getScaleInterval())).intValue();
    }
    
    /**
     * Distance in points from the plot area's left edge to a floating axis: origin index times
     * unit size, plus the margin in units, plus the offset. Here the offset is in x-axis scale
     * units, so it is scaled by unitSize / scaleInterval. Example: origin index 2, unit size 40,
     * margin 0.5, offset 5, interval 10 gives 80 + 20 + 20 = 120.
     */
    private float getPlotExtent()
            
    {
        return getPlotArea().getXAxis().getOriginIndex() * getPlotArea().getXAxis().getUnitSize() + 
                getPlotArea().getXAxis().getUnitSize() * getPlotArea().getXAxis().getMargin() + 
                ((getOffset() * getPlotArea().getXAxis().getUnitSize()) / getPlotArea().getXAxis().getScaleInterval());
    }
    
    
    /**
     * Longest anchor offset on the given side among the visible tick marks, or 0 when neither set
     * is visible. Unlike updateTickSpace it does not set default lengths or change axisSpace.
     */
    private float getTickLength(YAxisAnchorType anchorType)
            
    {
        
        float length = 0;
        if (majorTickMarks != null && majorTickMarks.getVisible() == true)
        {
            length = majorTickMarks.getAnchorOffset(anchorType);
        }
        if (minorTickMarks != null && minorTickMarks.getVisible() == true)
        {
            if (length < minorTickMarks.getAnchorOffset(anchorType))
            {
                length = minorTickMarks.getAnchorOffset(anchorType);
            }
        }
        return length;
    }
    
    /**
     * How far tick marks of the given extent reach past the plot area's left edge from a floating
     * axis at getPlotExtent's distance. Example: extent 8 with the axis 5 points in gives 3;
     * extent 4 gives 0.
     */
    private float getOverhang(float tickExtent)
            
    {
        float chartWidth = getPlotArea().getXAxis().getOriginIndex() * getPlotArea().getXAxis().getUnitSize() + 
                getPlotArea().getXAxis().getUnitSize() * getPlotArea().getXAxis().getMargin() + 
                ((getOffset() * getPlotArea().getXAxis().getUnitSize()) / getPlotArea().getXAxis().getScaleInterval());
        if (tickExtent > chartWidth)
        {
            return (tickExtent - chartWidth);
        }
        return 0;
    }
    
    /**
     * Chooses axisSpace for label drawing from the label position and anchor. With
     * strictLayoutMode off, the first matching rule sets axisSpace and returns. With it on, later
     * rules keep running and overwrite, so most paths end at the full tick space computed on the
     * final line.
     */
    private void updateLabelOffset()
            
    {
        // Labels on the side of the axis facing away from the tick area: only the tick length on
        // the label side is kept, whatever the anchor's own side.
        if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS && anchorType == YAxisAnchorType.RIGHT)
        {
            axisSpace = getTickLength(YAxisAnchorType.LEFT);
            if (!XAxis.strictLayoutMode) {
                return;
            }
        }
        if (labelPosition == YAxisLabelPosition.RIGHT_OF_YAXIS && 
                (anchorType == YAxisAnchorType.LEFT || anchorType == YAxisAnchorType.FLOATING))
        {
            axisSpace = getTickLength(YAxisAnchorType.RIGHT);
            if (!XAxis.strictLayoutMode) {
                return;
            }
        }
        if (labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS && anchorType == YAxisAnchorType.FLOATING)
        {
            axisSpace = getTickLength(YAxisAnchorType.LEFT);
            if (!XAxis.strictLayoutMode) {
                return;
            }
        }
        // A floating axis labelled right of the plot area keeps full tick space only when it sits
        // at the plot's right edge; anywhere else it reserves nothing.
        if (labelPosition == YAxisLabelPosition.RIGHT_OF_PLOTAREA && anchorType == YAxisAnchorType.FLOATING)
        {
            if (isWidthMatched())
            {
                updateTickSpace();
                if (!XAxis.strictLayoutMode) {
                    return;
                }
            }
            axisSpace = 0;
            if (!XAxis.strictLayoutMode) {
                return;
            }
        }
        // For automatic or left-of-plot labels on a floating axis: at the left edge the left tick
        // length is reserved, otherwise only the part of the ticks sticking out of the plot area,
        // and 0 when none sticks out.
        if (labelPosition == YAxisLabelPosition.AUTOMATIC || labelPosition == YAxisLabelPosition.LEFT_OF_PLOTAREA)
        {
            if (anchorType == YAxisAnchorType.FLOATING)
            {
                if (isXMatched())
                {
                    axisSpace = getTickLength(YAxisAnchorType.LEFT);
                    if (!XAxis.strictLayoutMode) {
                        return;
                    }
                }
                if (getOverhang(getTickLength(YAxisAnchorType.LEFT)) > 0)
                {
                    axisSpace = getOverhang(getTickLength(YAxisAnchorType.LEFT));
                    if (!XAxis.strictLayoutMode) {
                        return;
                    }
                }
                axisSpace = 0;
                if (!XAxis.strictLayoutMode) {
                    return;
                }
            }
            // Leaves axisSpace unchanged for anchors other than left on this path, and returns
            // even in strict mode.
            if (anchorType != YAxisAnchorType.LEFT)
            {
                return;
            }
            updateTickSpace();
            if (!XAxis.strictLayoutMode) {
                return;
            }
        }
        // Every combination not handled above falls back to the full tick space for the current
        // anchor.
        updateTickSpace();
    }
    
    /**
     * Sets axisSpace to the larger anchor offset of the visible major and minor tick marks.
     * Visible marks with a non-positive length are given 4 (major) or 2 (minor) first, and that
     * change is kept on the tick mark objects. If neither set is visible, axisSpace keeps its
     * previous value.
     */
    private void updateTickSpace()
            
    {
        if (majorTickMarks != null && majorTickMarks.getVisible())
        {
            if (majorTickMarks.getLength() > 0)
            {
                axisSpace = majorTickMarks.getAnchorOffset(anchorType);
            }
            else
            {
                majorTickMarks.setLength(4);
                axisSpace = majorTickMarks.getAnchorOffset(anchorType);
            }
        }
        if (minorTickMarks != null && minorTickMarks.getVisible())
        {
            if (minorTickMarks.getLength() > 0)
            {
                if (axisSpace < minorTickMarks.getAnchorOffset(anchorType))
                {
                    axisSpace = minorTickMarks.getAnchorOffset(anchorType);
                }
            }
            else
            {
                minorTickMarks.setLength(2);
                if (axisSpace < minorTickMarks.getAnchorOffset(anchorType))
                {
                    axisSpace = minorTickMarks.getAnchorOffset(anchorType);
                }
            }
        }
        
        // Only left or right anchored axes whose labels are not placed next to the axis let the
        // offset eat into the tick space.
        if (axisSpace != 0 && anchorType != YAxisAnchorType.FLOATING && 
                labelPosition != YAxisLabelPosition.LEFT_OF_YAXIS && labelPosition != YAxisLabelPosition.RIGHT_OF_YAXIS)
        {
            clampOffset();
        }
    }
    
    /**
     * An axis moved off the edge by its offset already has room for its ticks. An offset at least
     * as large as axisSpace needs no extra space; a smaller one reduces it. Example: axisSpace 4
     * with offset -3 leaves 1; offset 5 leaves 0. With offset 0 nothing changes.
     */
    private void clampOffset()
            
    {
        
        // In strict mode the second test still runs after axisSpace was zeroed, but with axisSpace
        // 0 its condition is false, so the result stays 0.
        if (Math.abs(getOffset()) >= axisSpace && Math.abs(getOffset()) > 0)
        {
            axisSpace = 0;
            if (!XAxis.strictLayoutMode) {
                return;
            }
        }
        if (Math.abs(getOffset()) < axisSpace && Math.abs(getOffset()) > 0)
        {
            axisSpace = axisSpace - Math.abs(getOffset());
        }
    }
    
    /**
     * Unlike getTickLength, this ignores visibility and uses the major tick marks whenever they
     * exist, even if the minor ones reach farther.
     */
    float getTickExtent(YAxisAnchorType anchorType)
            
    {
        if (majorTickMarks != null)
        {
            return majorTickMarks.getAnchorOffset(anchorType);
        }
        if (minorTickMarks != null)
        {
            return minorTickMarks.getAnchorOffset(anchorType);
        }
        return 0;
    }
    
    /**
     * Major grid lines are drawn with AxisAlignment.LEFT and minor ones with AxisAlignment.RIGHT,
     * and both use the same tickCount, so computeScale should run first.
     */
    void drawGridLines(com.dravomex.dynamicpdf.io.PageWriter pageWriter)
            
    {
        if (majorGridLines != null && majorGridLines.getVisible())
        {
            majorGridLines.drawAxisGridLines(pageWriter, getPlotArea(), this, tickCount, AxisAlignment.LEFT);
        }
        if (minorGridLines != null && minorGridLines.getVisible())
        {
            minorGridLines.drawAxisGridLines(pageWriter, getPlotArea(), this, tickCount, AxisAlignment.RIGHT);
        }
    }
    
    /**
     * Sets the line width, color, style and a butt cap, then strokes a vertical line from the plot
     * top to its bottom at the anchor's x position. Tick marks are drawn even when the axis itself
     * is hidden.
     */
    void drawAxis(com.dravomex.dynamicpdf.io.PageWriter pageWriter)
            
    {
        if (isVisible())
        {
            pageWriter.setGraphicsMode();
            pageWriter.setLineWidth(getLineWidth());
            pageWriter.setStrokeColor(getLineColor());
            pageWriter.setLineStyle(getLineStyle());
            pageWriter.setLineCap(LineCap.BUTT);
            // A line style of none skips the path and the stroke, but the stroke settings above
            // are still written.
            if (getLineStyle() != LineStyle.getNone())
            {
                if (anchorType == YAxisAnchorType.LEFT)
                {
                    // For left and right anchors the offset is added as plain points.
                    pageWriter.write_m_(getPlotArea().getX() + getOffset(),
                            getPlotArea().getY() + getPlotArea().getHeight());
                    pageWriter.write_l_(getPlotArea().getX() + getOffset(), getPlotArea().getY());
                }
                if (anchorType == YAxisAnchorType.RIGHT)
                {
                    pageWriter.write_m_(getPlotArea().getX() + getPlotArea().getWidth() + getOffset(), 
                            getPlotArea().getY() + getPlotArea().getHeight());
                    pageWriter.write_l_(getPlotArea().getX() + getPlotArea().getWidth() + getOffset(), getPlotArea().getY());
                }
                if (anchorType == YAxisAnchorType.FLOATING)
                {
                    // The floating x position is the same distance as getPlotExtent; the offset is
                    // converted from x-axis scale units into points.
                    pageWriter.write_m_(getPlotArea().getX() + getPlotArea().getXAxis().getOriginIndex() * getPlotArea().getXAxis().getUnitSize() 
                            + getOffset() * (getPlotArea().getXAxis().getUnitSize() / getPlotArea().getXAxis().getScaleInterval()) + getPlotArea().getXAxis().getUnitSize() * getPlotArea().getXAxis().getMargin(), 
                            getPlotArea().getY() + getPlotArea().getHeight());
                pageWriter.write_l_(getPlotArea().getX() + getPlotArea().getXAxis().getOriginIndex() * getPlotArea().getXAxis().getUnitSize() 
                        + getOffset() * (getPlotArea().getXAxis().getUnitSize() / getPlotArea().getXAxis().getScaleInterval()) + getPlotArea().getXAxis().getUnitSize() * getPlotArea().getXAxis().getMargin(), getPlotArea().getY());
                }
            // Strokes whichever path the anchor produced.
            pageWriter.write_S();
            }
        }
        if (majorTickMarks != null && majorTickMarks.getVisible())
        {
            majorTickMarks.drawAxisTickMarks(pageWriter, getPlotArea(), this, tickCount, AxisAlignment.LEFT);
        }
        if (minorTickMarks != null && minorTickMarks.getVisible())
        {
            minorTickMarks.drawAxisTickMarks(pageWriter, getPlotArea(), this, tickCount, AxisAlignment.RIGHT);
        }
    }
    
    /**
     * Labels are drawn only when visible, and titles whenever a title list exists, even with the
     * labels hidden.
     */
    void drawLabelsAndTitles(com.dravomex.dynamicpdf.io.PageWriter pageWriter)
            
    {
        if (labels.isVisible())
        {
            // axisSpace must match the label position before the label list reads it through this
            // axis.
            updateLabelOffset();
            ((YAxisLabelList) labels).drawLabels(pageWriter, getPlotArea(), this);
        }
        if (titles != null)
        {
            titles.drawForYAxis(pageWriter, getPlotArea(), this);
        }
    }
    
    public YAxisAnchorType getAnchorType()
    {
        return anchorType;
    }
    
    public YAxisLabelPosition getLabelPosition()
    {
        return labelPosition;
    }
    
    public YAxisGridLines getMajorGridLines()
    {
        return majorGridLines;
    }
    
    public YAxisTickMarks getMajorTickMarks()
    {
        return majorTickMarks;
    }    
    
    public YAxisGridLines getMinorGridLines()
    {
        return minorGridLines;
    }    
    
    public YAxisTickMarks getMinorTickMarks()
    {
        return minorTickMarks;
    }
    
    public YAxisTitlePosition getTitlePosition()
    {
        return titlePosition;
    }
    
    /**
     * Returns null for an axis built with the no-argument constructor.
     */
    public TitleList getTitles()
    {
        return titles;
    }
    
    /**
     * Gets size of each unit in pixels/point.
     * @return size of each unit in pixels/point.
     */
    public float getUnitSize() 
    {
        return unitSize;
    }
    
    /**
     * Gets index of the origin (zero) on the axis.
     * @return index of the origin (zero) on the axis.
     */
    public float getOriginIndex() 
    {
        return originIndex;
    }

    /**
     * Returns the tick space left by the last call that wrote it; it is not recomputed here.
     */
    float getAxisSpace()
    {
        return axisSpace;
    }

    
    /**
     * The plot height is divided among the intervals plus a margin at each end. Example: height
     * 220, minimum 0, maximum 100, interval 10, margin 0.5 gives 220 / (10 + 1) = 20 points per
     * interval and 11 ticks. When maximum is below minimum nothing is set.
     */
    void computeScale()
    {
        
        if (maximum > minimum)
        {
            unitSize = getPlotArea().getHeight() / ((maximum - minimum) / interval + getMargin() * 2);
            // The cast drops a partial interval: range 95 with interval 10 gives 9 + 1 = 10 ticks.
            tickCount = ((int) ((maximum - minimum) / interval)) + 1;
            if (minimum < 0)
            {
                // Example: minimum -20 with interval 10 puts zero at index 2. A non-negative
                // minimum leaves the earlier origin index as it was.
                originIndex = Math.abs(minimum) / interval;
                if (!XAxis.strictLayoutMode) {
                    return;
                }
            }
        }
        if (maximum == minimum)
        {
            // For a single-value range, the plot area height is used as the unit size and one tick
            // is drawn.
            unitSize = getPlotArea().getHeight();
            tickCount = 1;
        }
    }
    
    /**
     * Gets the number of tick marks.
     * @return the number of tick marks.
     */
    public int getTickCount()
    {
        return tickCount;
    }
    
    /**
     * Ensures a major tick marks object exists for the y axis without 
     * changing the existing major tick marks object.
     */
    public void ensureMajorTickMarks()
    {
        // The new tick marks take the axis visibility at the time of this call and do not follow
        // later changes to it.
        if (majorTickMarks == null)
        {
            majorTickMarks = new YAxisTickMarks();
            majorTickMarks.setLength(4f);
            majorTickMarks.setVisible(isVisible());
        }
    }
    
    /**
     * Ensures a minor tick marks object exists for the y axis without 
     * changing the existing minor tick marks object.
     */
    public void ensureMinorTickMarks()
    {
        // Same as ensureMajorTickMarks but with the minor default length of 2.
        if (minorTickMarks == null) 
        {
            minorTickMarks = new YAxisTickMarks();
            minorTickMarks.setLength(2f);
            minorTickMarks.setVisible(isVisible());
        }
        
    }
    
    /**
     * Sets the horizontal placement on plot area.
     * @param anchorType the horizontal placement on plot area.
     */    
    public void setAnchorType(YAxisAnchorType anchorType)
    {
        // Nothing is recomputed here; the new anchor takes effect at the next extent or draw call.
        this.anchorType = anchorType;
    }
    
    /**
     * Sets the position of axis labels (if visible).
     * @param labelPosition the position of axis labels (if visible).
     */
    public void setLabelPosition(YAxisLabelPosition labelPosition)
    {
        this.labelPosition = labelPosition;
    }
    
    /**
     * Sets YAxisGridLines object which represents the major gridlines.
     * @param majorGridLines YAxisGridLines object which represents the major
     * gridlines.
     */
    public void setMajorGridLines(YAxisGridLines majorGridLines)
    {
        this.majorGridLines = majorGridLines;
    }
    
    /**
     * Sets YAxisTickMarks object which represents the major tick marks.
     * @param majorTickMarks YAxisTickMarks object which represents the major
     * tick marks.
     */
    public void setMajorTickMarks(YAxisTickMarks majorTickMarks)
    {
        // A supplied object with a non-positive length is changed in place to length 4; null
        // removes the major tick marks.
        this.majorTickMarks = majorTickMarks;
        if (majorTickMarks != null && majorTickMarks.getLength() <= 0) 
        {
            majorTickMarks.setLength(4);
        }
    }
    
    /**
     * Sets YAxisGridLines object representing the minor gridlines.
     * @param minorGridLines YAxisGridLines object representing the minor 
     * gridlines.
     */
    public void setMinorGridLines(YAxisGridLines minorGridLines)
    {
        this.minorGridLines = minorGridLines;
    }
    
    /**
     * Sets YAxisTickMarks object which represents the minor tick marks.
     * @param minorTickMarks YAxisTickMarks object which represents the minor 
     * tick marks.
     */
    public void setMinorTickMarks(YAxisTickMarks minorTickMarks)
    {
        // A supplied object with a non-positive length is changed in place to length 2; null
        // removes the minor tick marks.
        this.minorTickMarks = minorTickMarks;
        if (minorTickMarks != null && minorTickMarks.getLength() <= 0) 
        {
            minorTickMarks.setLength(2);
        }
    }
    
    /**
     * Sets the position of axis titles (if visible).
     * @param titlePosition the position of axis titles (if visible).
     */
    public void setTitlePosition(YAxisTitlePosition titlePosition)
    {
        this.titlePosition = titlePosition;
    }        

    /**
     * Width needed left of the plot area for labels and ticks. fontSize is the measured label
     * width plus the label offset, or 0 when labels are hidden. updateTickSpace runs first so
     * axisSpace is current. The switch uses the label position value and each section then
     * branches on the anchor value. With strictLayoutMode off each case returns its own result;
     * with it on control falls through every later case, so the last assignment wins.
     */
    public float getLeftLabelExtent() {
        boolean autoScaleTicks = XAxis.strictLayoutMode;
        float spaceReserved = 0;
        float fontSize = labels.isVisible() ? labels.measureLabels(0) + getLabelOffset() : 0;
        updateTickSpace();
        int anchorValue = anchorType.getValue();
        // In strict layout mode each label position section falls through into the next one.
        switch (labelPosition.getValue()) {
            case 4:
                // Breaking out of this labelled block skips the rest of the anchor checks but
                // still reaches the strict-mode test after it.
                section: {
                    if (anchorValue == 0) {
                        spaceReserved = axisSpace + fontSize;
                        if (!autoScaleTicks) {
                            break section;
                        }
                    } else if (anchorValue != 2) {
                        spaceReserved = 0;
                        break section;
                    }
                    if (isXMatched()) {
                        spaceReserved = getTickLength(YAxisAnchorType.LEFT) + fontSize;
                        if (!autoScaleTicks) {
                            break section;
                        }
                    }
                    // Ticks reaching past the plot edge add their overhang to the label width;
                    // strict mode then keeps only the label width.
                    if (getOverhang(getTickLength(YAxisAnchorType.LEFT)) > 0) {
                        spaceReserved = getOverhang(getTickLength(YAxisAnchorType.LEFT)) + fontSize;
                        if (autoScaleTicks) {
                            spaceReserved = fontSize;
                        }
                    } else {
                        spaceReserved = fontSize;
                    }
                }
                if (!autoScaleTicks) {
                    return spaceReserved;
                }
            case 1:
                section: {
                    if (anchorValue == 0) {
                        spaceReserved = axisSpace;
                        if (!autoScaleTicks) {
                            break section;
                        }
                    } else if (anchorValue != 2) {
                        break section;
                    }
                    if (isXMatched()) {
                        spaceReserved = getTickLength(YAxisAnchorType.LEFT);
                        if (autoScaleTicks) {
                            spaceReserved = getOverhang(getTickLength(YAxisAnchorType.LEFT));
                        }
                    } else {
                        spaceReserved = getOverhang(getTickLength(YAxisAnchorType.LEFT));
                    }
                }
                if (!autoScaleTicks) {
                    return spaceReserved;
                }
            // Besides computing space, this case sets titleOffset past the right-side ticks and
            // labels when titles are placed right of the axis.
            case 3:
                section: {
                    if (anchorValue == 0) {
                        if (titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
                            titleOffset = getTickLength(YAxisAnchorType.RIGHT) + fontSize;
                        }
                        if (Math.abs(getOffset()) == 0) {
                            spaceReserved = axisSpace;
                            if (!autoScaleTicks) {
                                break section;
                            }
                        }
                        if (!(Math.abs(getOffset()) <= axisSpace)) {
                            break section;
                        }
                        // An offset within the tick space keeps only the remaining part. Example:
                        // axisSpace 4 with offset 3 reserves 1.
                        spaceReserved = axisSpace - Math.abs(getOffset());
                        if (!autoScaleTicks) {
                            break section;
                        }
                    } else if (anchorValue != 2) {
                        break section;
                    }
                    if (titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
                        titleOffset = getTickLength(YAxisAnchorType.RIGHT) + fontSize;
                    }
                    if (isXMatched()) {
                        spaceReserved = getTickLength(YAxisAnchorType.LEFT);
                        if (autoScaleTicks) {
                            spaceReserved = getOverhang(getTickLength(YAxisAnchorType.LEFT));
                        }
                    } else {
                        spaceReserved = getOverhang(getTickLength(YAxisAnchorType.LEFT));
                    }
                }
                if (!autoScaleTicks) {
                    return spaceReserved;
                }
            // In strict mode an anchor value of 1 sets nothing here and moves on to the floating
            // checks below.
            case 0:
                section: {
                    if (anchorValue == 0) {
                        spaceReserved = axisSpace + fontSize;
                        if (!autoScaleTicks) {
                            break section;
                        }
                    } else if (anchorValue == 1) {
                        if (!autoScaleTicks) {
                            spaceReserved = fontSize;
                            break section;
                        }
                    } else if (anchorValue != 2) {
                        break section;
                    }
                    if (isXMatched()) {
                        spaceReserved = getTickLength(YAxisAnchorType.LEFT) + fontSize;
                        if (autoScaleTicks) {
                            spaceReserved = getOverhang(getTickLength(YAxisAnchorType.LEFT)) + fontSize;
                        }
                    } else {
                        spaceReserved = getOverhang(getTickLength(YAxisAnchorType.LEFT)) + fontSize;
                    }
                }
                if (!autoScaleTicks) {
                    return spaceReserved;
                }
            case 2:
                section: {
                    if (anchorValue == 1) {
                        break section;
                    }
                    // titleOffset is set to the left tick length plus label width before the space
                    // is decided, so titles start beyond the labels.
                    if (anchorValue == 0) {
                        titleOffset = getTickLength(YAxisAnchorType.LEFT) + fontSize;
                        if (Math.abs(getOffset()) == 0) {
                            spaceReserved = axisSpace + fontSize;
                            if (!autoScaleTicks) {
                                return spaceReserved;
                            }
                        }
                        // An offset larger than ticks plus labels needs no space and returns the
                        // value reached so far. Example: axisSpace 4, fontSize 30, offset 10
                        // reserves 24.
                        if (!(Math.abs(getOffset()) <= fontSize + axisSpace)) {
                            return spaceReserved;
                        }
                        spaceReserved = axisSpace + fontSize - Math.abs(getOffset());
                        if (!autoScaleTicks) {
                            return spaceReserved;
                        }
                    } else if (anchorValue != 2) {
                        return spaceReserved;
                    }
                    titleOffset = getTickLength(YAxisAnchorType.LEFT) + fontSize;
                    if (isXMatched()) {
                        spaceReserved = getTickLength(YAxisAnchorType.LEFT) + fontSize;
                        if (!autoScaleTicks) {
                            return spaceReserved;
                        }
                    }
                    // The overhang is measured for ticks and labels together, so only the part
                    // that sticks out of the plot area is reserved.
                    spaceReserved = getOverhang(getTickLength(YAxisAnchorType.LEFT) + fontSize);
                    if (!autoScaleTicks) {
                        return spaceReserved;
                    }
                }
                // Reached after breaking out of the section, for example with an anchor value of
                // 1, or at the end of strict-mode fall-through.
                if (titlePosition == YAxisTitlePosition.LEFT_OF_YAXIS) {
                    titleOffset = fontSize + getTickLength(YAxisAnchorType.LEFT);
                }
                return spaceReserved;
            default:
                return spaceReserved;
        }
    }

    /**
     * Width needed left of the plot area for the titles. Each title is prepared against the chart
     * before its required space is summed. The result then depends on the title position value,
     * the anchor value, the label position and titleOffset. Some paths call getLeftLabelExtent,
     * which recomputes axisSpace and can rewrite titleOffset. Strict mode falls through the cases
     * as in the label methods.
     */
    public float getLeftTitleExtent() {
        boolean autoScaleTicks = XAxis.strictLayoutMode;
        float spaceReserved = 0;
        if (titles != null) {
            float fontSize = 0;
            int i = 0;
            if (autoScaleTicks || i < titles.size()) {
                do {
                    Title title = titles.getTitle(i);
                    title.prepare(getPlotArea().getChart());
                    fontSize += title.getRequiredSpace();
                } while (++i < titles.size());
            }
            int anchorValue = anchorType.getValue();
            // In strict layout mode each title position section falls through into the next one.
            switch (titlePosition.getValue()) {
                case 4:
                    // For this title position only anchor values 0 and 2 reserve the full title
                    // width; other anchors reserve nothing.
                    spaceReserved = anchorValue != 0 && anchorValue != 2 ? 0 : fontSize;
                    if (!autoScaleTicks) {
                        return spaceReserved;
                    }
                // In non-strict mode this position reserves the whole title width whatever the
                // anchor.
                case 0:
                    if (!autoScaleTicks) {
                        return fontSize;
                    }
                    spaceReserved = fontSize;
                case 2:
                    section: {
                        if (anchorValue == 0) {
                            if (this.labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS) {
                                // With labels beside the axis and no offset, the titles need their
                                // full width.
                                if (getOffset() == 0) {
                                    spaceReserved = fontSize;
                                    if (!autoScaleTicks) {
                                        break section;
                                    }
                                }
                                if (!(getOffset() > 0)) {
                                    break section;
                                }
                                if (getLeftLabelExtent() > 0) {
                                    spaceReserved = fontSize;
                                    if (!autoScaleTicks) {
                                        break section;
                                    }
                                }
                                if (!(getOffset() >= titleOffset)) {
                                    break section;
                                }
                                if (!(getOffset() <= titleOffset + fontSize)) {
                                    break section;
                                }
                                // The offset moves the axis into the title area, so only the
                                // overlapping part is kept. Example: titleOffset 10, fontSize 12,
                                // offset 15 reserves 7.
                                spaceReserved = titleOffset + fontSize - getOffset();
                                if (!autoScaleTicks) {
                                    break section;
                                }
                            }
                            // Titles start after the left labels; an axis at offset 0 places them
                            // at the label extent and reserves their full width.
                            float labelExtent = getLeftLabelExtent();
                            if (getOffset() == 0) {
                                titleOffset = labelExtent;
                                spaceReserved = fontSize;
                                if (!autoScaleTicks) {
                                    break section;
                                }
                            }
                            if (!(getOffset() > 0)) {
                                break section;
                            }
                            titleOffset = getTickLength(YAxisAnchorType.LEFT);
                            if (!(getOffset() <= titleOffset + fontSize)
                                    || !(titleOffset + fontSize - getOffset() > labelExtent)) {
                                break section;
                            }
                            // Space the labels already take is subtracted. Example: tick length 4,
                            // fontSize 20, offset 6, label extent 10 reserves 4 + 20 - 6 - 10 = 8.
                            spaceReserved = titleOffset + fontSize - getOffset() - labelExtent;
                            if (!autoScaleTicks) {
                                break section;
                            }
                        } else if (anchorValue != 1 && anchorValue != 2) {
                            break section;
                        }
                        // The floating checks below use getPlotExtent and overhang instead of the
                        // raw offset, because a floating axis offset is in x-axis scale units.
                        if (anchorValue != 1) {
                            if (this.labelPosition == YAxisLabelPosition.LEFT_OF_YAXIS) {
                                if (isXMatched()) {
                                    spaceReserved = fontSize;
                                    if (!autoScaleTicks) {
                                        break section;
                                    }
                                }
                                if (!(getOffset() > 0)) {
                                    break section;
                                }
                                if (getLeftLabelExtent() > 0) {
                                    spaceReserved = fontSize;
                                    if (!autoScaleTicks) {
                                        break section;
                                    }
                                }
                                if (!(getPlotExtent() >= titleOffset)) {
                                    break section;
                                }
                                if (!(getPlotExtent() <= titleOffset + fontSize)) {
                                    break section;
                                }
                                spaceReserved = titleOffset + fontSize - getPlotExtent();
                                if (!autoScaleTicks) {
                                    break section;
                                }
                            }
                            float labelExtent = getLeftLabelExtent();
                            if (isXMatched()) {
                                titleOffset = labelExtent;
                                spaceReserved = fontSize;
                                if (!autoScaleTicks) {
                                    break section;
                                }
                            }
                            // Only the part of ticks plus titles that reaches past the plot edge
                            // beyond the labels is reserved, and titles then start right after the
                            // left ticks.
                            if (getOverhang(getTickLength(YAxisAnchorType.LEFT) + fontSize) > labelExtent) {
                                spaceReserved = getOverhang(getTickLength(YAxisAnchorType.LEFT) + fontSize) - labelExtent;
                                titleOffset = getTickLength(YAxisAnchorType.LEFT);
                                if (!autoScaleTicks) {
                                    break section;
                                }
                            }
                            // When the overhang is smaller than the label extent, or there is
                            // none, no extra space is reserved here and titles start at the tick
                            // length.
                            if (!(getOverhang(getTickLength(YAxisAnchorType.LEFT) + fontSize) < labelExtent)
                                    && getOverhang(fontSize + getTickLength(YAxisAnchorType.LEFT)) != 0) {
                                break section;
                            }
                            titleOffset = getTickLength(YAxisAnchorType.LEFT);
                            if (!autoScaleTicks) {
                                break section;
                            }
                        }
                        // Automatic or right-of-plot labels leave the left side free, so titles
                        // start just past the left ticks.
                        if (this.labelPosition == YAxisLabelPosition.AUTOMATIC || 
                                this.labelPosition == YAxisLabelPosition.RIGHT_OF_PLOTAREA) {
                            titleOffset = getTickLength(YAxisAnchorType.LEFT);
                        }
                    }
                    if (!autoScaleTicks) {
                        return spaceReserved;
                    }
                case 3:
                    // For this title position only titleOffset changes: for anchor values 0 and 2
                    // titles start past the right ticks unless labels sit right of the axis.
                    if ((anchorValue == 0 || anchorValue == 2)
                            && this.labelPosition != YAxisLabelPosition.RIGHT_OF_YAXIS) {
                        titleOffset = getTickLength(YAxisAnchorType.RIGHT);
                    }
                    return spaceReserved;
                default:
                    return spaceReserved;
            }
        }
        return spaceReserved;
    }

    /**
     * Width needed right of the plot area for labels and ticks, with the same strict-mode
     * fall-through as getLeftLabelExtent. For a right anchor, tick marks still set to automatic
     * position are switched to the right side first; that change stays on the tick mark objects.
     */
    public float getRightLabelExtent() {
        boolean autoScaleTicks = XAxis.strictLayoutMode;
        float spaceReserved = 0;
        float fontSize = labels.isVisible() ? labels.measureLabels(0) + getLabelOffset() : 0;
        if (anchorType == YAxisAnchorType.RIGHT) {
            if (majorTickMarks != null) {
                if (majorTickMarks.getPosition() == YAxisTickMarksPosition.AUTOMATIC) {
                    majorTickMarks.setPosition(YAxisTickMarksPosition.RIGHT);
                }
            }
            if (minorTickMarks != null) {
                if (minorTickMarks.getPosition() == YAxisTickMarksPosition.AUTOMATIC) {
                    minorTickMarks.setPosition(YAxisTickMarksPosition.RIGHT);
                }
            }                
        }
        // Runs after the position change so the anchor offsets used for axisSpace reflect
        // right-side ticks.
        updateTickSpace();
        int anchorValue = anchorType.getValue();
        // In strict layout mode each label position section falls through into the next one.
        switch (labelPosition.getValue()) {
            case 4:
                section: {
                    if (anchorValue == 1) {
                        spaceReserved = axisSpace + fontSize;
                        if (!autoScaleTicks) {
                            break section;
                        }
                    } else if (anchorValue == 2) {
                        spaceReserved = 0;
                    } else {
                        spaceReserved = 0;
                        break section;
                    }
                    // A floating axis at the plot's right edge needs the tick space outside the
                    // plot; elsewhere it reserves 0.
                    if (isWidthMatched()) {
                        spaceReserved = axisSpace;
                    }
                }
                if (!autoScaleTicks) {
                    return spaceReserved;
                }
            case 1:
                section: {
                    if (anchorValue == 0) {
                        if (!autoScaleTicks) {
                            spaceReserved = fontSize;
                            break section;
                        }
                    } else if (anchorValue == 1) {
                        // Unlike the other sections, this anchor value always returns ticks plus
                        // labels, even in strict mode.
                        spaceReserved = axisSpace + fontSize;
                        break section;
                    } else if (anchorValue != 2) {
                        break section;
                    }
                    if (isWidthMatched()) {
                        spaceReserved = axisSpace + fontSize;
                        if (!autoScaleTicks) {
                            break section;
                        }
                    }
                    // A floating axis away from the right edge reserves only the label width in
                    // non-strict mode, but ticks plus labels in strict mode.
                    if (!autoScaleTicks) {
                        spaceReserved = fontSize;
                    } else {
                        spaceReserved = axisSpace + fontSize;
                    }
                }
                if (!autoScaleTicks) {
                    return spaceReserved;
                }
            case 3:
                section: {
                    if (anchorValue == 1) {
                        if (titlePosition == YAxisTitlePosition.RIGHT_OF_YAXIS) {
                            titleOffset = getTickLength(YAxisAnchorType.RIGHT) + fontSize;
                        }
                        if (Math.abs(getOffset()) == 0) {
                            spaceReserved = axisSpace + fontSize;
                            if (!autoScaleTicks) {
                                break section;
                            }
                        }
                        if (!(Math.abs(getOffset()) <= fontSize + axisSpace)) {
                            break section;
                        }
                        // An offset within ticks plus labels keeps the rest. Example: axisSpace 4,
                        // fontSize 30, offset 10 reserves 24; an offset of 40 leaves the earlier
                        // value.
                        spaceReserved = axisSpace + fontSize - Math.abs(getOffset());
                        if (!autoScaleTicks) {
                            break section;
                        }
                    } else if (anchorValue != 2) {
                        break section;
                    }
                    if (isWidthMatched()) {
                        spaceReserved = axisSpace + fontSize;
                    }
                }
                if (!autoScaleTicks) {
                    return spaceReserved;
                }
            case 0:
                section: {
                    if (anchorValue == 1) {
                        spaceReserved = axisSpace;
                        if (!autoScaleTicks) {
                            break section;
                        }
                    } else if (anchorValue != 2) {
                        break section;
                    }
                    if (isWidthMatched()) {
                        spaceReserved = axisSpace;
                    }
                }
                if (!autoScaleTicks) {
                    return spaceReserved;
                }
            case 2:
                if (anchorValue == 1) {
                    if (Math.abs(getOffset()) == 0) {
                        spaceReserved = axisSpace;
                        if (!autoScaleTicks) {
                            return spaceReserved;
                        }
                    }
                    // An offset beyond the tick space returns the value reached so far, which is 0
                    // unless the offset was zero in strict mode.
                    if (!(Math.abs(getOffset()) <= axisSpace)) {
                        return spaceReserved;
                    }
                    spaceReserved = axisSpace - Math.abs(getOffset());
                    if (!autoScaleTicks) {
                        return spaceReserved;
                    }
                } else if (anchorValue != 2) {
                    return spaceReserved;
                }
                if (isWidthMatched()) {
                    spaceReserved = axisSpace;
                }
                return spaceReserved;
            default:
                return spaceReserved;
        }
    }

    /**
     * Width needed right of the plot area for the titles. Unlike getLeftTitleExtent it sums the
     * titles' required space without preparing them. Some paths call getRightLabelExtent, which
     * recomputes axisSpace and can change tick mark positions. Strict mode falls through the cases
     * as in the other extent methods.
     */
    public float getRightTitleExtent() {
        boolean autoScaleTicks = XAxis.strictLayoutMode;
        float spaceReserved = 0;
        if (titles != null) {
            float fontSize = 0;
            int i = 0;
            if (autoScaleTicks || i < titles.size()) {
                do {
                    fontSize += titles.getTitle(i).getRequiredSpace();
                } while (++i < titles.size());
            }
            int anchorValue = anchorType.getValue();
            // In strict layout mode each title position section falls through into the next one.
            switch (titlePosition.getValue()) {
                case 4:
                    // For this title position only anchor value 1 reserves the title width.
                    spaceReserved = anchorValue != 1 ? 0 : fontSize;
                    if (!autoScaleTicks) {
                        return spaceReserved;
                    }
                case 1:
                    if (!autoScaleTicks) {
                        return fontSize;
                    }
                    spaceReserved = fontSize;
                case 3:
                    section: {
                        // Only anchor value 1 gets offset-based title space on this side; other
                        // anchors keep the value reached so far.
                        if (anchorValue != 1) {
                            break section;
                        }
                        if (this.labelPosition == YAxisLabelPosition.RIGHT_OF_YAXIS) {
                            if (getOffset() == 0) {
                                spaceReserved = fontSize;
                                if (!autoScaleTicks) {
                                    break section;
                                }
                            }
                            if (!(Math.abs(getOffset()) > 0)) {
                                break section;
                            }
                            if (getRightLabelExtent() > 0) {
                                spaceReserved = fontSize;
                                if (!autoScaleTicks) {
                                    break section;
                                }
                            }
                            if (!(Math.abs(getOffset()) >= titleOffset)) {
                                break section;
                            }
                            if (!(Math.abs(getOffset()) <= titleOffset + fontSize)) {
                                break section;
                            }
                            // Example: titleOffset 8, fontSize 12, offset magnitude 10 reserves
                            // 10.
                            spaceReserved = titleOffset + fontSize - Math.abs(getOffset());
                            if (!autoScaleTicks) {
                                break section;
                            }
                        }
                        float labelExtent = getRightLabelExtent();
                        if (getOffset() == 0) {
                            titleOffset = labelExtent;
                            spaceReserved = fontSize;
                            if (!autoScaleTicks) {
                                break section;
                            }
                        }
                        if (Math.abs(getOffset()) > 0) {
                            titleOffset = getTickLength(YAxisAnchorType.RIGHT);
                            if (Math.abs(getOffset()) <= titleOffset + fontSize
                                    && titleOffset + fontSize - Math.abs(getOffset()) > labelExtent) {
                                // The local fontSize is reused to hold the reduced width. Example:
                                // fontSize 20, tick length 4, offset magnitude 6, label extent 10
                                // gives 20 + 4 - 6 - 10 = 8.
                                fontSize = fontSize + titleOffset - Math.abs(getOffset()) - labelExtent;
                                spaceReserved = fontSize;
                            }
                        }
                    }
                    if (!autoScaleTicks) {
                        return spaceReserved;
                    }
                case 2:
                    // Titles start past the left-side ticks unless the labels sit left of the
                    // axis.
                    if (anchorValue == 1 && this.labelPosition != YAxisLabelPosition.LEFT_OF_YAXIS) {
                        titleOffset = getTickLength(YAxisAnchorType.LEFT);
                    }
                    return spaceReserved;
                default:
                    return spaceReserved;
            }
        }
        return spaceReserved;
    }

    /**
     * Gets the title offset in points.
     * @return the title offset in points.
     */
    public float getTitleOffset()
    {
        // Returns 0 until one of the extent methods sets it, and afterwards whatever the last of
        // them wrote.
        return titleOffset;
    }

}
