package com.dravomex.dynamicpdf.io;

/**
 * An encrypter with a block cipher, which takes the data of a stream in one call.
 */
public abstract class BlockEncrypter extends Encrypter {
}
