/*
 * Lists the kinds of resources, each carrying a fixed integer code read through getValue.
 */
package com.dravomex.dynamicpdf;

/**
 * The kinds of resources.
 */
public enum ResourceType {
    COLOR_SPACE(99), IMAGE(105), FONT(112), CONTENT(115), DEFAULT(0);

    private final int value;

    ResourceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
