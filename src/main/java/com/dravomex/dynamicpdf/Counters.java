package com.dravomex.dynamicpdf;

/**
 * A number passed to a method that changes it (a float held by reference).
 */
public class Counters {
    public static int count = 0;
    public float value;

    public Counters(float value) {
        this.value = value;
    }
}
