package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * The attribute objects of a structure element.
 */
public class AttributeTypeList extends ArrayList<AttributeType> {
    public AttributeType getAttributeType(int index) {
        return this.get(index);
    }
}
