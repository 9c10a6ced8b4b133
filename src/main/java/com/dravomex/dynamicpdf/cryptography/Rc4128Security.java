package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.Rc4Cipher;
import com.dravomex.dynamicpdf.io.Rc4Encrypter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

    /** Hashes with MD5, then hashes the 16 bytes again 50 times. */
    private static byte[] md5Rounds(MessageDigest md5, byte[] data) {
        byte[] hash = md5.digest(data);
        for (int i = 0; i < 50; i++) {
            hash = md5.digest(hash);
        }
        return hash;
    }

    @Override
    public Encrypter getEncrypter(byte[] documentId) {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new GeneratorException(e.toString());
        }
        int permissions = this.permissions();
        // O entry (algorithm 3): the padded user password encrypted with a key made from the owner password.
        String owner = this.getOwnerPassword().length() > 0 ? this.getOwnerPassword() : this.getUserPassword();
        byte[] ownerEntry = this.binPassword(this.getUserPassword());
        rounds(ownerEntry, md5Rounds(md5, this.binPassword(owner)));
        // The file key (algorithm 2).
        md5.update(this.binPassword(this.getUserPassword()));
        md5.update(ownerEntry);
        md5.update(new byte[] {(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24)});
        md5.update(documentId);
        byte[] fileKey = md5Rounds(md5, new byte[0]);
        // U entry (algorithm 5): the hash of the padding and the identifier encrypted with the file key.
        md5.update(Security.getFiller());
        md5.update(documentId);
        byte[] userHash = md5.digest();
        rounds(userHash, fileKey);
        byte[] userEntry = new byte[32];
        System.arraycopy(userHash, 0, userEntry, 0, 16);
        System.arraycopy(Security.getFiller(), 0, userEntry, 16, 16);
        return new Rc4Encrypter(ownerEntry, userEntry, fileKey, permissions);
    }

    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter) {
        writer.writeDictionaryOpen();
        writer.writeName(Security.text_Filter);
        writer.writeName(Security.text_Standard);
        writer.writeName((byte) 'V');
        writer.writeNumber(2);
        writer.writeName((byte) 'R');
        writer.writeNumber(3);
        writer.writeName(Security.text_Length);
        writer.writeNumber(128);
        encrypter.draw(writer);
        writer.writeDictionaryClose();
    }
}
