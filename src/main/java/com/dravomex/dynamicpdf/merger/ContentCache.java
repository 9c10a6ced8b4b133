/*
 * Joins and caches the decoded bytes of a page's contents. References are resolved through the
 * document's context on the first call only.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.ByteArrayOutputStream;

/**
 * The decoded content of a page: its content stream, or its streams joined, read once.
 */
class ContentCache {

    private final PdfObject contents;
    private final PdfDocument document;
    private byte[] data;

    ContentCache(PdfObject contents, PdfDocument document) {
        this.contents = contents;
        this.document = document;
    }

    byte[] getData() {
        // A null contents entry returns null every time. Anything else caches a result, even an
        // empty one, so the work is not repeated.
        if (this.data == null && this.contents != null) {
            DocumentContext context = this.document.getDocumentContext();
            PdfObject object = this.contents.dereference(context);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (object instanceof PdfArray) {
                PdfArray array = (PdfArray) object;
                for (int i = 0; i < array.getCount(); i++) {
                    PdfObject item = array.getItem(i).dereference(context);
                    // Items that do not resolve to streams are skipped.
                    if (item instanceof ContentStream) {
                        byte[] bytes = ((ContentStream) item).getDecodedBytes();
                        out.write(bytes, 0, bytes.length);
                        // A newline after each stream keeps the last token of one stream from
                        // running into the first token of the next.
                        out.write('\n');
                    }
                }
            } else if (object instanceof ContentStream) {
                byte[] bytes = ((ContentStream) object).getDecodedBytes();
                out.write(bytes, 0, bytes.length);
            }
            this.data = out.toByteArray();
        }
        return this.data;
    }
}
