package com.dravomex.dynamicpdf.merger;

/**
 * Reads the rows of a compressed stream written with a predictor (the rows of a cross-reference
 * stream, whose fields have the widths of its W array).
 */
abstract class PredictorStream {

    private final int rowLength;

    /**
     * @param columns the bytes of a row (when 0, the sum of the widths)
     * @param widths the widths of the fields of a row
     * @param index the first object number and count of each subsection
     * @param tagBytes the bytes before the data of a row (1 for the PNG predictors)
     */
    PredictorStream(int columns, PdfArray widths, PdfArray index, int tagBytes) {
        if (columns <= 0 && widths != null) {
            for (int i = 0; i < widths.getCount(); i++) {
                columns += ((PdfNumber) widths.getItem(i)).getIntValue();
            }
        }
        this.rowLength = columns + tagBytes;
    }

    int getRowLength() {
        return this.rowLength;
    }

    /** Decodes the next row. */
    protected abstract byte[] decodeRow();
}
