/*
 * Holds page elements by reference and draws each one with the same writer, in the order they were
 * added.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * Page elements drawn together, in the order they were added.
 */
public class Group extends PageElement {
    private final ArrayList<PageElement> elements = new ArrayList<PageElement>();

    public void add(PageElement element) {
        this.elements.add(element);
    }

    public int size() {
        return this.elements.size();
    }

    @Override
    public void draw(PageWriter writer) {
        // An element added twice is drawn twice, and an element changed after it was added is
        // drawn as it is now.
        for (PageElement element : this.elements) {
            element.draw(writer);
        }
    }
}
