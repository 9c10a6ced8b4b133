package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.TextAlign;
import com.dravomex.dynamicpdf.VAlign;

/**
 * How a cell's text is set. A value left unset (or INHERIT) is taken from the styles this one
 * is merged from, in order, and last from its fallback.
 */
public class CellTextStyle {
    static final int FONT = 0;
    static final int FONT_SIZE = 1;
    static final int ALIGN = 2;
    static final int V_ALIGN = 3;
    static final int TEXT_COLOR = 4;
    static final int RIGHT_TO_LEFT = 5;
    static final int UNDERLINE = 6;
    static final int LEADING = 7;
    static final int AUTO_LEADING = 8;
    static final int PARAGRAPH_INDENT = 9;
    static final int PARAGRAPH_SPACING = 10;

    private final Object[] values = new Object[11];
    private CellTextStyle first;
    private CellTextStyle second;
    private CellTextStyle fallback;

    CellTextStyle() {
    }

    /** Creates a style whose values come from first, then from second. */
    CellTextStyle(CellTextStyle first, CellTextStyle second) {
        this.first = first;
        this.second = second;
    }

    void setFallback(CellTextStyle fallback) {
        this.fallback = fallback;
    }

    void set(int key, Object value) {
        this.values[key] = value;
    }

    /** Gets a value as resolved through the merged styles, or null when none sets it. */
    Object get(int key) {
        Object value = this.values[key];
        if (value != null && value != InheritableBoolean.INHERIT) {
            return value;
        }
        for (CellTextStyle style : new CellTextStyle[] {this.first, this.second, this.fallback}) {
            if (style != null && style.get(key) != null) {
                return style.get(key);
            }
        }
        return value;
    }

    /** Copies the style: with resolved, its values as resolved now, else only its own. */
    CellTextStyle copy(boolean resolved) {
        CellTextStyle copy = new CellTextStyle();
        for (int key = 0; key < this.values.length; key++) {
            copy.values[key] = resolved ? this.get(key) : this.values[key];
        }
        return copy;
    }

    Font getFont() {
        return (Font) this.get(FONT);
    }

    float getFontSize() {
        return (Float) this.get(FONT_SIZE);
    }

    TextAlign getAlign() {
        return (TextAlign) this.get(ALIGN);
    }

    VAlign getVAlign() {
        return (VAlign) this.get(V_ALIGN);
    }

    Color getTextColor() {
        return (Color) this.get(TEXT_COLOR);
    }

    boolean isUnderline() {
        return this.get(UNDERLINE) == InheritableBoolean.TRUE;
    }

    /** Gets the distance between baselines: the font's own when leading is automatic. */
    float getLeading() {
        Float leading = (Float) this.get(LEADING);
        if (this.get(AUTO_LEADING) == InheritableBoolean.TRUE || leading == null || leading == Float.MIN_VALUE) {
            return this.getFont().getDefaultLeading(this.getFontSize());
        }
        return leading;
    }
}
