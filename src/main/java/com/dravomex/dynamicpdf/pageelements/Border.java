package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.RgbColor;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;

/**
 * The border of a table or its cells. A value left unset is taken from the borders this one
 * is merged from, in order, and last from its fallback.
 */
public class Border {
    private Float width;
    private Color color;
    private LineStyle lineStyle;
    private Border first;
    private Border second;
    private Border fallback;

    /** Creates a border of a table, with no value set. */
    Border(TableLayout table) {
    }

    /** Creates a border whose values come from first, then from second. */
    Border(Border first, Border second) {
        this.first = first;
        this.second = second;
    }

    private Border() {
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    /** Sets the border whose values are taken last. */
    void setFallback(Border fallback) {
        this.fallback = fallback;
    }

    /** Copies the border: with resolved, its values as resolved now, else only its own. */
    Border copy(boolean resolved) {
        Border copy = new Border();
        copy.width = resolved ? this.resolveWidth() : this.width;
        copy.color = resolved ? this.getActualColor() : this.color;
        copy.lineStyle = resolved ? this.getActualLineStyle() : this.lineStyle;
        return copy;
    }

    private Border[] chain() {
        return new Border[] {this.first, this.second, this.fallback};
    }

    private Float resolveWidth() {
        if (this.width != null) {
            return this.width;
        }
        for (Border border : this.chain()) {
            if (border != null && border.resolveWidth() != null) {
                return border.resolveWidth();
            }
        }
        return null;
    }

    /** Gets the width, 0 when none is set anywhere. */
    public float getActualWidth() {
        Float width = this.resolveWidth();
        return width == null ? 0 : width;
    }

    public Color getActualColor() {
        if (this.color != null) {
            return this.color;
        }
        for (Border border : this.chain()) {
            if (border != null && border.getActualColor() != null) {
                return border.getActualColor();
            }
        }
        return null;
    }

    public LineStyle getActualLineStyle() {
        if (this.lineStyle != null) {
            return this.lineStyle;
        }
        for (Border border : this.chain()) {
            if (border != null && border.getActualLineStyle() != null) {
                return border.getActualLineStyle();
            }
        }
        return null;
    }

    // The structure attributes read a border side by side: this border is the same on all four.
    public Side getTop() {
        return new Side(this);
    }

    public Side getBottom() {
        return new Side(this);
    }

    public Side getLeft() {
        return new Side(this);
    }

    public Side getRight() {
        return new Side(this);
    }

    /** Tells whether the four sides have one colour: a border has one for all. */
    public boolean isColorUniform() {
        return true;
    }

    public boolean isStyleUniform() {
        return true;
    }

    public boolean isWidthUniform() {
        return true;
    }

    public boolean isUniform() {
        return true;
    }

    /**
     * A side of a border, read by the structure attributes: its colour, width and style, as set on
     * the border or resolved through the borders it comes from.
     */
    public static class Side {
        private final Border border;

        Side(Border border) {
            this.border = border;
        }

        /** Gets the colour set on the border itself, or null. */
        public Color getColor() {
            return this.border.color;
        }

        /** Gets the resolved colour in RGB, or null when none is set anywhere. */
        public RgbColor getActualColor() {
            Color color = this.border.getActualColor();
            return color == null ? null : color.toRgbColor();
        }

        public RgbColor colorValue() {
            return this.getActualColor();
        }

        /** Gets the width set on the border itself, Float.MIN_VALUE when none is. */
        public float getWidth() {
            return this.border.width == null ? Float.MIN_VALUE : this.border.width;
        }

        public float getActualWidth() {
            return this.border.getActualWidth();
        }

        public float widthValue() {
            return this.border.getActualWidth();
        }

        /** Gets the line style set on the border itself, or null. */
        public LineStyle getLineStyle() {
            return this.border.lineStyle;
        }

        /** Gets the name of the resolved style as a structure attribute writes it. */
        public String getStyleName() {
            LineStyle style = this.border.getActualLineStyle();
            return (style == null ? LineStyle.getSolid() : style).toBorderStyleAttribute().toString();
        }

        public String styleValue() {
            return this.getStyleName();
        }
    }
}
