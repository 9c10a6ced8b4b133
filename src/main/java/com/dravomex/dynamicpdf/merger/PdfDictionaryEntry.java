package com.dravomex.dynamicpdf.merger;

/**
 * A key and its value in a dictionary, and the entry after it.
 */
public abstract class PdfDictionaryEntry {

    public abstract PdfName getKey();

    public abstract PdfObject getValue();

    public abstract PdfDictionaryEntry getNext();
}
