/*
 * Loads a PKCS#12 key store from a file and keeps the private key and certificate of its first key
 * entry, failing with a GeneratorException when reading fails or no key entry exists.
 */
package com.dravomex.dynamicpdf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * A signing certificate and its private key, read from a PKCS#12 file.
 */
public class Certificate {
    private PrivateKey privateKey;
    private X509Certificate x509Certificate;

    public Certificate(String path, String password) {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            InputStream in = new FileInputStream(path);
            try {
                // The same password opens the store and, below, recovers the key.
                store.load(in, password.toCharArray());
            } finally {
                in.close();
            }
            // Aliases that hold only certificates are skipped; the first key entry the enumeration
            // gives is taken.
            for (Enumeration<String> aliases = store.aliases(); aliases.hasMoreElements(); ) {
                String alias = aliases.nextElement();
                if (store.isKeyEntry(alias)) {
                    this.privateKey = (PrivateKey) store.getKey(alias, password.toCharArray());
                    this.x509Certificate = (X509Certificate) store.getCertificate(alias);
                    return;
                }
            }
        } catch (IOException | GeneralSecurityException e) {
            // I/O and key store errors surface as a GeneratorException carrying the exception's
            // text.
            throw new GeneratorException(e.toString());
        }
        throw new GeneratorException("No private key in " + path);
    }

    public PrivateKey getPrivateKey() { return this.privateKey; }
    public X509Certificate getX509Certificate() { return this.x509Certificate; }
}
