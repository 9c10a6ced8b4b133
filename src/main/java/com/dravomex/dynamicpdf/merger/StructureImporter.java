package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;

/**
 * Imports the logical structure (tags) of the pages of a document into a tagged document.
 */
class StructureImporter {

    private final PdfDocument source;

    StructureImporter(PdfDocument source) {
        this.source = source;
    }

    /**
     * Imports the structure of a page. A document without a structure tree (not tagged) takes
     * none, and neither does a source without one.
     */
    void importPage(Document document, DocumentContext context, int pageObject, int count) {
        if (document.getStructTreeRoot() == null || PdfDocument.entry(this.source.getCatalog(), 667615218) == null) {
            return;
        }
        throw new MergerException("The logical structure of a tagged source cannot be imported.");
    }
}
