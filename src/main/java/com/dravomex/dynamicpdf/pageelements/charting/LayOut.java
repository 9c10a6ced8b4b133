package com.dravomex.dynamicpdf.pageelements.charting;

import com.dravomex.dynamicpdf.Enums;

/**
 * How the legends of a chart are laid out next to each other.
 */
public final class LayOut extends Enums {
    public static final LayOut HORIZONTAL = new LayOut(0);
    public static final LayOut VERTICAL = new LayOut(1);

    private LayOut(int value) {
        super(value);
    }
}
