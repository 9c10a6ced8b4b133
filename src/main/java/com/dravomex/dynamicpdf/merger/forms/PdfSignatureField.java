package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.IndirectReference;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.SignatureFieldFlatteningOptions;

/**
 * A signature field of an imported page.
 */
public class PdfSignatureField extends PdfFormField {

    public PdfSignatureField(IndirectReference reference, PdfDictionary form, DocumentContext context) {
        super(reference, form, context);
    }

    /** A signature field is drawn onto its page only when flattening does not keep it. */
    @Override
    public void flatten(PageWriter writer, int pageNumber) {
        if (writer.getDocument().getFormFlattening().getDigitalSignatures() != SignatureFieldFlatteningOptions.RETAIN) {
            super.flatten(writer, pageNumber);
        }
    }
}
