package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

/**
 * Describes the yaxis tick marks attributes
 */
public class YAxisTickMarks extends TickMarks
{
    private YAxisTickMarksPosition position;

    /**
     * Initializes a new instance of the YAxisTickMarks class with a position
     * default to Automatic
     */
    public YAxisTickMarks()
    {
        position = YAxisTickMarksPosition.AUTOMATIC;
    }

    /**
     * Initializes a new instance of the YAxisTickMarks class with a position
     * default to Automatic
     */
    public YAxisTickMarks(float length)
    {
        super(length);
        position = YAxisTickMarksPosition.AUTOMATIC;
    }

    /**
     * Computes the Y value of tick mark based on the plot area and the Y axis
     * said to have tick marks.
     */
    private float computeTickY(PlotArea plotarea, YAxis yaxis)
    {
        float y = plotarea.getY() + plotarea.getHeight();
        y -= yaxis.getUnitSize() * yaxis.getStartOffset();
        return y;
    }

    /**
     * Draws the major tickmarks according to the position settings.
     */
    private void drawTick(PageWriter pagewriter, YAxis yaxis, int intervalCount, float currentX, float currentY)
    {
        boolean strictmode = XAxis.strictLayoutMode;
        float scaleIntervalCount = yaxis.getAxisInterval() / getInterval();
        float intervalHeight = yaxis.getUnitSize() / scaleIntervalCount;
        int skip = 0;
        float lineWidth;
        if (scaleIntervalCount > 1.0F)
            skip = (int) (scaleIntervalCount - 1.0F);
        lineWidth = yaxis.getLineWidth() / 2.0F;
        writeLineStyle(pagewriter);
        if (position.getValue() == YAxisTickMarksPosition.AUTOMATIC_VALUE)
        {
            if (yaxis.getAnchorType() == YAxisAnchorType.RIGHT)
                position = YAxisTickMarksPosition.RIGHT;
            else if (yaxis.getAnchorType() == YAxisAnchorType.LEFT || yaxis.getAnchorType() == YAxisAnchorType.FLOATING)
                position = YAxisTickMarksPosition.LEFT;
        }
        if (getLineStyle() != LineStyle.getNone())
        {
            switch (position.getValue())
            {
                case YAxisTickMarksPosition.LEFT_VALUE:
                    for (int k = 0; k < intervalCount * scaleIntervalCount - skip || (strictmode && k == 0); k++)
                    {
                        float y = currentY - k * intervalHeight;
                        drawLine(pagewriter, currentX + lineWidth, y, currentX - length, y);
                    }
                    break;
                case YAxisTickMarksPosition.RIGHT_VALUE:
                    for (int k = 0; k < intervalCount * scaleIntervalCount - skip || (strictmode && k == 0); k++)
                    {
                        float y = currentY - k * intervalHeight;
                        drawLine(pagewriter, currentX - lineWidth, y, currentX + length, y);
                    }
                    break;
                case YAxisTickMarksPosition.ACROSS_VALUE:
                    for (int k = 0; k < intervalCount * scaleIntervalCount - skip || (strictmode && k == 0); k++)
                    {
                        float y = currentY - k * intervalHeight;
                        drawLine(pagewriter, currentX - length / 2.0F, y, currentX + length / 2.0F, y);
                    }
                    break;
                case YAxisTickMarksPosition.AUTOMATIC_VALUE: break;
            }
            pagewriter.write_S();
        }
    }

    /**
     * Apply some default settings if not found.
     */
    private void applyAxisDefaults(YAxis yaxis, AxisAlignment yaxisalignment)
    {
        if (getLineStyle() == null)
            setLineStyle(yaxis.getLineStyle());
        if (getWidth() <= 0.0F)
            setWidth(yaxis.getLineWidth());
        if (getColor() == null)
            setColor(yaxis.getLineColor());
        if (getInterval() <= 0.0F && yaxisalignment == AxisAlignment.LEFT)
            setInterval(yaxis.getAxisInterval());
        if (getInterval() <= 0.0F && yaxisalignment == AxisAlignment.RIGHT)
            setInterval(yaxis.getAxisInterval() / 2.0F);
    }

    /**
     * Figure out the X position of where the tick should go based on the yaxis
     * offset amount.
     */
    private float computeTickX(PlotArea plotarea, YAxis yaxis)
    {
        return plotarea.getX() + yaxis.getOffset();
    }

