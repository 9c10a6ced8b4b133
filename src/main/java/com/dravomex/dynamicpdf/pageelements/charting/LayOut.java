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

    @Override
    public String getName() {
        switch (this.getValue()) {
        case 0:
            return "HORIZONTAL";
        case 1:
            return "VERTICAL";
        default:
            return String.valueOf(this.getValue());
        }
    }
}
