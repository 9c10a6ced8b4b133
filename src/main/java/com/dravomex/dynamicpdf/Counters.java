package com.dravomex.dynamicpdf;

/**
 * A running position that the methods a drawing loop calls move on.
 */
public class Counters {
    public float value;

    public Counters(float value) {
        this.value = value;
    }
}
