package com.dravomex.dynamicpdf.cryptography;

/**
 * The parts of a document that are encrypted.
 */
public enum EncryptDocumentComponents {
    ALL, ALLEXCEPTMETADATA, ONLYFILEATTACHMENTS
}
