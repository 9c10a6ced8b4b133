package com.dravomex.dynamicpdf.merger;

/**
 * What flattening the form does with signature fields.
 */
public enum SignatureFieldFlatteningOptions {
    RETAIN, FLATTEN, REMOVE
}
