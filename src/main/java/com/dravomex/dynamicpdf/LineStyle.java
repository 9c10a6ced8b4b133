package com.dravomex.dynamicpdf;

/**
 * The dash pattern lines are stroked with; the none style draws no line.
 */
public class LineStyle {
    private static final LineStyle SOLID = new LineStyle(new float[0]);
    private static final LineStyle NONE = new LineStyle(new float[0]);
    private static final LineStyle DOTS = new LineStyle(new float[] {1f, 2f});
    private final float[] pattern;

    public LineStyle(float[] pattern) {
        this.pattern = pattern;
    }

    public static LineStyle getSolid() {
        return SOLID;
    }

    public static LineStyle getNone() {
        return NONE;
    }

    public static LineStyle getDots() {
        return DOTS;
    }

    /** Gets the dash lengths, in multiples of the line width. */
    public float[] getPattern() {
        return this.pattern;
    }
}
