package com.dravomex.dynamicpdf;

/**
 * A float that a method fills in for its caller.
 */
public class Counters {
    public float value;

    public Counters(float value) {
        this.value = value;
    }
}
