package com.dravomex.dynamicpdf.io;

/**
 * An encrypter with a block cipher, which takes the data of a stream in one call.
 */
public abstract class BlockEncrypter extends Encrypter {
    /** Gets the length of data once encrypted: a 16 byte initialisation vector and the data padded to whole blocks. */
    static int getEncryptedLength(int length) {
        return 32 + length - length % 16;
    }
}
