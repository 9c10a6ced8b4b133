package com.dravomex.dynamicpdf.merger;

/**
 * Version 4 with the RC4 crypt filter, where the strings and streams may be left unencrypted
 * (Identity) and only embedded files encrypted: then the handler is ready and decrypts nothing
 * of the pages.
 */
class AesIdentityHandler extends Rc4Handler {

    private boolean ready;

    AesIdentityHandler(PdfDictionary encryptDict, String password, PdfString id) {
        super(encryptDict, password, id);
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /** Gets null (Identity) when only embedded files are encrypted. */
    @Override
    public String getCryptFilter() {
        return this.ready ? null : super.getCryptFilter();
    }

    @Override
    public byte[] computeKey(int objectNumber, int generationNumber) {
        return this.objectKey(objectNumber, generationNumber, false);
    }
}
