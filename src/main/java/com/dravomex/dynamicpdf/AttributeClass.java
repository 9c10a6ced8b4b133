package com.dravomex.dynamicpdf;

import java.util.HashMap;

/**
 * A named class of attributes that structure elements refer to.
 */
public class AttributeClass {
    private String name;

    public AttributeClass(String name) {
        this.name = name;
    }

    /** Gets a copy of the class, under the same name. */
    public AttributeClass copy(HashMap copies) {
        return new AttributeClass(this.name);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
