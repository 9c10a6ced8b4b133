package com.dravomex.dynamicpdf.io;

/**
 * An item whose bytes are encrypted with the key of the object holding it.
 */
interface Encryptable {
    void setEncrypter(PdfWriter writer, int objectNumber);
}
