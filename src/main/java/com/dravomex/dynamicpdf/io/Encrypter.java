package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * Encrypts the strings and streams of a document.
 */
public abstract class Encrypter {
    /** Sets the object whose key encrypts the next data. */
    public abstract void reset(int objectNumber);

    /** Encrypts data to an output stream. */
    public abstract void encrypt(OutputStream out, byte[] data, int offset, int length);

    /** Writes the entries of the encryption dictionary that depend on the key. */
    public abstract void draw(DocumentWriter writer);

    /** Writes the O, U and P entries of the standard security handler. */
    static void drawEntries(DocumentWriter writer, byte[] ownerEntry, byte[] userEntry, int permissions) {
        writer.writeName((byte) 'O');
        writer.writeTextWithoutEncryption(ownerEntry);
        writer.writeName((byte) 'U');
        writer.writeTextWithoutEncryption(userEntry);
        writer.writeName((byte) 'P');
        writer.writeNumber(permissions);
    }
}
