package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.cryptography.Rc4128Security;
import com.dravomex.dynamicpdf.io.Rc4Cipher;
import com.dravomex.dynamicpdf.io.Rc4Encrypter;

/**
 * The standard security handler of revisions 2 to 4 (PDF specification, 7.6.3): the file key
 * is made from the user password, or from the owner password through the O entry, and checked
 * against the U entry; each object is then decrypted with RC4 and a key of its own.
 */
class Rc4Handler extends SecurityHandler {

    private static final Rc4Cipher RC4 = new Rc4Cipher();
    static final int O = 15;
    static final int U = 21;
    static final int R = 18;
    private static final int P = 16;
    private static final int V = 22;
    private static final int LENGTH = 211216860;
    private static final int ENCRYPT_METADATA = 351860972;

    private final byte[] key;
    private final int version;

    Rc4Handler(PdfDictionary encryptDict, String password, PdfString id) {
        byte[] owner = bytes(encryptDict, O);
        byte[] user = bytes(encryptDict, U);
        int permissions = XrefTable.number(encryptDict, P, 0);
        int revision = XrefTable.number(encryptDict, R, 2);
        int version = XrefTable.number(encryptDict, V, 0);
        int length = XrefTable.number(encryptDict, LENGTH, 40);
        PdfObject metadata = XrefTable.find(encryptDict, ENCRYPT_METADATA);
        boolean encryptMetadata = metadata == null || !"false".equals(new String(metadata.getData(), metadata.getStart(), 5));
        if (owner == null || user == null) {
            throw new MergerException("The encryption dictionary has no O or U entry.");
        }
        this.version = version;
        int keyLength = version == 1 ? 5 : version == 4 ? 16 : length / 8;
        byte[] documentId = id == null ? new byte[0] : id.getRawBytes();
        byte[] fileKey = Rc4128Security.fileKey(Security.binPassword(password), owner, permissions, documentId, keyLength, revision, encryptMetadata);
        if (!checkUser(fileKey, user, documentId, revision)) {
            // The owner password gives the user password through the O entry.
            byte[] ownerKey = Rc4128Security.ownerKey(Security.binPassword(password), keyLength, revision);
            byte[] userPassword = owner;
            if (revision == 2) {
                userPassword = rc4(ownerKey, userPassword);
            } else {
                for (int i = 19; i >= 0; i--) {
                    userPassword = rc4(xor(ownerKey, i), userPassword);
                }
            }
            fileKey = Rc4128Security.fileKey(userPassword, owner, permissions, documentId, keyLength, revision, encryptMetadata);
            if (!checkUser(fileKey, user, documentId, revision)) {
                throw new MergerException("The password of the PDF document is wrong.");
            }
        }
        this.key = fileKey;
    }

    /** Gets the bytes of a string entry of the encryption dictionary, or null. */
    static byte[] bytes(PdfDictionary encryptDict, int key) {
        PdfObject value = XrefTable.find(encryptDict, key);
        return value instanceof PdfString ? ((PdfString) value).getRawBytes() : null;
    }

    // Algorithms 4 and 5: the U entry made with the key.
    private static boolean checkUser(byte[] key, byte[] user, byte[] id, int revision) {
        if (revision == 2) {
            byte[] expected = rc4(key, Security.getFiller());
            return arraysStartWith(user, expected, 32);
        }
        return arraysStartWith(user, Rc4128Security.userHash(key, id), 16);
    }

    static boolean arraysStartWith(byte[] a, byte[] b, int count) {
        if (a.length < count || b.length < count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
    }

    /** Gets data encrypted (or decrypted) with RC4 and a key, the data left as it is. */
    static byte[] rc4(byte[] key, byte[] data) {
        byte[] result = data.clone();
        RC4.crypt(result, key);
        return result;
    }

    private static byte[] xor(byte[] key, int value) {
        byte[] result = new byte[key.length];
        for (int i = 0; i < key.length; i++) {
            result[i] = (byte) (key[i] ^ value);
        }
        return result;
    }

    int getVersion() {
        return this.version;
    }

    /** Algorithm 1: the key of an object, with "sAlT" added for AES. */
    byte[] objectKey(int objectNumber, int generationNumber, boolean aes) {
        return Rc4Encrypter.objectKey(this.key, objectNumber, generationNumber, aes);
    }

    @Override
    public byte[] computeKey(int objectNumber, int generationNumber) {
        return this.objectKey(objectNumber, generationNumber, false);
    }
}
