package com.dravomex.dynamicpdf.merger;

/**
 * Reads the bookmarks from the document dictionary and stores them in a {@link Bookmark} object.
 */
public class BookmarkReader {

    private Bookmark first = null;

    public BookmarkReader(DocumentContext context, PdfDictionary catalog) {

        PdfEntry currentEntry = catalog != null ? catalog.getEntries() : null;

        if (currentEntry != null) {
            do {
                if (currentEntry.getKey().getHash() == 111619316) {
                    if ((currentEntry.getValue().resolve(context) instanceof PdfDictionary)) {
                        this.first = new Bookmark((PdfDictionary) currentEntry.getValue().resolve(context));
                        this.first.loadSiblings(context);
                    }
                    break;
                }
                currentEntry = currentEntry.getNext();
            } while (currentEntry != null);
        }
    }

    /**
     * Gets the first {@link Bookmark} in the Bookmark outline.
     *
     * @return A {@link Bookmark} representing the first Bookmark in the outline hierarchy.
     */
    public Bookmark getFirst() {
        return this.first;
    }
}
