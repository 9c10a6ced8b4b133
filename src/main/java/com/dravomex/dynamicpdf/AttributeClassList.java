package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * The attribute classes of a structure element.
 */
public class AttributeClassList extends ArrayList<AttributeClass> {
    public AttributeClass getAttributeClass(int index) {
        return this.get(index);
    }
}
