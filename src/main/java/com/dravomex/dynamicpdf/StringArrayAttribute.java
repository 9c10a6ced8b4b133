package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An attribute whose value is an array of names (a border style for each side).
 */
class StringArrayAttribute extends AttributeValue {
    private final String[] values;

    StringArrayAttribute(AttributeObject attribute, String[] values) {
        super(attribute, values);
        this.values = values;
    }

    @Override
    byte getTypeCode() {
        return 55;
    }

    @Override
    void write(DocumentWriter writer) {
        writer.writeArrayOpen();
        for (int i = 0; i < this.values.length; i++) {
            writer.writeName(this.values[i]);
        }
        writer.writeArrayClose();
    }
}
