/*
 * Works out where one x-axis label's text block goes on the page and draws it rotated. drawRotated
 * folds the angle into 0–360, lays the text out as a TextLineList, and takes x from the label's
 * interval position. It takes y from one of the private compute methods, chosen by the axis label
 * position and anchor type. It then shifts both by amounts built from the angle, the block's width
 * and height, and the font metrics, and draws inside a rotation set on the PageWriter.
 * XAxis.strictVerificationMode changes which branches run throughout. An AUTOMATIC label position
 * is written back onto the axis itself, so later calls see the resolved position.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.text.TextLineList;

/**
 * Represents a label placed along the x axis.
 */
public class XAxisLabel extends AxisLabel {

    /**
     * Creates a label with default text formatting.
     *
     * @param text label text
     */
    XAxisLabel(String text) {
        super(text);
    }

    /**
     * Creates a label with explicit text formatting.
     *
     * @param text label text
     * @param font label font
     * @param size label font size
     * @param color label color
     */
    XAxisLabel(String text, Font font, float size, Color color) {
        super(text, font, size, color);
    }

    /**
     * Anchor values 0 and 2 give a y on the y + height side of the plot area, pushed out by the
     * tick extent and the label offset. Value 1 gives a y on the plot's y side, moved back by text
     * height, tick extent and label offset. Any other value gives 0. In strict mode, 0 and 2 also
     * return the value used for 1. Example: plot y 50, height 200, tick 4, label offset 2 gives
     * 256 for anchor 0.
     */
    private float computeYByAnchor(
            PlotArea plotArea,
            XAxis axis) {
        switch (axis.getAnchorType().getValue()) {
            case 0:
            case 2: {
                float score = plotArea.getY() +
                        plotArea.getHeight() +
                        axis.getTickExtent(axis.getAnchorType()) +
                        axis.getLabelOffset();
                if (!XAxis.strictVerificationMode)
                    return score;

                score = plotArea.getY() -
                        this.getTextHeight() -
                        axis.getTickExtent(axis.getAnchorType()) -
                        axis.getLabelOffset();
                return score;
            }
            case 1: {
                float score = plotArea.getY() -
                        this.getTextHeight() -
                        axis.getTickExtent(axis.getAnchorType()) -
                        axis.getLabelOffset();
                return score;
            }
            default: {
                return 0f;
            }
        } // End of switch
    }

    /**
     * x is the plot's left x plus (interval offset + v) interval widths. Example: plot x 40,
     * interval offset 0.5, v 2, interval width 30 gives 40 + 15 + 60 = 115.
     */
    private float computeX(
            PlotArea plotArea,
            XAxis axis,
            float v,
            float textBlockWidth){
        float score = plotArea.getX() + axis.getIntervalOffset() * axis.getIntervalWidth() +
                v * axis.getIntervalWidth();
        return score;
    }

    /**
     * Same as the anchor-0/2 result of computeYByAnchor when strict mode is off. Anchor 1, and
     * anchors 0/2 in strict mode, drop the tick extent. With the numbers above that gives 252
     * instead of 256.
     */
    private float computeYBelowAxis(PlotArea plotArea,
                                    XAxis axis){
        switch (axis.getAnchorType().getValue()) {
            case 0:
            case 2: {
                float score = plotArea.getY() + plotArea.getHeight() +
                        axis.getTickExtent(axis.getAnchorType()) +
                        axis.getLabelOffset();
                if (!XAxis.strictVerificationMode)
                    return score;

                score = plotArea.getY() + plotArea.getHeight() +
                        axis.getLabelOffset();
                return score;
            }
            case 1: {
                float score = plotArea.getY() + plotArea.getHeight() +
                        axis.getLabelOffset();
                return score;
            }
            default: {
                return 0f;
            }
        } // End of switch
    }

    /**
     * Anchors 1 and 2 step back past the tick extent. Anchor 0, and anchors 1/2 in strict mode,
     * step back only by text height and label offset, without the tick extent.
     */
    private float computeYAboveAxis(PlotArea plotArea,
                                    XAxis axis){
        switch (axis.getAnchorType().getValue()) {
            case 1:
            case 2: {
                float score = plotArea.getY() - this.getTextHeight() -
                        axis.getTickExtent(axis.getAnchorType()) -
                        axis.getLabelOffset();
                if (!XAxis.strictVerificationMode)
                    return score;

                score = plotArea.getY() -
                        this.getTextHeight() -
                        axis.getLabelOffset();
                return score;
            }
            case 0: {
                float score = plotArea.getY() -
                        this.getTextHeight() -
                        axis.getLabelOffset();
                return score;
            }
            default: {
                return 0f;
            }
        } // End of switch
    }

