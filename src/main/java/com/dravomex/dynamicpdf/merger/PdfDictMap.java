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
        PdfObject value = XrefTable.find(this, DA);
        return value instanceof PdfString ? ((PdfString) value).getRawBytes() : new byte[0];
    }
}
