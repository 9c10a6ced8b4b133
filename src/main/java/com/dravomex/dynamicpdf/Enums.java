package com.dravomex.dynamicpdf;

/**
 * Base of the library's enumerations: a value, and the name subclasses give it.
 */
public abstract class Enums {
    public static int controlFlag = 0;
    public static int flowMode = 0;

    private final int value;

    protected Enums(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public abstract String getName();

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == this.getClass() && ((Enums) obj).value == this.value;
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