    /**
     * Cases 0 and 1 subtract the axis offset directly from a plot edge. Case 2 turns the axis
     * offset into page units with unitLength / intervalSize and also removes the scale minimum and
     * base offset times unitLength, measured from y + height. Example: y 50, height 200, offset
     * 10, unitLength 2, intervalSize 1, minimum 0, base offset 0, tick 4, label offset 2 gives 250
     * − 20 + 6 = 236. In strict mode, cases 0 and 1 drop into case 2, which returns.
     */
    private float computeYAutomaticBelow(PlotArea plotArea,
                                         XAxis axis){
        boolean verify = XAxis.strictVerificationMode;
        // Each case falls through to the next one when verification mode is on.
        switch (axis.getAnchorType().getValue()) {
            case 0: {
                float score = plotArea.getY() +
                        plotArea.getHeight() +
                        axis.getTickExtent(axis.getAnchorType()) +
                        axis.getLabelOffset() -
                        axis.getOffset();
                if (!verify)
                    return score;
            }

            case 1: {
                float score = plotArea.getY() +
                        axis.getTickExtent(axis.getAnchorType()) +
                        axis.getLabelOffset() -
                        axis.getOffset();
                if (!verify)
                    return score;
            }

            case 2: {
                float score = plotArea.getY() +
                        plotArea.getHeight() -
                        axis.getOffset() *
                                (
                                        plotArea.getVerticalScale().getUnitLength() / plotArea.getVerticalScale().getIntervalSize()
                                ) -
                        plotArea.getVerticalScale().getMinimum() *
                                plotArea.getVerticalScale().getUnitLength() -
                        plotArea.getVerticalScale().getBaseOffset() *
                                plotArea.getVerticalScale().getUnitLength() +
                        axis.getTickExtent(axis.getAnchorType()) +
                        axis.getLabelOffset();
                return score;
            }

            default: {
                return 0f;
            }
        } // End of switch
    }

    /**
     * Mirrors computeYAutomaticBelow, but subtracts the text height, tick extent and label offset
     * so the block ends before the axis line. In strict mode, cases 0 and 1 also end in the case 2
     * result.
     */
    private float computeYAutomaticAbove(PlotArea plotArea,
                                         XAxis axis){
        boolean verify = XAxis.strictVerificationMode;
        // Each case falls through to the next one when verification mode is on.
        switch (axis.getAnchorType().getValue()) {
            case 0: {
                float score = plotArea.getY() +
                        plotArea.getHeight() -
                        this.getTextHeight() -
                        axis.getTickExtent(axis.getAnchorType()) -
                        axis.getLabelOffset() -
                        axis.getOffset();
                if (!verify)
                    return score;
            }

            case 1: {
                float score = plotArea.getY() -
                        this.getTextHeight() -
                        axis.getTickExtent(axis.getAnchorType()) -
                        axis.getLabelOffset() -
                        axis.getOffset();
                if (!verify)
                    return score;
            }

            case 2: {
                float score = plotArea.getY() +
                        plotArea.getHeight() -
                        axis.getOffset() *
                                (
                                        plotArea.getVerticalScale().getUnitLength() / plotArea.getVerticalScale().getIntervalSize()
                                ) -
                        plotArea.getVerticalScale().getMinimum() *
                                plotArea.getVerticalScale().getUnitLength() -
                        plotArea.getVerticalScale().getBaseOffset() *
                                plotArea.getVerticalScale().getUnitLength() -
                        axis.getTickExtent(axis.getAnchorType()) -
                        axis.getLabelOffset() -
                        this.getTextHeight();

                return score;
            }

            default: {
                return 0f;
            }
        } // End of switch
    }

