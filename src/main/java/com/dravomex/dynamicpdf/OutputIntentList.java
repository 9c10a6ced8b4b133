package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * The output intents of a document, written in its catalog.
 */
public class OutputIntentList {
    private final List<OutputIntent> intents = new ArrayList<OutputIntent>();

    public void add(OutputIntent intent) {
        this.intents.add(intent);
    }

    public int size() {
        return this.intents.size();
    }

    /** Writes the OutputIntents array. */
    void draw(DocumentWriter writer) {
        writer.writeArrayOpen();
        for (OutputIntent intent : this.intents) {
            intent.draw(writer);
        }
        writer.writeArrayClose();
    }
}
