package com.dravomex.dynamicpdf;

/**
 * A box in PDF coordinates (left, bottom, right, top) with margins inside it.
 */
public class Dimensions {
    private float left;
    private float bottom;
    private float right;
    private float top;
    private float leftMargin;
    private float topMargin;
    private float rightMargin;
    private float bottomMargin;

    public Dimensions(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public float getLeft() {
        return this.left;
    }

    public float getTop() {
        return this.top;
    }

    public float getWidth() {
        return this.right - this.left;
    }

    public float getHeight() {
        return this.top - this.bottom;
    }

    public void setMargins(float margin) {
        this.leftMargin = this.topMargin = this.rightMargin = this.bottomMargin = margin;
    }

    public float getLeftMargin() {
        return this.leftMargin;
    }

    public float getTopMargin() {
        return this.topMargin;
    }

    public float getRightMargin() {
        return this.rightMargin;
    }

    public float getBottomMargin() {
        return this.bottomMargin;
    }

    /** Sets the width, moving the right edge. */
    public void setWidth(float width) {
        this.right = this.left + width;
    }

    /** Sets the height, moving the top edge. */
    public void setHeight(float height) {
        this.top = this.bottom + height;
    }

    /** Gets a copy of the box and its margins. */
    public Dimensions cloneMe() {
        Dimensions copy = new Dimensions(this.left, this.bottom, this.right, this.top);
        copy.leftMargin = this.leftMargin;
        copy.topMargin = this.topMargin;
        copy.rightMargin = this.rightMargin;
        copy.bottomMargin = this.bottomMargin;
        return copy;
    }
}
