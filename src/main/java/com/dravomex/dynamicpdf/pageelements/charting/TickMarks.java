package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * The tick marks of an axis: short lines every interval. Unset colour, width, style and
 * interval are taken from the axis.
 */
public abstract class TickMarks {
    protected float length;
    private boolean visible = true;
    private Color color;
    private float width;
    private LineStyle lineStyle;
    private float interval;

    protected TickMarks() {
    }

    protected TickMarks(float length) {
        this.length = length;
    }

    public float getLength() {
        return this.length;
    }

    public void setLength(float length) {
        this.length = length;
    }

    public boolean getVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public LineStyle getLineStyle() {
        return this.lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    /** Gets the value between two tick marks. */
    public float getInterval() {
        return this.interval;
    }

    public void setInterval(float interval) {
        this.interval = interval;
    }

    /** Sets the stroke colour, width and dash pattern of the tick marks. */
    protected void applyLineStyle(PageWriter writer) {
        writer.setGraphicsMode();
        writer.setStrokeColor(this.color);
        writer.setLineWidth(this.width);
        if (this.lineStyle != LineStyle.getNone()) {
            writer.setLineStyle(this.lineStyle);
        }
    }

    protected void writeLineStyle(PageWriter writer) {
        this.applyLineStyle(writer);
    }

    /** Adds a line to the path; the caller strokes it. */
    protected void drawLine(PageWriter writer, float x1, float y1, float x2, float y2) {
        writer.write_m_(x1, y1);
        writer.write_l_(x2, y2);
    }
}