    /**
     * Draws the tick marks that don't coincide with the major tick marks of
     * the axis, starting at the given x and y position.
     */
    private void drawTickLines(PageWriter pagewriter, YAxis yaxis, int intervalCount,
            float currentX, float currentY)
    {
        int k = 0;
        boolean strictmode = XAxis.strictLayoutMode;
        float scaleIntervalCount = yaxis.getAxisInterval() / getInterval();
        float intervalHeight = yaxis.getUnitSize() / scaleIntervalCount;
        int skip = 0;
        float lineWidth = 0.0F;
        float majorInterval = 0.0F;
        if (scaleIntervalCount > 1.0F)
            skip = (int) (scaleIntervalCount - 1.0F);
        lineWidth = yaxis.getLineWidth() / 2.0F;
        if (yaxis.getMajorTickMarks() != null)
        {
            majorInterval = yaxis.getMajorTickMarks().getInterval();
            // the first position is left to the major tick marks
            if (!strictmode)
                k = 1;
        }
        int firstIndex = k;
        writeLineStyle(pagewriter);
        if (position.getValue() == YAxisTickMarksPosition.AUTOMATIC_VALUE)
        {
            if (yaxis.getAnchorType() == YAxisAnchorType.RIGHT)
                position = YAxisTickMarksPosition.RIGHT;
            else if (yaxis.getAnchorType() == YAxisAnchorType.LEFT || yaxis.getAnchorType() == YAxisAnchorType.FLOATING)
                position = YAxisTickMarksPosition.LEFT;
        }
        switch (position.getValue())
        {
            case YAxisTickMarksPosition.LEFT_VALUE:
                for (; k < intervalCount * scaleIntervalCount - firstIndex - skip || (strictmode && k == firstIndex); k++)
                {
                    // skip positions where a major tick mark is drawn
                    if (majorInterval != 0.0F && getInterval() * k % majorInterval == 0.0F)
                        continue;
                    float y = currentY - k * intervalHeight;
                    drawLine(pagewriter, currentX + lineWidth, y, currentX - length, y);
                }
                break;
            case YAxisTickMarksPosition.RIGHT_VALUE:
                for (; k < intervalCount * scaleIntervalCount - firstIndex - skip || (strictmode && k == firstIndex); k++)
                {
                    if (majorInterval != 0.0F && getInterval() * k % majorInterval == 0.0F)
                        continue;
                    float y = currentY - k * intervalHeight;
                    drawLine(pagewriter, currentX - lineWidth, y, length + currentX, y);
                }
                break;
            case YAxisTickMarksPosition.ACROSS_VALUE:
                for (; k < intervalCount * scaleIntervalCount - firstIndex - skip || (strictmode && k == firstIndex); k++)
                {
                    if (majorInterval != 0.0F && getInterval() * k % majorInterval == 0.0F)
                        continue;
                    float y = currentY - k * intervalHeight;
                    drawLine(pagewriter, length / 2.0F + currentX, y, currentX - length / 2.0F, y);
                }
                break;
            case YAxisTickMarksPosition.AUTOMATIC_VALUE:
                break;
            default:
                break;
        }
        pagewriter.write_S();
    }

    /**
     * Figure out the X position of where the tick should go based on the right
     * margin.
     */
    private float computeRightX(PlotArea plotarea, YAxis yaxis)
    {
        return plotarea.getX() + plotarea.getWidth() + yaxis.getOffset();
    }

    /**
     * Figure out the X position of the tick marks for an axis whose offset is
     * given in axis units.
     */
    private float computeSecondaryX(PlotArea plotarea, YAxis yaxis)
    {
        float x = plotarea.getX();
        float offset = yaxis.getOffset() * (plotarea.getDefaultXAxis().getUnitSize() / plotarea.getDefaultXAxis().getAxisInterval());
        float unitOffset = plotarea.getLayoutInfo().getUnitOffset() * plotarea.getDefaultXAxis().getUnitSize();
        float startOffset = plotarea.getDefaultXAxis().getStartOffset() * plotarea.getDefaultXAxis().getUnitSize();
        return x + offset + unitOffset + startOffset;
    }

