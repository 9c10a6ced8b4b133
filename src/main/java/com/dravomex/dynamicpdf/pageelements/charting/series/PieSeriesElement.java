package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.pageelements.charting.PlotArea;
import com.dravomex.dynamicpdf.pageelements.charting.ScalarDataLabelPosition;

/**
 * A slice of a pie: a value, named in the legend, and the label with its share of the pie.
 * Angles are in degrees, clockwise from the right.
 */
public class PieSeriesElement extends SeriesElement {
    private static final float CONNECTOR = 8;
    private final float value;
    private PieSeries series;
    private Color borderColor;
    private float borderWidth;
    private float centerX;
    private float centerY;
    private float x;
    private float y;
    private float labelOverflow;
    private float insideOverflow;

    public PieSeriesElement(float value, String name) {
        super(name, null, null);
        this.value = value;
    }

    public float getValue() {
        return this.value;
    }

    void setSeries(PieSeries series) {
        this.series = series;
    }

    public Color getBorderColor() {
        return this.borderColor;
    }

    public void setBorderColor(Color borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    private float getSweep() {
        float total = this.series.getElements().getTotal();
        return total == 0 ? 0 : Math.abs(this.value) / total * 360;
    }

    private String getLabelText() {
        float total = this.series.getElements().getTotal();
        return Math.round(total == 0 ? 0 : Math.abs(this.value) / total * 100) + "%";
    }

    private Chart getChart() {
        return this.series.getPlotArea().getChart();
    }

    private float getFontSize() {
        return this.getChart().getFontSize() * 0.8f;
    }

    /** Gets the width of the label. */
    public float getWidth() {
        return this.getChart().getFont().getTextWidth(this.getLabelText(), this.getFontSize());
    }

    /** Gets the height of the label. */
    public float getHeight() {
        Font font = this.getChart().getFont();
        return (font.getAscent() - font.getDescent()) * this.getFontSize() / 1000;
    }

    /** Gets the left edge of the label. */
    public float getX() {
        return this.x;
    }

    /** Gets the top of the label. */
    public float getY() {
        return this.y;
    }

    void setY(float y) {
        this.y = y;
    }

    public float getCenterY() {
        return this.y + this.getHeight() / 2;
    }

    float getLabelOverflow() {
        return this.labelOverflow;
    }

    float getInsideOverflow() {
        return this.insideOverflow;
    }

    /** Records the centre of the pie; returns the angle the next slice starts at. */
    float layout(float angle, float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        return angle + this.getSweep();
    }

    private double middle(float angle) {
        return Math.toRadians(angle + this.getSweep() / 2);
    }

    /** Places the label outside the slice, beyond a connector; returns the next angle. */
    float placeLabel(float angle) {
        double middle = this.middle(angle);
        float distance = this.series.getRadius() + CONNECTOR;
        float lx = this.series.getXOffset() + (float) Math.cos(middle) * distance;
        float ly = this.series.getYOffset() + (float) Math.sin(middle) * distance;
        this.x = Math.cos(middle) >= 0 ? lx + 2 : lx - 2 - this.getWidth();
        this.y = ly - this.getHeight() / 2;
        return angle + this.getSweep();
    }

    /** Places the label in the slice, at 0.6 of the radius; returns the next angle. */
    float placeLabelInside(float angle) {
        double middle = this.middle(angle);
        float distance = this.series.getRadius() * 0.6f;
        this.x = this.series.getXOffset() + (float) Math.cos(middle) * distance - this.getWidth() / 2;
        this.y = this.series.getYOffset() + (float) Math.sin(middle) * distance - this.getHeight() / 2;
        return angle + this.getSweep();
    }

    /** Measures how far the label outside the slice reaches beyond the plot area's sides. */
    float measureAngle(float angle) {
        this.placeLabel(angle);
        PlotArea area = this.series.getPlotArea();
        this.labelOverflow = Math.max(0, Math.max(area.getX() - this.x, this.x + this.getWidth() - area.getX() - area.getWidth()));
        return angle + this.getSweep();
    }

    /** Measures how far the label in the slice reaches beyond the circle. */
    float measureAngleInside(float angle) {
        this.placeLabelInside(angle);
        float dx = Math.max(Math.abs(this.x - this.series.getXOffset()), Math.abs(this.x + this.getWidth() - this.series.getXOffset()));
        float dy = Math.max(Math.abs(this.y - this.series.getYOffset()), Math.abs(this.y + this.getHeight() - this.series.getYOffset()));
        this.insideOverflow = Math.max(0, (float) Math.sqrt(dx * dx + dy * dy) - this.series.getRadius());
        return angle + this.getSweep();
    }

    private float pointX(double radians, float radius) {
        return this.centerX + (float) Math.cos(radians) * radius;
    }

    private float pointY(double radians, float radius) {
        return this.centerY + (float) Math.sin(radians) * radius;
    }

    /** Draws the slice as a path from the centre along its arc (in Bezier curves of at most 90 degrees). */
    float drawSlice(PageWriter writer, float angle) {
        float sweep = this.getSweep();
        if (sweep <= 0) {
            return angle;
        }
        float radius = this.series.getRadius();
        writer.setGraphicsMode();
        writer.setFillColor(this.getColor());
        writer.write_m_(this.centerX, this.centerY);
        double start = Math.toRadians(angle);
        writer.write_l_(this.pointX(start, radius), this.pointY(start, radius));
        int parts = (int) Math.ceil(sweep / 90);
        double step = Math.toRadians(sweep) / parts;
        float k = (float) (4.0 / 3.0 * Math.tan(step / 4)) * radius;
        for (int i = 0; i < parts; i++) {
            double a1 = start + i * step;
            double a2 = a1 + step;
            writer.write_c_(this.pointX(a1, radius) - k * (float) Math.sin(a1), this.pointY(a1, radius) + k * (float) Math.cos(a1),
                    this.pointX(a2, radius) + k * (float) Math.sin(a2), this.pointY(a2, radius) - k * (float) Math.cos(a2),
                    this.pointX(a2, radius), this.pointY(a2, radius));
        }
        writer.write_h();
        if (this.borderWidth > 0 && this.borderColor != null) {
            writer.setStrokeColor(this.borderColor);
            writer.setLineWidth(this.borderWidth);
            writer.write_B();
        } else {
            writer.write_f();
        }
        return angle + sweep;
    }

    private void drawText(PageWriter writer) {
        Chart chart = this.getChart();
        chart.getFont().getTextLines(this.getLabelText().toCharArray(), this.getWidth(), this.getFontSize())
                .draw(writer, this.x, this.y, TextAlign.LEFT, chart.getTextColor(), false, false);
    }

    /** Draws the label and the connector from the slice to it. */
    float drawLabel(PageWriter writer, float angle) {
        double middle = this.middle(angle);
        float radius = this.series.getRadius();
        this.drawText(writer);
        writer.setStrokeColor(this.getChart().getTextColor());
        writer.setLineWidth(0.5f);
        writer.write_m_(this.pointX(middle, radius), this.pointY(middle, radius));
        writer.write_l_(this.getX() < this.centerX ? this.getX() + this.getWidth() + 2 : this.getX() - 2, this.getCenterY());
        writer.write_S();
        return angle + this.getSweep();
    }

    void drawLabelWithoutConnector(PageWriter writer) {
        if (this.series.getDataLabelPosition() == ScalarDataLabelPosition.Inside) {
            this.drawText(writer);
        }
    }
}
