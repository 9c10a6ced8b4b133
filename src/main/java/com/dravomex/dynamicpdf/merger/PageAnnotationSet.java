package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The beads of article threads on a page (its B array), written with the page.
 */
class PageAnnotationSet {

    private final PdfArray beads;

    PageAnnotationSet(PdfArray beads, DocumentContext context, PdfPage page) {
        this.beads = beads;
    }

    void draw(DocumentWriter writer) {
        if (this.beads != null && this.beads.getCount() > 0) {
            writer.writeName("B");
            this.beads.draw(writer);
        }
    }
}
