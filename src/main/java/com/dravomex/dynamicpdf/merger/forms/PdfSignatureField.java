package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.IndirectReference;
import com.dravomex.dynamicpdf.merger.PdfDictionary;

/**
 * A signature field of an imported page.
 */
public class PdfSignatureField extends PdfFormField {

    public PdfSignatureField(IndirectReference reference, PdfDictionary form, DocumentContext context) {
        super(reference, form, context);
    }
}
