package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.Enums;

/**
 * The flags (F) of a widget annotation.
 */
public class AnnotationFlag extends Enums {
    /** No flag: the widget is shown but not printed. */
    public static final AnnotationFlag NONE = new AnnotationFlag(0);
    /** The widget is printed. */
    public static final AnnotationFlag PRINT = new AnnotationFlag(4);

    private AnnotationFlag(int value) {
        super(value);
    }
}
