package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.UnsupportedEncodingException;

/**
 * The basic class for handling PDF encryption and decryption.
 */
public abstract class SecurityHandler {

    private static String streamFilter;
    private static String stringFilter;
    private static String embeddedFilter;
    private static final String identityFilter = decode(toChars(""));
    private static String[] table = new String[]{decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
    decode(toChars(""))};
    private static byte[] padding = new byte[]{};

    SecurityHandler() {

    }

    /**
     * Constructs an appropriate object to handle decryption of the PDF document.
     *
     * @param encryptDict A {@link PdfDictionary} containing the encryption information for the PDF document.
     * @param password    A string containing the decryption password.
     * @param id          A {@link PdfString} containing the original ID for the PDF document.
     * @param context     A {@link DocumentContext} object, representing the document containing the encryption object.
     * @return A {@link SecurityHandler} object bound to the password supplied.
     */
    @SuppressWarnings("null")
    public static SecurityHandler create(PdfDictionary encryptDict, final String password, final PdfString id, final DocumentContext context) {

        boolean hasFilter = false;
        PdfNumber revision = null;
        PdfEntry currentEntry = encryptDict.getEntries();
        while (currentEntry != null) {
            switch (currentEntry.getKey().getHash()) {
                case 111594775:
                    if (((PdfName) currentEntry.getValue()).getHash() != 332400384) {
                        throw new MergerException(table[6]);
                    }
                    if (revision != null) {
                        return SecurityHandler.createForRevision(revision, password, id, encryptDict);
                    }
                    hasFilter = true;
                    break;
                case 22:
                    revision = (PdfNumber) currentEntry.getValue();
                    if (hasFilter) {
                        return SecurityHandler.createForRevision(revision, password, id, encryptDict);
                    }
                    break;
                default:
                    break;
            }
            currentEntry = currentEntry.getNext();
        }
        throw new MergerException(table[5]);
    }

    /**
     * Creates a handler object for the appropriate encryption revision.
     *
     * @param revision    A number describing the encryption revision.
     * @param password    A string containing the decryption password.
     * @param id          A {@link PdfString} containing the original ID for the PDF document.
     * @param encryptDict A {@link PdfDictionary} containing the encryption information for the PDF document.
     * @return Returns a {@link SecurityHandler} object bound to the password supplied.
     */
    public static synchronized SecurityHandler createForRevision(PdfNumber revision, String password, PdfString id, PdfDictionary encryptDict) {
        switch (revision.getIntValue()) {
            case 1:
                return new Rc4Handler(encryptDict, password, id);
            case 2:
                return new AesHandler(encryptDict, password, id);
            case 3:
                break;
            case 4:
                SecurityHandler.readFilterNames(encryptDict);
                if (SecurityHandler.streamFilter.equals(SecurityHandler.stringFilter) && SecurityHandler.stringFilter.equals(SecurityHandler.identityFilter)) {
                    if (SecurityHandler.findFilterValue(encryptDict, SecurityHandler.identityFilter).equals(table[1])) {
                        return new AesHandler(encryptDict, password, id);
                    }
                    if (SecurityHandler.findFilterValue(encryptDict, SecurityHandler.identityFilter).equals(table[4])) {
                        return new AesIdentityHandler(encryptDict, password, id);
                    }
                    throw new MergerException(table[2]);
                }
                if (SecurityHandler.streamFilter.equals(SecurityHandler.stringFilter) && SecurityHandler.streamFilter.equals(table[3]) && SecurityHandler.embeddedFilter.equals(SecurityHandler.identityFilter)) {
                    if (SecurityHandler.findFilterValue(encryptDict, SecurityHandler.embeddedFilter).equals(table[4])) {
                        AesIdentityHandler myIdentityHandler = new AesIdentityHandler(encryptDict, password, id);
                        myIdentityHandler.setReady(true);
                        return myIdentityHandler;
                    }
                    throw new MergerException(table[2]);
                }
                throw new MergerException(table[2]);
            case 5:
                SecurityHandler.readFilterNames(encryptDict);
                if (SecurityHandler.streamFilter.equals(SecurityHandler.stringFilter) && SecurityHandler.stringFilter.equals(SecurityHandler.identityFilter)) {
                    if (SecurityHandler.findFilterValue(encryptDict, SecurityHandler.identityFilter).equals(table[0])) {
                        return new Rc4IdentityHandler(encryptDict, password);
                    }
                    throw new MergerException(table[2]);
                }
                if (SecurityHandler.streamFilter.equals(SecurityHandler.stringFilter) && SecurityHandler.streamFilter.equals(table[3]) && SecurityHandler.embeddedFilter.equals(SecurityHandler.identityFilter)) {
                    if (SecurityHandler.findFilterValue(encryptDict, SecurityHandler.embeddedFilter).equals(table[0])) {
                        Rc4IdentityHandler myIdentityHandler = new Rc4IdentityHandler(encryptDict, password);
                        myIdentityHandler.setReady(true);
                        return myIdentityHandler;
                    }
                    throw new MergerException(table[2]);
                }
        }
        throw new MergerException(table[2]);
    }

    /**
     * Returns the filter value associated with the specified filter name.
     *
     * @param filterName A string containing a filter name.
     * @return A string containing the value associated with the specified filter name.
     */
    private static String findFilterValue(PdfDictionary encryptDict, String filterName) {
        PdfDictionary myCryptFilters = null;
        PdfEntry currentEntry = encryptDict.getEntries();
        while (currentEntry != null) {
            if (currentEntry.getKey().getName()
                    .equals(table[8])) {
                myCryptFilters = (PdfDictionary) currentEntry.getValue();
                break;
            }
            currentEntry = currentEntry.getNext();
        }
        currentEntry = myCryptFilters.getEntries();
        while (currentEntry != null) {
            if (currentEntry.getKey().getName()
                    .equals(filterName)) {
                currentEntry = ((PdfDictionary) currentEntry.getValue()).getEntries();
                while (currentEntry != null) {
                    if (currentEntry.getKey().getHash() == 12685) {
                        return ((PdfName) currentEntry.getValue()).getName();
                    }
                    currentEntry = currentEntry.getNext();
                }
                break;
            }
            currentEntry = currentEntry.getNext();
        }
        throw new MergerException(table[7]);
    }

