package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;

/**
 * The destination of an imported bookmark: a destination array or name.
 */
public class ImportedDestination extends Action {

    private final PdfObject destination;

    ImportedDestination(PdfObject destination) {
        this.destination = destination;
    }

    public PdfObject getDestination() {
        return this.destination;
    }
}
