package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The RC4 encrypter of the standard security handler: each object's key is made from the file
 * key and the object number; the key stream runs on over the pieces of one string or stream.
 */
public class Rc4Encrypter extends Encrypter {
    private final byte[] ownerEntry;
    private final byte[] userEntry;
    private final byte[] fileKey;
    private final int permissions;
    private Cipher cipher;

    public Rc4Encrypter(byte[] ownerEntry, byte[] userEntry, byte[] fileKey, int permissions) {
        this.ownerEntry = ownerEntry;
        this.userEntry = userEntry;
        this.fileKey = fileKey;
        this.permissions = permissions;
    }

    /**
     * Gets the key of an object (algorithm 1): the file key, the object and generation numbers and,
     * for AES, "sAlT" hashed with MD5, cut to the file key's length and 5, at most 16 bytes.
     */
    public static byte[] objectKey(byte[] fileKey, int objectNumber, int generation, boolean aes) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(fileKey);
            md5.update(new byte[] {(byte) objectNumber, (byte) (objectNumber >> 8), (byte) (objectNumber >> 16), (byte) generation, (byte) (generation >> 8)});
            if (aes) {
                md5.update(new byte[] {'s', 'A', 'l', 'T'});
            }
            return Arrays.copyOf(md5.digest(), Math.min(fileKey.length + 5, 16));
        } catch (GeneralSecurityException e) {
            throw new GeneratorException(e.toString());
        }
    }

    @Override
    public void reset(int objectNumber) {
        try {
            this.cipher = Cipher.getInstance("ARCFOUR");
            this.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(objectKey(this.fileKey, objectNumber, 0, false), "ARCFOUR"));
        } catch (GeneralSecurityException e) {
            throw new GeneratorException(e.toString());
        }
    }

    @Override
    public void encrypt(OutputStream out, byte[] data, int offset, int length) {
        byte[] encrypted = this.cipher.update(data, offset, length);
        try {
            if (encrypted != null) {
                out.write(encrypted);
            }
        } catch (IOException e) {
            throw new GeneratorException(e.toString());
        }
    }

    @Override
    public void draw(DocumentWriter writer) {
        drawEntries(writer, this.ownerEntry, this.userEntry, this.permissions);
    }
}
