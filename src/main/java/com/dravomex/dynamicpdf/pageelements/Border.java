package com.dravomex.dynamicpdf.pageelements;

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
    float getActualWidth() {
        Float width = this.resolveWidth();
        return width == null ? 0 : width;
    }

    Color getActualColor() {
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

    LineStyle getActualLineStyle() {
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
}
