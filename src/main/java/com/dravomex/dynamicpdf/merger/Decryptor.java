package com.dravomex.dynamicpdf.merger;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the strings and streams of one object of a PDF document with the key of its object
 * and generation numbers. Objects of a document without encryption share one that does nothing.
 */
public class Decryptor {

    private final PdfDocument document;
    private final SecurityHandler handler;
    private final int objectNumber;
    private final int generation;

    Decryptor(PdfDocument document, SecurityHandler handler, int objectNumber, int generation) {
        this.document = document;
        this.handler = handler;
        this.objectNumber = objectNumber;
        this.generation = generation;
    }

    /** Gets the document the object belongs to. */
    public PdfDocument getRootNode() {
        return this.document;
    }

    public PdfDocument getDocument() {
        return this.document;
    }

    public SecurityHandler getSecurityHandler() {
        return this.handler;
    }

    /** Tells whether the object's strings and streams are encrypted (not with the Identity filter). */
    public boolean isEncrypted() {
        return this.handler != null && this.handler.getCryptFilter() != null;
    }

    /** Decrypts bytes in place with RC4 (strings of RC4 documents keep their length). */
    public void decrypt(byte[] data, int offset, int length) {
        if (!this.isEncrypted()) {
            return;
        }
        byte[] plain = this.decrypt(Arrays.copyOfRange(data, offset, offset + length));
        System.arraycopy(plain, 0, data, offset, Math.min(plain.length, length));
    }

    /** Decrypts the bytes of a string or stream: RC4, or AES with the IV before the data. */
    byte[] decrypt(byte[] data) {
        if (!this.isEncrypted()) {
            return data;
        }
        byte[] key = this.handler.computeKey(this.objectNumber, this.generation);
        try {
            if (this.handler.hasCustomFilter()) {
                if (data.length < 16) {
                    return new byte[0];
                }
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(data, 0, 16));
                return cipher.doFinal(data, 16, data.length - 16);
            }
            return Rc4Handler.rc4(key, data);
        } catch (Exception e) {
            throw new MergerException(e.toString());
        }
    }
}