    /**
     * Reads the filter names from the specified encryption dictionary; a name it omits is the Identity filter.
     *
     * @param encryptDict A {@link PdfDictionary} containing the encryption information for the PDF document.
     */
    private static void readFilterNames(PdfDictionary encryptDict) {
        SecurityHandler.stringFilter = table[3];
        SecurityHandler.embeddedFilter = table[3];
        SecurityHandler.streamFilter = table[3];
        PdfEntry currentEntry = encryptDict.getEntries();
        while (currentEntry != null) {
            switch (currentEntry.getKey().getHash()) {
                case 5196614:
                    SecurityHandler.stringFilter = ((PdfName) currentEntry.getValue())
                            .getName();
                    break;
                case 20870:
                    SecurityHandler.embeddedFilter = ((PdfName) currentEntry.getValue())
                            .getName();
                    break;
                case 5196934:
                    SecurityHandler.streamFilter = ((PdfName) currentEntry.getValue())
                            .getName();
                    break;
            }
            currentEntry = currentEntry.getNext();
        }
    }

    /**
     * Gets the encryption padding.
     *
     * @return A byte array containing the encryption padding.
     */
    static byte[] getPadding() {
        return padding;
    }

    /**
     * Determines whether the byte contents of two arrays are identical.
     *
     * @param a An array of byte values.
     * @param b Another array of byte values.
     * @return Returns {@code true} if the first {@code a.length} bytes of {@code a} and {@code b} are identical; otherwise {@code false}.
     */
    boolean arraysEqual(byte[] a, byte[] b) {
        int index = 0;
        while (index < a.length) {
            if (a[index] != b[index]) {
                return false;
            }
            index++;
        }
        return true;
    }

    /**
     * Computes the encryption key for an object.
     *
     * @param objectNumber     A number specifying the object ID of an object in a PDF document.
     * @param generationNumber A number specifying the generation number of an object in a PDF document.
     */
    public abstract byte[] computeKey(final int objectNumber, final int generationNumber);

    /**
     * Pads the password so that it has the required number of bytes for the encryption method (32
     * bytes).
     *
     * @param password A string containing the password.
     * @return A 32-byte array containing the password bytes followed by the encryption padding.
     */
    byte[] padPassword(String password) {
        byte[] padded = new byte[32];
        byte[] pwBytes;
        try {
            pwBytes = password.getBytes(table[9]);
        } catch (UnsupportedEncodingException e) {
            throw new GeneratorException(table[10] + e);
        }
        int length = Math.min(pwBytes.length, 32);
        System.arraycopy(pwBytes, 0, padded, 0, length);
        System.arraycopy(padding, 0, padded, length, 32 - length);
        return padded;
    }

    /**
     * Gets a value indicating whether this security handler can handle decryption of the PDF document.
     *
     * @return {@code true} if this handler is valid; otherwise {@code false}.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * Gets a value indicating whether this security handler has a custom crypt filter.
     *
     * @return {@code true} if a custom crypt filter is available for the current operation; otherwise {@code false}.
     */
    public boolean hasCustomFilter() {
        return false;
    }

    /**
     * Gets the identifier of a crypt filter that should be used in the current operation.
     *
     * @return A string specifying the identity of the crypt filter that should be used in the current operation.
     */
    public String getCryptFilter() {
        return SecurityHandler.identityFilter;
    }

    /**
     * Gets a boolean value indicating whether metadata streams can be encrypted or decrypted.
     *
     * @return {@code true} if metadata streams can be encrypted or decrypted; otherwise {@code false}.
     */
    public boolean getEncryptMetadata() {
        return true;
    }

    /**
     * Sets a value indicating whether this security handler is in a ready state.
     *
     * @param ready A boolean value.
     */
    public void setReady(boolean ready) {

    }

    /**
     * Transforms the incoming data using the defined algorithm.
     *
     * @param data               An array of byte values to encrypt or decrypt.
     * @param offset             A zero-based offset indicating the beginning of the data block.
     * @param length             A value indicating the total length of the data block to transform.
     * @param transformedBuffers The array of byte values to which the transformed data must be written.
     */
    public void transform(byte[] data, int offset, int length, byte[] transformedBuffers) {

    }

    /**
     * Decodes an obfuscated string.
     *
     * @param encoded An array of chars to decode.
     * @return Returns a string containing the decoded representation of {@code encoded}.
     */
    private static String decode(final char[] encoded) {
        final int length = encoded.length;
        for (int index = 0; length > index; ++index) {
            encoded[index] ^= (index % 5 == 0 ? 32 : (index % 5 == 1 ? 117 : (index % 5 == 2 ? 19 : (index % 5 == 3 ? 62 : 100))));
        }
        return new String(encoded).intern();
    }

    /**
     * Gets the chars of an obfuscated string, adjusting the first char of a string shorter than two chars.
     *
     * @param data A string to convert.
     * @return Returns an array of chars for the specified string.
     */
    private static char[] toChars(final String data) {
        final char[] decoded = data.toCharArray();
        if (decoded.length == 1) {
            decoded[0] ^= 100;
        }
        return decoded;
    }
}
