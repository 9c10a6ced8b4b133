/*
 * Measures and draws a legend box: a gray half-point border and, for each listed element, a filled
 * square of its colour with its name beside it. Every size comes from the chart's font at 0.8 of
 * its size, so setChart must run before any measuring or drawing, as LegendList.add does. Width
 * and height fall back to the required sizes when not set to a positive value.
 */
package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.series.SeriesElement;

import java.util.ArrayList;

/**
 * A legend: a box listing series elements, each as a square of its colour and its name, one
 * under the other.
 */
public class Legend {
    private static final float PADDING = 4;
    private static final float SWATCH = 8;
    private final ArrayList<SeriesElement> items = new ArrayList<SeriesElement>();
    private Chart chart;
    private final boolean visible = true;
    private float x;
    private float y;
    private float width;
    private float height;

    public Legend() {
    }

    void setChart(Chart chart) {
        this.chart = chart;
    }

    /** Adds an element to the list, once. */
    public void add(SeriesElement element) {
        // contains uses equals, so an element already listed is skipped; the list keeps insertion
        // order, which is the drawing order.
        if (!this.items.contains(element)) {
            this.items.add(element);
        }
    }

    public boolean getVisible() {
        return this.visible;
    }

    public int getItemCount() {
        return this.items.size();
    }

    private Font getFont() {
        return this.chart.getFont();
    }

    private float getFontSize() {
        return this.chart.getFontSize() * 0.8f;
    }

    private float getLineHeight() {
        // A row is never shorter than the square, so a small font still leaves room for it.
        return Math.max(SWATCH, this.getFont().getDefaultLeading(this.getFontSize()));
    }

    /** Gets the width the widest name needs beside its square. */
    public float getRequiredWidth() {
        float widest = 0;
        for (SeriesElement item : this.items) {
            widest = Math.max(widest, this.getFont().getTextWidth(item.getName(), this.getFontSize()));
        }
        // Padding, square, padding, widest name, padding, plus one point; e.g. widest 40 gives 8 +
        // 8 + 4 + 40 + 1 = 61.
        return 2 * PADDING + SWATCH + PADDING + widest + 1;
    }

    /** Gets the height all names need, one under the other. */
    public float getRequiredHeight() {
        // E.g. three items with a line height of 10 give 8 + 30 = 38.
        return 2 * PADDING + this.items.size() * this.getLineHeight();
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void applyWidth(float width) {
        this.setWidth(width);
    }

    public float getHeight() {
        // Zero or less counts as unset, so the height all items need is used.
        return this.height > 0 ? this.height : this.getRequiredHeight();
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void applyHeight(float height) {
        this.setHeight(height);
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    /** Draws the border, and each element's square and name. */
    void draw(PageWriter writer) {
        float width = this.width > 0 ? this.width : this.getRequiredWidth();
        writer.setGraphicsMode();
        writer.setStrokeColor(Grayscale.getGray());
        writer.setLineWidth(0.5f);
        writer.write_re(this.x, this.y, width, this.getHeight());
        writer.write_S();
        float lineHeight = this.getLineHeight();
        // Room left for a name once the square and three paddings are taken off the box width.
        float textWidth = width - 3 * PADDING - SWATCH;
        // Font metrics are in thousandths of the font size, so this is the text height in points.
        float textHeight = (this.getFont().getAscent() - this.getFont().getDescent()) * this.getFontSize() / 1000;
        Color color = this.chart.getTextColor();
        for (int i = 0; i < this.items.size(); i++) {
            SeriesElement item = this.items.get(i);
            // Rows step downward from the top padding by whole line heights; the square and the
            // text are each centred in their row.
            float top = this.y + PADDING + i * lineHeight;
            writer.setFillColor(item.getColor());
            writer.write_re(this.x + PADDING, top + (lineHeight - SWATCH) / 2, SWATCH, SWATCH);
            writer.write_f();
            this.getFont().getTextLines(item.getName().toCharArray(), textWidth, textHeight, this.getFontSize())
                    .draw(writer, this.x + 2 * PADDING + SWATCH, top + (lineHeight - textHeight) / 2, TextAlign.LEFT, color, false, false);
        }
    }
}
