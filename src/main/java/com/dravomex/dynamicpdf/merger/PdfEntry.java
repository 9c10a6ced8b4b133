package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A key and its value in a dictionary. An entry that its reader writes in another way is marked
 * so that the dictionary does not write it again.
 */
public class PdfEntry extends PdfDictionaryEntry {

    private final PdfName key;
    private final PdfObject value;
    private PdfEntry next;
    private boolean included = true;
    private boolean loaded = true;
    private boolean processed = true;
    private boolean used = true;
    private boolean visible = true;

    PdfEntry(Decryptor owner, byte[] data, int start) {
        this.key = new PdfName(data, start);
        this.value = PdfObject.parse(owner, data, this.key.getEnd());
    }

    public PdfName getKey() {
        return this.key;
    }

    public PdfObject getValue() {
        return this.value;
    }

    public PdfEntry getNext() {
        return this.next;
    }

    void setNext(PdfEntry next) {
        this.next = next;
    }

    public void setIncluded(boolean included) {
        this.included = included;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Writes the key and value, unless the entry is marked as written elsewhere. */
    public void draw(DocumentWriter writer) {
        if (this.included && this.loaded && this.processed && this.used && this.visible
                && this.value.isVisible()) {
            this.key.draw(writer);
            this.value.draw(writer);
        }
    }
}
