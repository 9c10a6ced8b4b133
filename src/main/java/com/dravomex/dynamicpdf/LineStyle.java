package com.dravomex.dynamicpdf;

/**
 * A dash pattern for stroked lines; the solid style has no dashes.
 */
public class LineStyle {
    private static final LineStyle SOLID = new LineStyle(new float[0], 0);
    private static final LineStyle NONE = new LineStyle(new float[0], 0);
    private static final LineStyle DOTS = new LineStyle(new float[] {1f, 2f}, 0);
    private final float[] dashes;
    private final float phase;

    private LineStyle(float[] dashes, float phase) {
        this.dashes = dashes;
        this.phase = phase;
    }

    public static LineStyle getSolid() {
        return SOLID;
    }

    /** Gets the style of a line that is not drawn. */
    public static LineStyle getNone() {
        return NONE;
    }

    public static LineStyle getDots() {
        return DOTS;
    }

    /** Gets the dash lengths, in multiples of the line width; empty for a solid line. */
    public float[] getDashes() {
        return this.dashes;
    }

    public float getPhase() {
        return this.phase;
    }

    /** Gets the border style of the structure attributes this line style draws. */
    public BorderStyleAttribute toBorderStyleAttribute() {
        if (this == NONE) {
            return BorderStyleAttribute.NONE;
        }
        if (this.dashes.length == 0) {
            return BorderStyleAttribute.SOLID;
        }
        return this == DOTS ? BorderStyleAttribute.DOTTED : BorderStyleAttribute.DASHED;
    }

    public BorderStyleAttribute toBorderStyle() {
        return this.toBorderStyleAttribute();
    }
}