    /**
     * The cos and sin passed in come from XAxisLabelList and are already taken from the negated,
     * folded angle. Here the angle is only folded again to choose offset cases. The text is drawn
     * left-aligned at the computed point, so all centering on the tick comes from the shifts
     * below.
     */
    void drawRotated(
            PageWriter pageWriter,
            PlotArea plotArea,
            XAxis axis,
            float v,
            int angle,
            float cos,
            float sin,
            boolean wrapText)
    {
        boolean verify = XAxis.strictVerificationMode;
        getTextLines();
        Font font = getFont();
        float fontSize = this.getFontSize();

        // The rotation terms and the offsets both use −sin.
        float negSin = -sin;

        // Folds the angle into 0..360. Example: −450 % 360 = −90, and adding 360 gives 270. −360
        // becomes 0 and 360 stays 360, which is why the cases below pair 0 with 360.
        if (angle < -360 || angle > 360)
        {
            angle %= 360;
        }

        if (angle < 0)
        {
            angle += 360;
        }

        TextLineList textBlockRotated;

        // Lays the text out within the label's measured width and height at the label's font size.
        textBlockRotated = font.getTextLines(
                getText().toCharArray(),
                getTextWidth(),
                getTextHeight(),
                fontSize);

        // A single-line block wider than its text is narrowed to the real text width, so the
        // half-width centering shifts below use the text's actual extent.
        if (textBlockRotated.getWidth() >
                font.getTextWidth(getText().toCharArray(), fontSize) &&
                textBlockRotated.size() == 1)
        {
            textBlockRotated.setWidth(font.getTextWidth(getText().toCharArray(),
                            fontSize));
            textBlockRotated.setHeight(textBlockRotated.getRequiredHeight(0));
            if (verify)
            {
                Resource.counter++;
                textBlockRotated.setHeight(textBlockRotated.getRequiredHeight(0));
            }
        }
        else
        {
            textBlockRotated.setHeight(textBlockRotated.getRequiredHeight(0));
        }

        // Without wrapping, the block height comes from getTextHeight(1) instead of the required
        // height of all laid-out lines.
        if (!(wrapText))
        {
            textBlockRotated.setHeight(textBlockRotated.getTextHeight(1));
        }
        float xLabelText = computeX(plotArea, axis, v,
                font.getTextWidth(getText().toCharArray(), fontSize));
        // Resolves AUTOMATIC on the axis itself: FLOATING or BOTTOM becomes BELOW_XAXIS and TOP
        // becomes ABOVE_XAXIS. The labeled break skips the TOP test once the first branch has
        // matched. The axis keeps the new position, so the next label and later draws never see
        // AUTOMATIC for these anchors.
        automatic:
        if (axis.getLabelPosition().getValue() ==
                XAxisLabelPosition.VAR_AUTOMATIC)
        {
            if (axis.getAnchorType() == XAxisAnchorType.FLOATING ||
                    axis.getAnchorType() == XAxisAnchorType.BOTTOM)
            {
                axis.setLabelPosition(XAxisLabelPosition.BELOW_XAXIS);
                if (!verify)
                    break automatic;
            }

            if (axis.getAnchorType() == XAxisAnchorType.TOP)
            {
                axis.setLabelPosition(XAxisLabelPosition.ABOVE_XAXIS);
            }

        }

        float yLabelText;

        // Each case falls through to the next one when verification mode is on.
        switch (axis.getLabelPosition().getValue()) {
            case XAxisLabelPosition.VAR_BELOW_PLOTAREA:
                yLabelText = computeYBelowAxis(plotArea, axis);
                if (!verify)
                    break;

            case XAxisLabelPosition.VAR_ABOVE_PLOTAREA:
                yLabelText = computeYAboveAxis(plotArea, axis);
                if (!verify)
                    break;

            case XAxisLabelPosition.VAR_BELOW_XAXIS:
                yLabelText = computeYAutomaticBelow(plotArea, axis);
                if (!verify)
                    break;

            case XAxisLabelPosition.VAR_ABOVE_XAXIS:
                yLabelText = computeYAutomaticAbove(plotArea, axis);
                if (verify)
                {
                    yLabelText = computeYByAnchor(plotArea, axis);
                }
                break;

            case XAxisLabelPosition.VAR_AUTOMATIC:
                yLabelText = computeYByAnchor(plotArea,axis);

                break;

            default:
                yLabelText = 0.0f;
                break;
        }
        // End of switch!



        if (axis.getLabelPosition().getValue() ==
                XAxisLabelPosition.VAR_BELOW_PLOTAREA ||
                axis.getLabelPosition().getValue() ==
                        XAxisLabelPosition.VAR_BELOW_XAXIS)
        {
            // Below positions shift the block so it is centered on the tick at right angles.
            // Example: at 0° a block 40 wide moves x 20 left. At 180° it moves 20 right and y
            // grows by the block height, because the rotated text extends the other way.
            switch (angle)
            {
                case 90:
                    xLabelText += textBlockRotated.getTextHeight() / 2f ;
                    break;
                case 180:
                    xLabelText += textBlockRotated.getWidth() / 2f ;
                    yLabelText += textBlockRotated.getHeight();
                    break;
                case 270:
                    xLabelText -= textBlockRotated.getTextHeight() / 2f ;
                    yLabelText += textBlockRotated.getWidth();
                    break;
                case 0:
                case 360:
                    xLabelText -= textBlockRotated.getWidth() / 2f ;
                    break;
                default:
                    // Other angles are handled by quadrant. The four ranges do not overlap, so the
                    // extra tests that strict mode runs after a match cannot match again. The
                    // descender is negated, so a negative descender gives a positive distance.
                    if (angle < 90 && angle > 0)
                    {
                        // Example: at 45°, cos ≈ 0.707 and descender −3, so x grows by 0.293 × 3 ≈
                        // 0.88.
                        xLabelText += (1f - cos) * (font.getDescender(fontSize) * -1f);
                        if (!verify)
                        {
                            break;
                        }
                    }

                    if (angle > 90 && angle < 180)
                    {
                        float negCos = cos * -1f;
                        float shiftedY = yLabelText + textBlockRotated.getHeight() * negCos;
                        xLabelText = xLabelText + textBlockRotated.getHeight() * negSin
                                - (1f - negCos) * (font.getDescender(fontSize) * -1f);
                        yLabelText = shiftedY - (1f - sin * -1f) * (font.getDescender(fontSize) * -1f);
                        if (!verify)
                            break;
                    }

                    if (angle > 180 && angle < 270)
                    {
                        float negCos = cos * -1f;
                        float height = textBlockRotated.getHeight();
                        float shiftedX = xLabelText + negCos * textBlockRotated.getWidth();
                        yLabelText = yLabelText + (float) (negCos * (height * 1.1))
                                + textBlockRotated.getWidth() * sin;
                        xLabelText = shiftedX - (float) (font.getAscender(fontSize) * sin * 1.5);
                        if (!verify)
                            break;
                    }

                    if (angle > 270 && angle < 360)
                    {
                        float shiftedY = yLabelText + textBlockRotated.getWidth() * sin;
                        xLabelText = xLabelText - textBlockRotated.getWidth() * cos - (1f - cos);
                        yLabelText = shiftedY - (float) ((1f - sin) *
                                (font.getDescender(fontSize) * -1f * 1.5));
                    }

                    break;
            }
        }

        if (axis.getLabelPosition().getValue() == XAxisLabelPosition.VAR_ABOVE_PLOTAREA ||
                axis.getLabelPosition().getValue() == XAxisLabelPosition.VAR_ABOVE_XAXIS)
        {

            // Above positions first add the full block height, and each angle then takes part of
            // it back. Example: at 0° the net change is −1.5, since the height is added and then
            // height + 1.5 is removed.
            yLabelText += textBlockRotated.getHeight();
            switch (angle)
            {
                case 90:
                    xLabelText += textBlockRotated.getHeight() / 2f;
                    yLabelText -= textBlockRotated.getWidth()  + 1f;
                    break;
                case 180:
                    xLabelText += textBlockRotated.getWidth() / 2f;
                    break;
                case 270:
                    xLabelText -= textBlockRotated.getHeight() / 2f;
                    yLabelText -= 1f;
                    break;
                case 360:
                case 0:
                    xLabelText -= textBlockRotated.getWidth() / 2f;
                    yLabelText -= textBlockRotated.getHeight() + 1.5f;
                    break;
                default:
                    // As in the below case, the four quadrant tests cover ranges that do not
                    // overlap, so at most one of them changes x and y.
                    if (angle < 90 && angle > 0)
                    {
                        float shiftedX = xLabelText - textBlockRotated.getWidth() * cos;
                        float shiftedY = yLabelText - textBlockRotated.getWidth() * negSin;
                        xLabelText = shiftedX + negSin * textBlockRotated.getHeight();
                        yLabelText = shiftedY - (float) (cos * (textBlockRotated.getHeight() *
                                1.2));
                        if (!verify)
                        {
                            break;
                        }
                    }

                    if (angle > 90 && angle < 180)
                    {
                        float shiftedY = yLabelText - negSin * (textBlockRotated.getWidth() + 1f);
                        xLabelText = xLabelText + cos * -1f * textBlockRotated.getWidth()
                                + (float) ((cos + 1f) * (font.getDescender(fontSize) * -1f) * 1.6);
                        yLabelText = shiftedY + (sin + 1f) * (font.getDescender(fontSize) * -1f);
                        if (!verify)
                        {
                            break;
                        }
                    }

                    if (angle > 180 && angle < 270)
                    {
                        float cosPlusOne = cos + 1f;
                        xLabelText -= font.getDescender(fontSize) * -1f * cosPlusOne / 2f;
                        yLabelText -= cosPlusOne * (font.getDescender(fontSize) * -1f) / 2f;
                        if (!verify)
                        {
                            break;
                        }
                    }

                    if (angle > 270 && angle < 360)
                    {
                        yLabelText -= (textBlockRotated.getHeight() * cos) +
                                        (font.getDescender(fontSize) * -1f * sin) / 2f;
                        xLabelText -= (textBlockRotated.getHeight() * sin) -
                                (font.getDescender(fontSize) * -1f * sin);
                    }

                    break;
            }
        }

        // The rotation set here applies to the draw call that follows, and resetDimensions ends
        // it. Keep the three calls together and in this order.
        pageWriter.setDimensionsSimpleRotate(xLabelText, yLabelText,
                cos, sin, negSin, cos);
        textBlockRotated.draw(pageWriter, xLabelText, yLabelText, TextAlign.LEFT,
                getTextColor(), false, false);
        pageWriter.resetDimensions();
    }
}
