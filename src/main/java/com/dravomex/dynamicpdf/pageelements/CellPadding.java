package com.dravomex.dynamicpdf.pageelements;

/**
 * The space between a cell's edges and its content. A value left unset is taken from the
 * paddings this one is merged from, in order, and last from its fallback.
 */
public class CellPadding {
    private Float value;
    private CellPadding first;
    private CellPadding second;
    private CellPadding fallback;

    CellPadding() {
    }

    /** Creates a padding whose value comes from first, then from second. */
    CellPadding(CellPadding first, CellPadding second) {
        this.first = first;
        this.second = second;
    }

    /** Sets the padding on all four sides. */
    public void setValue(float value) {
        this.value = value;
    }

    void setFallback(CellPadding fallback) {
        this.fallback = fallback;
    }

    /** Copies the padding: with resolved, its value as resolved now, else only its own. */
    CellPadding copy(boolean resolved) {
        CellPadding copy = new CellPadding();
        copy.value = resolved ? this.resolve() : this.value;
        return copy;
    }

    private Float resolve() {
        if (this.value != null) {
            return this.value;
        }
        for (CellPadding padding : new CellPadding[] {this.first, this.second, this.fallback}) {
            if (padding != null && padding.resolve() != null) {
                return padding.resolve();
            }
        }
        return null;
    }

    /** Gets the padding, 0 when none is set anywhere. */
    public float getValue() {
        Float value = this.resolve();
        return value == null ? 0 : value;
    }

    // The structure attributes read the padding side by side: it is the same on all four.
    public float getTop() {
        return this.getValue();
    }

    public float getBottom() {
        return this.getValue();
    }

    public float getLeft() {
        return this.getValue();
    }

    public float getRight() {
        return this.getValue();
    }

    public float topValue() {
        return this.getValue();
    }

    public float bottomValue() {
        return this.getValue();
    }

    public float leftValue() {
        return this.getValue();
    }

    public float rightValue() {
        return this.getValue();
    }

    /** Tells whether the four sides have one padding: they always do. */
    public boolean isUniform() {
        return true;
    }

    public float getTopValue() {
        return this.getValue();
    }

    public float getBottomValue() {
        return this.getValue();
    }

    public float getLeftValue() {
        return this.getValue();
    }

    public float getRightValue() {
        return this.getValue();
    }
}
