package com.dravomex.dynamicpdf;

/**
 * The dash pattern of a line.
 */
public class LineStyle {
    private static final LineStyle SOLID = new LineStyle(new float[0]);
    private final float[] dashes;

    private LineStyle(float[] dashes) {
        this.dashes = dashes;
    }

    /** Gets the solid line: no dashes. */
    public static LineStyle getSolid() {
        return SOLID;
    }

    /** Gets the lengths of the dashes and gaps, empty for a solid line. */
    public float[] getDashes() {
        return this.dashes;
    }
}
