package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

import java.util.HashMap;

/**
 * The resources made of the objects of a source document, by their object numbers.
 */
class ResourceMap {

    private final HashMap resources = new HashMap();

    void put(int objectNumber, Resource resource) {
        this.resources.put(new Integer(objectNumber), resource);
    }
}
