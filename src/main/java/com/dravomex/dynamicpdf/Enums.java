package com.dravomex.dynamicpdf;

/**
 * Base of the library's enumerated values: each constant holds a number.
 */
public abstract class Enums {
    public static int controlFlag;
    public static int flowMode;
    private final int value;

    protected Enums(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public abstract String getName();

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == this.getClass() && ((Enums) other).value == this.value;
    }

    @Override
    public int hashCode() {
        return this.value;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}
