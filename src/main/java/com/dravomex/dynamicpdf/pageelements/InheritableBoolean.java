package com.dravomex.dynamicpdf.pageelements;

/**
 * A setting that is on, off, or taken from the enclosing style.
 */
public enum InheritableBoolean {
    INHERIT, TRUE, FALSE
}
