package com.dravomex.dynamicpdf;

/**
 * A number a method moves for its caller (a position, a height).
 */
public class Counters {
    /** Flag field the library's files read; stays 0. */
    public static int count = 0;
    public float value;

    public Counters(float value) {
        this.value = value;
    }
}
