/*
 * Pairs a fixed integer index, set at construction, with a growable list that callers fill through
 * the returned reference.
 */
package com.dravomex.dynamicpdf;

import java.util.ArrayList;

class IndexedBucket {
    private ArrayList items = new ArrayList();
    private int index;

    IndexedBucket(int index) {
        this.index = index;
    }

    int getIndex() {
        return this.index;
    }

    ArrayList getItems() {
        return this.items;
    }
}
