/*
 * Holds the text, font, size, colour and placement of a series name and draws it into a given box.
 * Font, size and colour may be left unset by the constructors and filled from the chart by
 * applyChartDefaults. Measuring and drawing read the font, so the font must be set before either
 * is called.
 */
package com.dravomex.dynamicpdf.pageelements.charting.series;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.charting.Chart;
import com.dravomex.dynamicpdf.text.TextLineList;

public class SeriesLabel {
    private String text;
    private Color textColor;
    private Font font;
    private float fontSize;
    /**
     * Placement used when a constructor does not take one.
     */
    private SeriesNameDisplay displayPosition = SeriesNameDisplay.BELOW;

    public SeriesLabel(String text) {
        this.text = text;
    }

    public SeriesLabel(String text, Color textColor, Font font, float fontSize) {
        this.text = text;
        this.textColor = textColor;
        this.font = font;
        this.fontSize = fontSize;
    }

    public SeriesLabel(String text, Color textColor, Font font, float fontSize, SeriesNameDisplay displayPosition) {
        this.text = text;
        this.textColor = textColor;
        this.font = font;
        this.fontSize = fontSize;
        this.displayPosition = displayPosition;
    }

    public SeriesLabel(String text, Font font, SeriesNameDisplay displayPosition) {
        this.text = text;
        this.font = font;
        this.displayPosition = displayPosition;
    }

    public SeriesLabel(String text, SeriesNameDisplay displayPosition) {
        this.text = text;
        this.displayPosition = displayPosition;
    }

    /**
     * Wraps the text to the given width with no height limit and returns the height of the wrapped
     * lines.
     */
    float measureHeight(float textWidth) {
        return this.font.getTextLines(this.text.toCharArray(), textWidth, Float.MAX_VALUE, this.fontSize).getTextHeight();
    }

    /**
     * Position value 0 draws the text against the bottom of the box: ly 100, height 40 and text
     * height 12 start it at 128. Value 1 draws it from the top at ly, and any other value draws
     * nothing. The text is centred horizontally in both cases.
     */
    void drawText(PageWriter pageWriter, float lx, float ly, float width, float height) {
        TextLineList textLines = this.font.getTextLines(this.text.toCharArray(), width, measureHeight(width), this.fontSize);
        switch (this.displayPosition.getValue()) {
            case 0:
                textLines.draw(pageWriter, lx, (ly + height) - measureHeight(width), TextAlign.CENTER, this.textColor, false, false);
                if (XYSeries.flowFlag == 0) {
                    return;
                }
            case 1:
                textLines.draw(pageWriter, lx, ly, TextAlign.CENTER, this.textColor, false, false);
                return;
            default:
                return;
        }
    }

    /**
     * Fills only the settings left unset: a null font, a size of zero or less and a null colour;
     * values given explicitly are kept.
     */
    void applyChartDefaults(Chart chart) {
        if (this.font == null) {
            this.font = chart.getFont();
        }
        if (this.fontSize <= 0.0f) {
            this.fontSize = chart.getFontSize();
        }
        if (this.textColor == null) {
            this.textColor = chart.getTextColor();
        }
    }

    public SeriesNameDisplay getDisplayPosition() {
        return this.displayPosition;
    }

    public Font getFont() {
        return this.font;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public String getText() {
        return this.text;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public void setDisplayPosition(SeriesNameDisplay value) {
        this.displayPosition = value;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setFontSize(float value) {
        this.fontSize = value;
    }

    public void setText(String value) {
        this.text = value;
    }

    public void setTextColor(Color value) {
        this.textColor = value;
    }
}
