package com.dravomex.dynamicpdf;

/**
 * Base of the library's enumerations: a value with a name, equal to another of the same
 * class and value.
 */
public abstract class Enums {
    public static int controlFlag = 0;
    public static int flowMode = 0;
    public static int flowControl = 0;
    public static int branchFlag = 0;
    public static int flowFlag = 0;
    private final int value;

    protected Enums(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /** Gets the name of the value. */
    public String getName() {
        return String.valueOf(this.value);
    }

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
