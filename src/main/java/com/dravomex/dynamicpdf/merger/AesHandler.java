package com.dravomex.dynamicpdf.merger;

/**
 * The standard security handler for keys longer than 40 bits: RC4 (version 2), or AES-128 when
 * the crypt filters ask for it (version 4).
 */
class AesHandler extends Rc4Handler {

    AesHandler(PdfDictionary encryptDict, String password, PdfString id) {
        super(encryptDict, password, id);
    }

    /** Version 4 encrypts with AES-128 (its crypt filter being AESV2). */
    @Override
    public boolean hasCustomFilter() {
        return this.getVersion() == 4;
    }

    @Override
    public byte[] computeKey(int objectNumber, int generationNumber) {
        return this.objectKey(objectNumber, generationNumber, this.hasCustomFilter());
    }
}
