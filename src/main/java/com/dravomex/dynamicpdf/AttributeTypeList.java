package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * The attribute objects of a structure element.
 */
public class AttributeTypeList {
    private final ArrayList<AttributeType> types = new ArrayList<AttributeType>();

    public AttributeType getAttributeType(int index) {
        return this.types.get(index);
    }

    public int size() {
        return this.types.size();
    }
}
