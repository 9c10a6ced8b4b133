package com.dravomex.dynamicpdf.pageelements;

/**
 * True, false, or taken from the enclosing element.
 */
public enum InheritableBoolean {
    TRUE, FALSE, INHERIT
}
