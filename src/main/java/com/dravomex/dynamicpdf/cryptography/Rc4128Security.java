package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;
import com.dravomex.dynamicpdf.io.Rc4Encrypter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * 128 bit RC4 security: revision 3 of the standard security handler.
 */
public class Rc4128Security extends Security {
    private static final Rc4Cipher RC4 = new Rc4Cipher();

    public Rc4128Security() {
        super();
    }

    public Rc4128Security(String ownerPassword) {
        super(ownerPassword);
    }

    public Rc4128Security(String ownerPassword, String userPassword) {
        super(ownerPassword, userPassword);
    }

    /** Encrypts data with RC4 20 times, the key XORed with the round number (algorithms 3 and 5). */
    private static void rounds(byte[] data, byte[] key) {
        for (int round = 0; round < 20; round++) {
            byte[] roundKey = new byte[key.length];
            for (int i = 0; i < key.length; i++) {
                roundKey[i] = (byte) (key[i] ^ round);
            }
            RC4.crypt(data, roundKey);
        }
    }

    private static MessageDigest md5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(e.toString());
        }
    }

    /** Hashes with MD5, then from revision 3 hashes the first bytes of the key length again 50 times; cut to that length. */
    private static byte[] md5Rounds(MessageDigest md5, byte[] data, int length, int revision) {
        byte[] hash = md5.digest(data);
        if (revision >= 3) {
            for (int i = 0; i < 50; i++) {
                hash = md5.digest(Arrays.copyOf(hash, length));
            }
        }
        return Arrays.copyOf(hash, length);
    }

    /** Gets the key that encrypts the O entry (algorithm 3, steps a to d) from the padded owner password. */
    public static byte[] ownerKey(byte[] password, int length, int revision) {
        return md5Rounds(md5(), password, length, revision);
    }

    /**
     * Gets the file key (algorithm 2) from the padded user password, the O entry, the permissions and the
     * document identifier; from revision 4 without encrypted metadata, four bytes 0xFF are hashed in.
     */
    public static byte[] fileKey(byte[] password, byte[] ownerEntry, int permissions, byte[] id, int length, int revision, boolean encryptMetadata) {
        MessageDigest md5 = md5();
        md5.update(password, 0, 32);
        md5.update(ownerEntry, 0, 32);
        md5.update(new byte[] {(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24)});
        md5.update(id);
        if (revision >= 4 && !encryptMetadata) {
            md5.update(new byte[] {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF});
        }
        return md5Rounds(md5, new byte[0], length, revision);
    }

    /** Gets the first 16 bytes of the U entry from revision 3 (algorithm 5): the hash of the padding and the identifier encrypted with the file key. */
    public static byte[] userHash(byte[] fileKey, byte[] id) {
        MessageDigest md5 = md5();
        md5.update(Security.getFiller());
        md5.update(id);
        byte[] hash = md5.digest();
        rounds(hash, fileKey);
        return hash;
    }

    @Override
    public Encrypter getEncrypter(byte[] documentId) {
        int permissions = this.permissions();
        // O entry (algorithm 3): the padded user password encrypted with a key made from the owner password.
        String owner = this.getOwnerPassword().length() > 0 ? this.getOwnerPassword() : this.getUserPassword();
        byte[] ownerEntry = binPassword(this.getUserPassword());
        rounds(ownerEntry, ownerKey(binPassword(owner), 16, 3));
        byte[] fileKey = fileKey(binPassword(this.getUserPassword()), ownerEntry, permissions, documentId, 16, 3, true);
        byte[] userHash = userHash(fileKey, documentId);
        byte[] userEntry = new byte[32];
        System.arraycopy(userHash, 0, userEntry, 0, 16);
        System.arraycopy(Security.getFiller(), 0, userEntry, 16, 16);
        return new Rc4Encrypter(ownerEntry, userEntry, fileKey, permissions);
    }

    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter) {
        drawStandard(writer, 2, 3, 128);
        encrypter.draw(writer);
        writer.writeDictionaryClose();
    }
}
