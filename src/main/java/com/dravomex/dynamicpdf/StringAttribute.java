/*
 * Holds a text value for an attribute object of a structure element, and writes it as a PDF text
 * string.
 */
package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An attribute whose value is text (a summary, a description).
 */
class StringAttribute extends AttributeValue {
    private final String value;

    StringAttribute(AttributeObject attribute, String value) {
        super(attribute, value);
        this.value = value;
    }

    @Override
    byte getTypeCode() {
        return 54;
    }

    @Override
    void write(DocumentWriter writer) {
        // A null value is written as empty text.
        writer.writeText(this.value == null ? "" : this.value);
    }
}
