package com.dravomex.dynamicpdf.forms;

import com.dravomex.dynamicpdf.pageelements.Align;

/**
 * A field whose value is text typed in (FT Tx): single or multiple lines, password or comb.
 */
public abstract class TextField extends FormField {
    /** Gets the text shown in the field. */
    public abstract String getDisplayValue();

    /** Gets the alignment of the text in the field. */
    public abstract Align getFieldAlignment();

    /** Gets the most characters the field takes (the cells of a comb field). */
    public abstract int getMaximumLength();

    /** Gets the size of the text, 0 when it is fitted to the field. */
    public abstract float getFontSize();

    /** Gets the field flags: multiline (bit 13), password (bit 14), comb (bit 25). */
    public FieldFlags getFieldFlags() {
        return this.getFlags();
    }
}
