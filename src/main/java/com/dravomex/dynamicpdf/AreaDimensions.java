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

    /** Gets the body of the page: its box inside the margins. */
    public Dimensions getBody() {
        return new Dimensions(0, 0, this.edge.getWidth() - this.edge.getLeftMargin() - this.edge.getRightMargin(),
                this.edge.getHeight() - this.edge.getTopMargin() - this.edge.getBottomMargin());
    }

    /** Gets the x of a point of this area in the body of a page (from its left margin). */
    public float translateX(PageDimensions page, float x, float y) {
        return this.pdfX(x) - page.getLeft() - page.getLeftMargin();
    }

    /** Gets the y of a point of this area in the body of a page (down from its top margin). */
    public float translateY(PageDimensions page, float x, float y) {
        return page.getTop() - page.getTopMargin() - this.pdfY(y);
    }

    public float transformX(PageDimensions page, float x, float y) {
        return this.translateX(page, x, y);
    }

    public float transformY(PageDimensions page, float x, float y) {
        return this.translateY(page, x, y);
    }
}
