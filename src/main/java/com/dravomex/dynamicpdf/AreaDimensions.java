package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.OperatorWriter;

/**
 * The area page elements are placed in: element coordinates run from the top left corner
 * inside the margins, downwards; PDF coordinates from the bottom left corner, upwards.
 */
public class AreaDimensions {
    private final Dimensions edge;

    public AreaDimensions(Dimensions edge) {
        this.edge = edge;
    }

    public Dimensions getEdge() {
        return this.edge;
    }

    public float getPdfX(float x) {
        return this.edge.getLeft() + this.edge.getLeftMargin() + x;
    }

    public float getPdfY(float y) {
        return this.edge.getTop() - this.edge.getTopMargin() - y;
    }

    public float pdfX(float x) {
        return this.getPdfX(x);
    }

    public float pdfY(float y) {
        return this.getPdfY(y);
    }

    public float getScaleX() {
        return 1.0F;
    }

    public float getScaleY() {
        return 1.0F;
    }

    /** Gets the area for elements that cannot be drawn in this one; a page area takes them all. */
    public AreaDimensions unsupportedArea() {
        return this;
    }

    /** Writes the operators that set up the area; a page area needs none. */
    public void writeOperators(OperatorWriter writer) {
    }

    /** Writes the resources the area's operators use; a page area has none. */
    public void writeResources(OperatorWriter writer) {
    }
}
