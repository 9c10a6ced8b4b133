package com.dravomex.dynamicpdf;

/**
 * A dash pattern for stroked lines; the solid style has no dashes.
 */
public class LineStyle {
    private final float[] dashes;
    private final float phase;

    private LineStyle(float[] dashes, float phase) {
        this.dashes = dashes;
        this.phase = phase;
    }

    public static LineStyle getSolid() {
        return new LineStyle(new float[0], 0);
    }

    public float[] getDashes() {
        return this.dashes;
    }

    public float getPhase() {
        return this.phase;
    }
}
