package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An attribute whose value is one of a set of names (TextAlign Start, BorderStyle Solid, ...).
 */
class EnumAttribute extends AttributeValue {
    private final Object value;

    EnumAttribute(AttributeObject attribute, Object value) {
        super(attribute, value);
        this.value = value;
    }

    @Override
    byte getTypeCode() {
        return 51;
    }

    /** Writes the value's name. */
    @Override
    void write(DocumentWriter writer) {
        writer.writeName(this.value.toString());
    }
}