    /**
     * Gets the distance the tick marks extend past the axis line for the
     * given anchor type.
     */
    float getAnchorOffset(YAxisAnchorType yaxisanchortype)
    {
        boolean strictmode = XAxis.strictLayoutMode;
        float anchorOffset = 0.0F;
        if (yaxisanchortype == YAxisAnchorType.LEFT)
        {
            switch (position.getValue())
            {
                case YAxisTickMarksPosition.LEFT_VALUE:
                    anchorOffset = length;
                    if (strictmode)
                        anchorOffset = length / 2.0F;
                    break;
                case YAxisTickMarksPosition.RIGHT_VALUE:
                    anchorOffset = strictmode ? length / 2.0F : 0.0F;
                    break;
                case YAxisTickMarksPosition.ACROSS_VALUE:
                    anchorOffset = length / 2.0F;
                    break;
                default:
                    anchorOffset = 0.0F;
                    break;
            }
            if(!strictmode)
                return anchorOffset;
        }
        if (yaxisanchortype == YAxisAnchorType.RIGHT ||
                    yaxisanchortype == YAxisAnchorType.FLOATING)
        {
            switch (position.getValue())
            {
                case YAxisTickMarksPosition.ACROSS_VALUE:
                    return length / 2.0F;
                case YAxisTickMarksPosition.LEFT_VALUE:
                    if(!strictmode)
                        return 0.0F;
                    break;
                case YAxisTickMarksPosition.RIGHT_VALUE:
                    if(!strictmode)
                        return length;
                    break;
                default:
                    return anchorOffset;
            }
            return length / 2.0F;
        }
        else
            return anchorOffset;
    }

    /**
     * Draws the tick marks based on the anchor type and alignment of the
     * axis.
     */
    void drawAxisTickMarks(PageWriter pagewriter, PlotArea plotarea,
            YAxis yaxis, int i, AxisAlignment yaxisalignment)
    {
        boolean strictmode = XAxis.strictLayoutMode;
        applyAxisDefaults(yaxis, yaxisalignment);
        switch (yaxis.getAnchorType().getValue())
        {
            // anchored to the left edge of the plot area
            case 0:
                switch (yaxisalignment.getValue())
                {
                    case 0:
                        drawTick(pagewriter, yaxis, i, computeTickX(plotarea,
                                yaxis), computeTickY(plotarea, yaxis));
                        if (strictmode)
                            drawTickLines(pagewriter, yaxis, i, computeTickX(plotarea, yaxis),
                                computeTickY(plotarea, yaxis));
                        break;
                    case 1:
                        drawTickLines(pagewriter, yaxis, i, computeTickX(plotarea,
                                yaxis), computeTickY(plotarea, yaxis));
                        break;
                }
                if(!strictmode)
                    break;
            // anchored to the right edge of the plot area
            case 1:
                switch (yaxisalignment.getValue()) {
                    case 0:
                        drawTick(pagewriter, yaxis, i, computeRightX(plotarea, yaxis),
                                computeTickY(plotarea, yaxis));
                        if (strictmode) {
                            drawTickLines(pagewriter, yaxis, i, computeRightX(plotarea, yaxis),
                                computeTickY(plotarea, yaxis));
                        }
                        break;
                    case 1:
                        drawTickLines(pagewriter, yaxis, i, computeRightX(plotarea, yaxis),
                                computeTickY(plotarea, yaxis));
                        break;
                }
                if(!strictmode)
                    break;
            // positioned by its offset in axis units
            case 2:
                switch (yaxisalignment.getValue()) {
                    case 0:
                        drawTick(pagewriter, yaxis, i, computeSecondaryX(plotarea,
                                yaxis), computeTickY(plotarea, yaxis));
                        if (!strictmode)
                            break;
                    case 1:
                        drawTickLines(pagewriter, yaxis, i, computeSecondaryX(plotarea, yaxis),
                                computeTickY(plotarea, yaxis));
                        break;
                }
                break;
        }
    }

    /**
     * Gets the position of the axis tick marks
     * @return The position of the tick marks.
     */
    public YAxisTickMarksPosition getPosition()
    {
        return position;
    }

    /**
     * Sets the position of the tickmarks, left, right, across or automatic
     * @param yaxistickmarksposition The position of the tick marks.
     */
    public void setPosition(YAxisTickMarksPosition yaxistickmarksposition)
    {
        position = yaxistickmarksposition;
    }

}
