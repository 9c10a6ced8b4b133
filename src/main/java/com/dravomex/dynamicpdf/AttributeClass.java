package com.dravomex.dynamicpdf;

import java.util.HashMap;

/**
 * A named class of attributes that structure elements refer to.
 */
public class AttributeClass {
    private String name;
    private final HashMap<String, Object> attributes = new HashMap<String, Object>();

    public AttributeClass(String name) {
        this.name = name;
    }

    /** Gets a copy; copies made before (keyed by their original) are given again. */
    public AttributeClass copy(HashMap copies) {
        if (copies != null && copies.containsKey(this)) {
            return (AttributeClass) copies.get(this);
        }
        AttributeClass copy = new AttributeClass(this.name);
        copy.attributes.putAll(this.attributes);
        if (copies != null) {
            copies.put(this, copy);
        }
        return copy;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
