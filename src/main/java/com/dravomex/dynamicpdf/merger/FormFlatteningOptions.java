package com.dravomex.dynamicpdf.merger;

/**
 * How the form fields of imported pages are flattened onto their pages.
 */
public class FormFlatteningOptions {

    private final SignatureFieldFlatteningOptions digitalSignatures = SignatureFieldFlatteningOptions.RETAIN;

    public SignatureFieldFlatteningOptions getDigitalSignatures() {
        return this.digitalSignatures;
    }
}
