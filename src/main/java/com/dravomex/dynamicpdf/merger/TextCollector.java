package com.dravomex.dynamicpdf.merger;

/**
 * Collects the text segments of pages, page by page, and renders each page's text.
 */
class TextCollector {

    private final StringBuffer[] pages;

    TextCollector(int pageCount) {
        this.pages = new StringBuffer[pageCount];
        for (int i = 0; i < pageCount; i++) {
            this.pages[i] = new StringBuffer();
        }
    }

    /** Gets the page number (from 1) of a page index. */
    int nextIndex(int index) {
        return index + 1;
    }

    /** Adds the text segments of a page, one per line. */
    void collect(String[] segments, PdfDictionary fonts, DocumentContext context, int index) {
        if (segments == null) {
            return;
        }
        for (int i = 0; i < segments.length; i++) {
            if (segments[i] != null && segments[i].length() > 0) {
                if (this.pages[index].length() > 0) {
                    this.pages[index].append('\n');
                }
                this.pages[index].append(segments[i]);
            }
        }
    }

    String render(int index) {
        return this.pages[index].toString();
    }
}
