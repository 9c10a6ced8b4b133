package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.merger.WidgetResource;

import java.util.ArrayList;

/**
 * An element of the logical structure: the page it is on, its key in the parent tree and the
 * annotations it refers to.
 */
public class StructureElement {
    private final StructureTree tree;
    private final int pageObject;
    private final int parentKey;
    private final ArrayList references = new ArrayList();

    public StructureElement(StructureTree tree, int pageObject, int parentKey) {
        this.tree = tree;
        this.pageObject = pageObject;
        this.parentKey = parentKey;
    }

    /** Adds a reference to an annotation on a page. */
    public void addReference(WidgetResource resource, int pageObject) {
        this.references.add(resource);
    }

    public StructureTree getTree() {
        return this.tree;
    }

    public int getPageObject() {
        return this.pageObject;
    }

    public int getParentKey() {
        return this.parentKey;
    }
}
