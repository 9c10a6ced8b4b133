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
    public YAxisTickMarks(float f)
    {
        super(f);
        position = YAxisTickMarksPosition.AUTOMATIC;
    }

    /**
     * Computes the Y value of tick mark based on the plot area and the Y axis
     * said to have tick marks.
     */
    private float computeTickY(PlotArea plotarea, YAxis yaxis)
    {
        float f = plotarea.getY() + plotarea.getHeight();
        f -= yaxis.getUnitSize() * yaxis.getStartOffset();
        return f;
    }

    /**
     * Draws the major tickmarks according to the position settings.
     */
    private void drawTick(PageWriter pagewriter, YAxis yaxis, int i, float parama, float paramb)
    {
        boolean strictmode = XAxis.strictLayoutMode;
        float f = yaxis.getAxisInterval() / getInterval();
        float f2 = yaxis.getUnitSize() / f;
        int f3 = 0;
        float f4;
        if (f > 1.0F)
            f3 = (int) (f - 1.0F);
        f4 = yaxis.getLineWidth() / 2.0F;
        writeLineStyle(pagewriter);
        if (position.getValue() == 3)
        {
            if (yaxis.getAnchorType().getValue() == 1)
                position = YAxisTickMarksPosition.RIGHT;
            else if (yaxis.getAnchorType().getValue() == 0 || yaxis.getAnchorType().getValue() == 2)
                position = YAxisTickMarksPosition.LEFT;
        }
        if (getLineStyle() != LineStyle.getNone())
        {
            switch (position.getValue())
            {
                case YAxisTickMarksPosition.LEFT_VALUE:
                    for (int l = 0; l < i * f - f3 || (strictmode && l == 0); l++)
                    {
                        float f1 = parama + f4;
                        float f3a = paramb - l * f2;
                        float f2a = parama - length;
                        float f6a = paramb - l * f2;
                        drawLine(pagewriter, f1, f3a, f2a, f6a);
                    }
                    break;
                case YAxisTickMarksPosition.RIGHT_VALUE:
                    for (int i1 = 0; i1 < i * f - f3 || (strictmode && i1 == 0); i1++)
                    {
                        float f1 = parama - f4;
                        float f4a = paramb - i1 * f2;
                        float f3a = parama + length;
                        float f5a = paramb - i1 * f2;
                        drawLine(pagewriter, f1, f4a, f3a, f5a);
                    }
                    break;
                case YAxisTickMarksPosition.ACROSS_VALUE:
                    for (int j1 = 0; j1 < i * f - f3 || (strictmode && j1 == 0); j1++)
                    {
                        float f1 = parama - length / 2.0F;
                        float f6a = paramb - j1 * f2;
                        float f2a = parama + length / 2.0F;
                        float f5a = paramb - j1 * f2;
                        drawLine(pagewriter, f1, f6a, f2a, f5a);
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
    private void drawTickLines(PageWriter pagewriter, YAxis yaxis, int i,
            float f, float f1)
    {
        int i1 = 0;
        boolean strictmode = XAxis.strictLayoutMode;
        float f2 = yaxis.getAxisInterval() / getInterval();
        float f3 = yaxis.getUnitSize() / f2;
        int j1 = 0;
        float f4 = 0.0F;
        float f5 = 0.0F;
        if (f2 > 1.0F)
            j1 = (int) (f2 - 1.0F);
        f4 = yaxis.getLineWidth() / 2.0F;
        if (yaxis.getMajorTickMarks() != null)
        {
            f5 = yaxis.getMajorTickMarks().getInterval();
            // the first position is left to the major tick marks
            if (!strictmode)
                i1 = 1;
        }
        int firstIndex = i1;
        writeLineStyle(pagewriter);
        if (position.getValue() == 3)
        {
            if (yaxis.getAnchorType().getValue() == 1)
                position = YAxisTickMarksPosition.RIGHT;
            else if (yaxis.getAnchorType().getValue() == 0 || yaxis.getAnchorType().getValue() == 2)
                position = YAxisTickMarksPosition.LEFT;
        }
        switch (position.getValue())
        {
            case YAxisTickMarksPosition.LEFT_VALUE:
                for (; i1 < i * f2 - firstIndex - j1 || (strictmode && i1 == firstIndex); i1++)
                {
                    // skip positions where a major tick mark is drawn
                    if (f5 != 0.0F && getInterval() * i1 % f5 == 0.0F)
                        continue;
                    float f3a = f1 - i1 * f3;
                    drawLine(pagewriter, f + f4, f3a, f - length, f3a);
                }
                break;
            case YAxisTickMarksPosition.RIGHT_VALUE:
                for (; i1 < i * f2 - firstIndex - j1 || (strictmode && i1 == firstIndex); i1++)
                {
                    if (f5 != 0.0F && getInterval() * i1 % f5 == 0.0F)
                        continue;
                    float f4a = f1 - i1 * f3;
                    drawLine(pagewriter, f - f4, f4a, length + f, f4a);
                }
                break;
            case YAxisTickMarksPosition.ACROSS_VALUE:
                for (; i1 < i * f2 - firstIndex - j1 || (strictmode && i1 == firstIndex); i1++)
                {
                    if (f5 != 0.0F && getInterval() * i1 % f5 == 0.0F)
                        continue;
                    float f5a = f1 - i1 * f3;
                    drawLine(pagewriter, length / 2.0F + f, f5a, f - length / 2.0F, f5a);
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
        float f = plotarea.getX();
        float f1 = yaxis.getOffset() * (plotarea.getDefaultXAxis().getUnitSize() / plotarea.getDefaultXAxis().getAxisInterval());
        float f2 = plotarea.getLayoutInfo().getUnitOffset() * plotarea.getDefaultXAxis().getUnitSize();
        float f3 = plotarea.getDefaultXAxis().getStartOffset() * plotarea.getDefaultXAxis().getUnitSize();
        return f + f1 + f2 + f3;
    }

    /**
     * Gets the distance the tick marks extend past the axis line for the
     * given anchor type.
     */
    float getAnchorOffset(YAxisAnchorType yaxisanchortype)
    {
        boolean strictmode = XAxis.strictLayoutMode;
        float f6 = 0.0F;
        if (yaxisanchortype == YAxisAnchorType.LEFT)
        {
            switch (position.getValue())
            {
                case YAxisTickMarksPosition.LEFT_VALUE:
                    f6 = length;
                    if (strictmode)
                        f6 = length / 2.0F;
                    break;
                case YAxisTickMarksPosition.RIGHT_VALUE:
                    f6 = strictmode ? length / 2.0F : 0.0F;
                    break;
                case YAxisTickMarksPosition.ACROSS_VALUE:
                    f6 = length / 2.0F;
                    break;
                default:
                    f6 = 0.0F;
                    break;
            }
            if(!strictmode)
                return f6;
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
                    return f6;
            }
            return length / 2.0F;
        }
        else
            return f6;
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
