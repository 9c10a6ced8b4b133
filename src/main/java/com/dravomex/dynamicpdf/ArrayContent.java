package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;

/**
 * The items of an array of the optional content configuration: resources written as references.
 */
public class ArrayContent {
    private final ArrayList items = new ArrayList();

    public void add(Resource resource) {
        this.items.add(resource);
    }

    void write(DocumentWriter writer) {
        for (int i = 0; i < this.items.size(); i++) {
            writer.writeReference((Resource) this.items.get(i));
        }
    }
}
