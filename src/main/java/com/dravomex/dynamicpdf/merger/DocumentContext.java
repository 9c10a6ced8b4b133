package com.dravomex.dynamicpdf.merger;

/**
 * Where a PDF document is read from: a file, a stream or bytes in memory.
 */
public abstract class DocumentContext {

    /** Gets a reader positioned at the start of the source. */
    public PdfReader getReader() {
        return this.createParser();
    }

    /** Creates a reader of the source (sources that only hand out one reader override {@link #getReader()}). */
    public PdfReader createParser() {
        throw new MergerException("The source of the PDF document cannot be read.");
    }

    /** Gets the context the source's objects are parsed in: the source itself. */
    public DocumentContext getParser() {
        return this;
    }

    /** Closes the source once its bytes have been read; it opens again when read again. */
    public void release() {
        this.close();
    }

    public abstract void close();
}
