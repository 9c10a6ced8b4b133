package com.dravomex.dynamicpdf;

/**
 * The box a page element covers, in PDF coordinates of its page: the element's rectangle, given
 * from the top left corner inside the page margins and turned by its angle (degrees, clockwise)
 * about that corner, and the smallest box holding it.
 */
public class BoundingBox {
    private final float[] box;

    public BoundingBox(Page page, float x, float y, float width, float height, float angle) {
        AreaDimensions area = new AreaDimensions(page.getDimensions());
        float left = area.pdfX(x);
        float top = area.pdfY(y);
        double radians = Math.toRadians(-angle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        float[] xs = {0, width, width, 0};
        float[] ys = {0, 0, -height, -height};
        this.box = new float[] {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (int i = 0; i < 4; i++) {
            float px = left + xs[i] * cos - ys[i] * sin;
            float py = top + xs[i] * sin + ys[i] * cos;
            this.box[0] = Math.min(this.box[0], px);
            this.box[1] = Math.min(this.box[1], py);
            this.box[2] = Math.max(this.box[2], px);
            this.box[3] = Math.max(this.box[3], py);
        }
    }

    /** Gets the box as left, bottom, right, top. */
    public float[] toArray() {
        return this.box;
    }

    public float[] getCoordinates() {
        return this.box;
    }
}
