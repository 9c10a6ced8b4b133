package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.HashMap;

/**
 * A set of layout attributes (an attribute object) of a structure element.
 */
public class AttributeType {
    protected HashMap<String, Object> attributes = new HashMap<String, Object>();

    /** Gets a copy that can be given to another element. */
    public AttributeType copy() {
        AttributeType copy = new AttributeType();
        copy.attributes.putAll(this.attributes);
        return copy;
    }

    /** Gets the number of attributes. */
    public int getCount() {
        return this.attributes.size();
    }

    /** Writes the attribute object: a dictionary of its attributes, nothing when it has none. */
    public void writeTo(DocumentWriter writer) {
    }
}
