package com.dravomex.dynamicpdf;

/**
 * The PDF/X standards a document can declare.
 */
public enum PdfXVersion {
    PDF_X_1A_2001("PDF/X-1:2001", "PDF/X-1a:2001"),
    PDF_X_3_2002("PDF/X-3:2002", null),
    PDF_X_1A_2003("PDF/X-1a:2003", null),
    PDF_X_3_2003("PDF/X-3:2003", null);

    private final String version;
    private final String conformance;

    PdfXVersion(String version, String conformance) {
        this.version = version;
        this.conformance = conformance;
    }

    /** Gets the GTS_PDFXVersion entry. */
    public String getVersion() {
        return this.version;
    }

    /** Gets the GTS_PDFXConformance entry, or null where the version has none. */
    public String getConformance() {
        return this.conformance;
    }
}
