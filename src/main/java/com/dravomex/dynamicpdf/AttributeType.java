package com.dravomex.dynamicpdf;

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
}
