package com.dravomex.dynamicpdf;

/**
 * A structure type the PDF format defines (P, Span, ...).
 */
public class StandardTagType extends TagType {
    public StandardTagType(String name) {
        super(name);
    }
}
