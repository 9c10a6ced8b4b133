/*
 * Holds the settings of a linear bar code that can print its value as text. Whether text is shown,
 * its font and its size are fixed at construction, while its alignment and color can still be
 * changed. The shorter constructors chain into the longest one, which fills in text shown,
 * Helvetica and size 10. The width is the symbol width computed by BarCode.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.pageelements.Align;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A linear bar code that may show its value as text under the bars.
 */
public abstract class TextBarCode extends BarCode {
    private final boolean showText;
    private final Font font;
    private final float fontSize;
    /**
     * Text is centered and black until a setter changes it.
     */
    private Align textAlign = Align.CENTER;
    private Color textColor = Grayscale.getBlack();

    protected TextBarCode(String value, float x, float y, float height, float xDimension) {
        this(value, x, y, height, xDimension, true);
    }

    protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText) {
        this(value, x, y, height, xDimension, showText, Font.getHelvetica(), 10);
    }

    protected TextBarCode(String value, float x, float y, float height, float xDimension, boolean showText, Font font, float fontSize) {
        super(value, x, y, height, xDimension);
        this.showText = showText;
        this.font = font;
        this.fontSize = fontSize;
    }

    /** Gets the width of the bar code: its symbol's. */
    @Override
    public float getWidth() {
        return this.getSymbolWidth();
    }

    public boolean getShowText() {
        return this.showText;
    }

    public Font getFont() {
        return this.font;
    }

    public float getFontSize() {
        return this.fontSize;
    }

    public Align getTextAlign() {
        return this.textAlign;
    }

    public void setTextAlign(Align textAlign) {
        this.textAlign = textAlign;
    }

    public Color getTextColor() {
        return this.textColor;
    }

    public void setTextColor(Color textColor) {
        this.textColor = textColor;
    }

    /** Begins the bar code's tagged content. */
    void beginTaggedContent(PageWriter writer) {
        // Hands the writer straight to writeTagged in BarCode and adds nothing of its own.
        this.writeTagged(writer);
    }
}
