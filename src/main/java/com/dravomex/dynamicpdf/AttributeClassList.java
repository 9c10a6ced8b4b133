package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * The attribute classes of a structure element.
 */
public class AttributeClassList {
    private final ArrayList<AttributeClass> classes = new ArrayList<AttributeClass>();

    public AttributeClass getAttributeClass(int index) {
        return this.classes.get(index);
    }

    public int size() {
        return this.classes.size();
    }
}
