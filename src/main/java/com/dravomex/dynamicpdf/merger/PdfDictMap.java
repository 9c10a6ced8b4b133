package com.dravomex.dynamicpdf.merger;

/**
 * The dictionary of a form field of another document, read for the resources and the default
 * appearance (DA) its appearance is drawn with.
 */
public class PdfDictMap extends PdfDictionary {

    private static final int DA = PdfName.hashString("DA");

    public PdfDictMap(PdfDictionary dictionary) {
        super(dictionary);
    }

    /** Gets the bytes of the default appearance string, or none. */
    public byte[] getDefaultAppearance() {
        for (PdfEntry entry = this.getEntries(); entry != null; entry = entry.getNext()) {
            if (entry.getKey().getHash() == DA && entry.getValue() instanceof PdfString) {
                return ((PdfString) entry.getValue()).getRawBytes();
            }
        }
        return new byte[0];
    }
}
