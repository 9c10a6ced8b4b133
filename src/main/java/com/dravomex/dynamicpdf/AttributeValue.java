package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The value of an attribute of an attribute object, written after its key.
 */
abstract class AttributeValue {
    /** Each kind of value keeps its owner and value itself. */
    AttributeValue(AttributeObject owner, Object value) {
    }

    /** Gets the code of the kind of value. */
    abstract byte getTypeCode();

    abstract void write(DocumentWriter writer);

    void writeTo(DocumentWriter writer) {
        this.write(writer);
    }
}
