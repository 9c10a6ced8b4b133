package com.dravomex.dynamicpdf;

import java.util.ArrayList;

/**
 * The value of one key of a number tree: a single entry (an annotation's structure element) or
 * an array of entries (a page's structure elements, by marked-content id).
 */
public class ElementListItem {
    private final Entries entries = new Entries();
    private final boolean single;

    public ElementListItem(boolean single) {
        this.single = single;
    }

    public Entries getEntries() {
        return this.entries;
    }

    /** Tells whether the value is written as one reference rather than an array. */
    public boolean isSingle() {
        return this.single;
    }

    /** The entries of a value, by position; positions never set hold null. */
    public static class Entries {
        private final ArrayList list = new ArrayList();

        public void set(int position, Object entry) {
            while (this.list.size() <= position) {
                this.list.add(null);
            }
            this.list.set(position, entry);
        }

        public Object get(int position) {
            return position < this.list.size() ? this.list.get(position) : null;
        }

        public int getCount() {
            return this.list.size();
        }
    }
}
