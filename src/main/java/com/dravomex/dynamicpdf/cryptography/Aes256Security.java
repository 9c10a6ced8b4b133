package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.Security;

/**
 * Base of 256 bit AES security. No 256 bit handler is in this build; the writer only checks
 * for the type, to pad stream lengths to AES blocks.
 */
public abstract class Aes256Security extends Security {
    static boolean controlFlag;
}
