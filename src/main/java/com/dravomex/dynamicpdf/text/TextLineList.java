package com.dravomex.dynamicpdf.text;

/**
 * The lines text is broken into: where each starts in the text, its length and its width.
 */
public class TextLineList {
    private int[] starts = new int[4];
    private int[] lengths = new int[4];
    private float[] widths = new float[4];
    private int count;

    public void add(int start, int length, float width) {
        if (this.count == this.starts.length) {
            this.starts = java.util.Arrays.copyOf(this.starts, this.count * 2);
            this.lengths = java.util.Arrays.copyOf(this.lengths, this.count * 2);
            this.widths = java.util.Arrays.copyOf(this.widths, this.count * 2);
        }
        this.starts[this.count] = start;
        this.lengths[this.count] = length;
        this.widths[this.count++] = width;
    }

    public int size() {
        return this.count;
    }

    public int getStart(int line) {
        return this.starts[line];
    }

    public int getLength(int line) {
        return this.lengths[line];
    }

    public float getWidth(int line) {
        return this.widths[line];
    }
}
