package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * The flags (Ff) of a form field: bits of the PDF field flags.
 */
public class FieldFlags extends Enums {
    /** No flag. */
    public static final FieldFlags NONE = new FieldFlags(0);
    /** A list box in which several items may be selected. */
    public static final FieldFlags MULTI_SELECT = new FieldFlags(0x200000);

    public FieldFlags(int value) {
        super(value);
    }
}
