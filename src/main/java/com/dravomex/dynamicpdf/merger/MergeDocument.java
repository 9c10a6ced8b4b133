package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;

/**
 * A document made of the pages of PDF documents, each page appended with its content and
 * annotations, new elements being drawn over it.
 */
public class MergeDocument extends Document {

    /** Appends all pages of a PDF document. */
    public void append(PdfDocument document) {
        this.append(document, new ImportOptions());
    }

    /** Appends all pages of a PDF document with import options. */
    public void append(PdfDocument document, ImportOptions options) {
        for (int i = 1; i <= document.getPageCount(); i++) {
            this.getPages().add(new AppendedPage(document.getPage(i), options));
        }
    }
}
