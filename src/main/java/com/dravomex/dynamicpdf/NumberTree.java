package com.dravomex.dynamicpdf;

import java.util.HashMap;

/**
 * A number tree of one level (the parent tree of the structure): for each key, the entries
 * written as references through the object numbers the writer gave them.
 */
public class NumberTree {
    private final ElementList elements = new ElementList();
    private HashMap objectNumbers = new HashMap();

    /** Sets the entry at a position of a key's value, creating the value when new. */
    public void set(int key, int position, Object entry, boolean single) {
        ElementListItem item = key < this.elements.capacity() ? this.elements.get(key) : null;
        if (item == null) {
            item = new ElementListItem(single);
            this.elements.set(item, key);
        }
        item.getEntries().set(position, entry);
    }

    public ElementList getElements() {
        return this.elements;
    }

    /** Gets the entry at a position of a key's value, or null. */
    public Object getEntry(int key, int position) {
        ElementListItem item = this.elements.get(key);
        return item == null ? null : item.getEntries().get(position);
    }

    /** Gets the object numbers of the entries, keyed by entry. */
    public HashMap getObjectNumbers() {
        return this.objectNumbers;
    }

    public void setObjectNumbers(HashMap objectNumbers) {
        this.objectNumbers = objectNumbers;
    }
}
