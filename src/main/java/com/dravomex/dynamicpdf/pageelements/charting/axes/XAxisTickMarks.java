/*
 * Draws the major or minor tick marks of one X axis as stroked vertical lines on a page, and
 * reports how far those marks reach beyond the axis. drawTickMarks fills unset style, width,
 * colour and interval from the axis, picks the axis Y from its anchor, and passes off to drawTicks
 * for major marks or drawMinorTicks for minor ones. Both space the marks by dividing each axis
 * interval by the ratio of the axis scale interval to the tick interval. The static
 * XAxis.strictLayoutMode flag changes offsets, start indices, loop guards and how many anchor
 * cases run. An AUTOMATIC position is overwritten with ABOVE or BELOW on the first draw, so
 * getTickOffset and getPosition see the resolved value only after drawing.
 */
package com.dravomex.dynamicpdf.pageelements.charting.axes;

import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.TickMarks;

public class XAxisTickMarks extends TickMarks {
    /**
     * Where the marks sit relative to the axis line; both constructors start it as AUTOMATIC.
     */
    private XAxisTickMarksPosition position;
    /**
     * Returns the distance the marks reach on the outer side of the axis, below a bottom or
     * floating axis and above a top one. With length 4 and a bottom anchor, BELOW gives 4, or 2 in
     * strict mode, while ABOVE gives 0, or 2 in strict mode. AUTOMATIC gives 0 until a draw has
     * resolved it, and any other anchor gives 0.
     */
    float getTickOffset(XAxisAnchorType type) {
        boolean strictLayoutMode = XAxis.strictLayoutMode;
        float offset = 0;
        if ((type == XAxisAnchorType.BOTTOM) || (type == XAxisAnchorType.FLOATING)) {
            switch (this.position.getValue()) {
            case XAxisTickMarksPosition.ABOVE_VALUE: {
                    offset = strictLayoutMode ? this.length / 2 : 0;
                    break;
                }
            case XAxisTickMarksPosition.BELOW_VALUE: {
                    offset = strictLayoutMode ? this.length / 2 : this.length;
                    break;
                }
            case XAxisTickMarksPosition.ACROSS_VALUE: {
                    offset = this.length / 2;
                    break;
                }
            case XAxisTickMarksPosition.AUTOMATIC_VALUE: {
                    offset = 0;
                    break;
                }
            }
        }
        if (type == XAxisAnchorType.TOP)
            switch (this.position.getValue()) {
            case XAxisTickMarksPosition.ABOVE_VALUE: {
                    offset = strictLayoutMode ? this.length / 2 : this.length;
                    break;
                }
            case XAxisTickMarksPosition.BELOW_VALUE: {
                    offset = strictLayoutMode ? this.length / 2 : 0;
                    break;
                }
            case XAxisTickMarksPosition.ACROSS_VALUE: {
                    offset = this.length / 2;
                    break;
                }
            case XAxisTickMarksPosition.AUTOMATIC_VALUE: {
                    offset = 0;
                    break;
                }
            }
        return offset;
    }
    /**
     * X of the first mark: the plot area's left edge shifted by the axis interval offset in
     * interval widths; x 50, interval width 20 and offset 0.5 give 60.
     */
    private float getTickStartX(PlotArea plotArea, XAxis axis) {
        return plotArea.getX() + axis.getIntervalWidth() * axis.getIntervalOffset();
    }
    /**
     * Draws major marks from currentX, spaced by the axis interval width divided by the number of
     * tick intervals per scale interval. With scale interval 10, tick interval 5 and interval
     * width 40, marks fall every 20 points and skip is 1, so c of 3 gives limit 5 and marks at
     * offsets 0, 20, 40, 60 and 80. Nothing is written when the line style is None.
     */
    private void drawTicks(PageWriter p, XAxis axis, int c, float currentX, float currentY) {
        boolean strictLayoutMode = XAxis.strictLayoutMode;
        float scaleIntervalCount = axis.getScaleInterval() / this.getInterval();
        float intervalWidth = axis.getIntervalWidth() / scaleIntervalCount;
        int skip = scaleIntervalCount > 1 ? (int) (scaleIntervalCount - 1) : 0;
        float startX = currentX;
        float startY = currentY;
        int i = 0;
        // Each mark runs half the axis line width past the axis centre, so it meets the far edge
        // of the line instead of stopping at its middle.
        float lineWidth = axis.getLineWidth() / 2;
        this.applyLineStyle(p);
        // AUTOMATIC resolves to ABOVE for a top axis and to BELOW for a bottom or floating axis
        if (this.position.getValue() == XAxisTickMarksPosition.AUTOMATIC_VALUE) {
            if (axis.getAnchorType() == XAxisAnchorType.TOP)
                this.position = XAxisTickMarksPosition.ABOVE;
            else if ((axis.getAnchorType() == XAxisAnchorType.BOTTOM) || (axis.getAnchorType() == XAxisAnchorType.FLOATING))
                this.position = XAxisTickMarksPosition.BELOW;
        }
        float limit = c * scaleIntervalCount - skip;
        if (this.getLineStyle() != LineStyle.getNone()) {
            switch (this.position.getValue()) {
            case XAxisTickMarksPosition.ABOVE_VALUE: {
                    // In strict mode the do-while draws at least the first mark even when limit is
                    // 0 or below; otherwise nothing is drawn in that case.
                    if (strictLayoutMode || i < limit)
                        do {
                            this.drawLine(p, startX + i * intervalWidth, startY - this.length, startX + i * intervalWidth, startY + lineWidth);
                        } while (++i < limit);
                    break;
                }
            case XAxisTickMarksPosition.BELOW_VALUE: {
                    if (strictLayoutMode || i < limit)
                        do {
                            this.drawLine(p, startX + i * intervalWidth, startY - lineWidth, startX + i * intervalWidth, startY + this.length);
                        } while (++i < limit);
                    break;
                }
            case XAxisTickMarksPosition.ACROSS_VALUE: {
                    if (strictLayoutMode || i < limit)
                        do {
                            this.drawLine(p, startX + i * intervalWidth, startY + this.length / 2, startX + i * intervalWidth, startY - this.length / 2);
                        } while (++i < limit);
                    break;
                }
            }
            // All marks are stroked together, once, after the loop.
            p.write_S();
        }
    }
    /**
     * Copies the axis line style, width and colour into any of these left unset, and picks a tick
     * interval when none is positive: LEFT alignment takes the axis scale interval and RIGHT takes
     * half of it, so a scale interval of 10 gives 10 and 5 respectively.
     */
    private void applyAxisDefaults(XAxis axis, AxisAlignment alignment) {
        if (this.getLineStyle() == null)
            this.setLineStyle(axis.getLineStyle());
        if (this.getWidth() <= 0)
            this.setWidth(axis.getLineWidth());
        if (this.getColor() == null)
            this.setColor(axis.getLineColor());
        if (this.getInterval() <= 0) {
            if (alignment == AxisAlignment.LEFT) {
                this.setInterval(axis.getScaleInterval());
                if (!XAxis.strictLayoutMode)
                    return;
            }
        }
        if (this.getInterval() <= 0) {
            if (alignment == AxisAlignment.RIGHT)
                this.setInterval(axis.getScaleInterval() / 2);
        }
    }
    /**
     * Y of a bottom axis: the plot area's bottom edge, with Y growing downward, raised by the axis
     * offset; y 100, height 200 and offset 0 give 300.
     */
    private float getBottomTickY(PlotArea plotArea, XAxis axis) {
        float y = plotArea.getY() + plotArea.getHeight() - axis.getOffset();
        return y;
    }
    /**
     * Y of a floating axis, with its offset read in Y-axis value units: the offset is scaled by
     * the Y axis's points per value, then the Y axis's base interval count and interval offset are
     * subtracted in interval widths. With y 100, height 200, offset 20, Y interval width 40, scale
     * interval 10, base count 2 and interval offset 0.5, the result is 300 - 80 - 80 - 20 = 120.
     */
    private float getInteriorTickY(PlotArea plotArea, XAxis axis) {
        float y = plotArea.getY() + plotArea.getHeight() - axis.getOffset() * (plotArea.getDefaultYAxis().getIntervalWidth() / plotArea.getDefaultYAxis().getScaleInterval())
                - plotArea.getDefaultYAxis().getBaseIntervalCount() * plotArea.getDefaultYAxis().getIntervalWidth()
                - plotArea.getDefaultYAxis().getIntervalOffset() * plotArea.getDefaultYAxis().getIntervalWidth();
        return y;
    }
    /**
     * Y of a top axis: the plot area's top edge, with a positive offset moving it further up.
     */
    private float getTopTickY(PlotArea plotArea, XAxis axis) {
        float y = plotArea.getY() - axis.getOffset();
        return y;
    }
    /**
     * Spaces minor marks the same way drawTicks spaces major ones, but skips any index whose
     * interval times i is a whole multiple of the major interval, so the two sets do not overlap;
     * with no major marks, or a major interval of 0, every index is drawn. With minor interval 2
     * and major interval 10, index 5 (value 10) is skipped.
     */
    private void drawMinorTicks(PageWriter p, XAxis axis, int c, float currentX, float currentY) {
        boolean strictLayoutMode = XAxis.strictLayoutMode;
        float scaleIntervalCount = axis.getScaleInterval() / this.getInterval();
        float intervalWidth = axis.getIntervalWidth() / scaleIntervalCount;
        int skip = scaleIntervalCount > 1 ? (int) (scaleIntervalCount - 1) : 0;
        float startX = currentX;
        float startY = currentY;
        int i = 0;
        float lineWidth = axis.getLineWidth() / 2;
        float majorInterval = axis.getMajorTickMarks() != null ? axis.getMajorTickMarks().getInterval() : 0;
        // Index 0 lies at currentX, where drawTicks puts its first mark, so outside strict mode it
        // is left out whenever major marks exist, and limit drops by that same one.
        if (axis.getMajorTickMarks() != null && !strictLayoutMode)
            i = 1;
        int first = i;
        this.applyLineStyle(p);
        // AUTOMATIC resolves to ABOVE for a top axis and to BELOW for a bottom or floating axis
        if (this.position.getValue() == XAxisTickMarksPosition.AUTOMATIC_VALUE) {
            if (axis.getAnchorType() == XAxisAnchorType.TOP)
                this.position = XAxisTickMarksPosition.ABOVE;
            else if ((axis.getAnchorType() == XAxisAnchorType.BOTTOM) || (axis.getAnchorType() == XAxisAnchorType.FLOATING))
                this.position = XAxisTickMarksPosition.BELOW;
        }
        // With scale interval 10, minor interval 2 and interval width 40, marks are 8 apart and
        // skip is 4; c of 2 with major marks present and strict mode off gives limit 2 * 5 - 1 - 4
        // = 5, drawing indices 1 to 4.
        float limit = c * scaleIntervalCount - first - skip;
        // positions that coincide with major tick marks are skipped
        switch (this.position.getValue()) {
        case XAxisTickMarksPosition.ABOVE_VALUE: {
                if (strictLayoutMode || i < limit)
                    do {
                        if ((majorInterval != 0) && ((this.getInterval() * i) % majorInterval != 0)) {
                            this.drawLine(p, startX + i * intervalWidth, startY - this.length, startX + i * intervalWidth, startY + lineWidth);
                        }
                        if (majorInterval == 0) {
                            this.drawLine(p, startX + i * intervalWidth, startY - this.length, startX + i * intervalWidth, startY + lineWidth);
                        }
                    } while (++i < limit);
                break;
            }
        case XAxisTickMarksPosition.BELOW_VALUE: {
                if (strictLayoutMode || i < limit)
                    do {
                        if ((majorInterval != 0) && ((this.getInterval() * i) % majorInterval != 0)) {
                            this.drawLine(p, startX + i * intervalWidth, startY - lineWidth, startX + i * intervalWidth, startY + this.length);
                        }
                        if (majorInterval == 0) {
                            this.drawLine(p, startX + i * intervalWidth, startY - lineWidth, startX + i * intervalWidth, startY + this.length);
                        }
                    } while (++i < limit);
                break;
            }
        case XAxisTickMarksPosition.ACROSS_VALUE: {
                if (strictLayoutMode || i < limit)
                    do {
                        if ((majorInterval != 0) && ((this.getInterval() * i) % majorInterval != 0)) {
                            this.drawLine(p, startX + i * intervalWidth, startY + this.length / 2, startX + i * intervalWidth, startY - this.length / 2);
                        }
                        if (majorInterval == 0) {
                            this.drawLine(p, startX + i * intervalWidth, startY + this.length / 2, startX + i * intervalWidth, startY - this.length / 2);
                        }
                    } while (++i < limit);
                break;
            }
        }
        p.write_S();
    }
    /**
     * Entry point for drawing: fills defaults from the axis, then draws at the Y that matches the
     * anchor. Alignment value 0 draws major marks through drawTicks, followed by minor ones in
     * strict mode; value 1 draws only minor marks.
     */
    void drawTickMarks(PageWriter p, PlotArea plotArea, XAxis axis, int c, AxisAlignment alignment) {
        boolean strictLayoutMode = XAxis.strictLayoutMode;
        this.applyAxisDefaults(axis, alignment);
        // anchor values: 0 bottom, 1 top, 2 floating; with strictLayoutMode each case falls through to the next
        switch (axis.getAnchorType().getValue()) {
        case 0: {
                switch (alignment.getValue()) {
                case 0: {
                        this.drawTicks(p, axis, c, this.getTickStartX(plotArea, axis), this.getBottomTickY(plotArea, axis));
                        if (strictLayoutMode)
                            this.drawMinorTicks(p, axis, c, this.getTickStartX(plotArea, axis), this.getBottomTickY(plotArea, axis));
                        break;
                    }
                case 1: {
                        this.drawMinorTicks(p, axis, c, this.getTickStartX(plotArea, axis), this.getBottomTickY(plotArea, axis));
                        break;
                    }
                }
                // Outside strict mode only the matching anchor's marks are drawn; in strict mode a
                // bottom anchor goes on to the top and interior positions too, and a top anchor
                // goes on to the interior one.
                if (!strictLayoutMode)
                    return;
            }
        case 1: {
                switch (alignment.getValue()) {
                case 0: {
                        this.drawTicks(p, axis, c, this.getTickStartX(plotArea, axis), this.getTopTickY(plotArea, axis));
                        if (strictLayoutMode)
                            this.drawMinorTicks(p, axis, c, this.getTickStartX(plotArea, axis), this.getTopTickY(plotArea, axis));
                        break;
                    }
                case 1: {
                        this.drawMinorTicks(p, axis, c, this.getTickStartX(plotArea, axis), this.getTopTickY(plotArea, axis));
                        break;
                    }
                }
                if (!strictLayoutMode)
                    return;
            }
        case 2: {
                switch (alignment.getValue()) {
                case 0: {
                        this.drawTicks(p, axis, c, this.getTickStartX(plotArea, axis), this.getInteriorTickY(plotArea, axis));
                        if (strictLayoutMode)
                            this.drawMinorTicks(p, axis, c, this.getTickStartX(plotArea, axis), this.getInteriorTickY(plotArea, axis));
                        break;
                    }
                case 1: {
                        this.drawMinorTicks(p, axis, c, this.getTickStartX(plotArea, axis), this.getInteriorTickY(plotArea, axis));
                        break;
                    }
                }
                break;
            }
        }
    }
    public XAxisTickMarksPosition getPosition() {
        return position;
    }
    /**
     * Setting AUTOMATIC again lets the next draw resolve it from the anchor once more.
     */
    public void setPosition(XAxisTickMarksPosition position) {
        this.position = position;
    }
    /**
     * Leaves length to the implicit TickMarks constructor.
     */
    public XAxisTickMarks() {
        this.position = XAxisTickMarksPosition.AUTOMATIC;
    }
    public XAxisTickMarks(float length) {
        super(length);
        this.position = XAxisTickMarksPosition.AUTOMATIC;
    }
}
