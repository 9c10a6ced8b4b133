/*
 * Encrypts strings and streams with AES in CBC mode and writes the handler's entries of the
 * encryption dictionary. The constructor used decides the mode. A non-null Perms entry, given only
 * by the second constructor, makes reset use the file key unchanged and makes draw add OE, UE and
 * Perms. Otherwise reset derives a key for each object with the AES salt. Call reset for an object
 * before encrypt, because encrypt reads the key that reset stored.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.cryptography.EncryptDocumentComponents;

import java.io.OutputStream;
import java.security.SecureRandom;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES encrypter of the standard security handler. With 128 bit keys each object's key is made from
 * the file key, the object number and "sAlT"; with 256 bit keys (revision 6) the file key encrypts
 * every object. Each string or stream gets a random initialisation vector.
 */
public class StandardEncrypter extends BlockEncrypter {
    private final byte[] ownerEntry;
    private final byte[] userEntry;
    private final byte[] fileKey;
    private final int permissions;
    private final EncryptDocumentComponents components;
    private final byte[] ownerKeyEntry;
    private final byte[] userKeyEntry;
    private final byte[] permsEntry;
    private final SecureRandom random = new SecureRandom();
    /**
     * Set by reset and read by encrypt; while it is still null, encrypt fails with a
     * GeneratorException.
     */
    private byte[] objectKey;

    public StandardEncrypter(byte[] ownerEntry, byte[] userEntry, byte[] fileKey, int permissions, EncryptDocumentComponents components) {
        this.ownerEntry = ownerEntry;
        this.userEntry = userEntry;
        this.fileKey = fileKey;
        this.permissions = permissions;
        this.components = components;
        // With these left null, reset derives a key for each object and draw writes no OE, UE or
        // Perms entries.
        this.ownerKeyEntry = null;
        this.userKeyEntry = null;
        this.permsEntry = null;
    }

    /** Creates the encrypter of revision 6, with the OE, UE and Perms entries. */
    public StandardEncrypter(byte[] ownerEntry, byte[] userEntry, byte[] ownerKeyEntry, byte[] userKeyEntry, byte[] permsEntry, byte[] fileKey, int permissions) {
        this.ownerEntry = ownerEntry;
        this.userEntry = userEntry;
        this.fileKey = fileKey;
        this.permissions = permissions;
        this.components = EncryptDocumentComponents.ALL;
        this.ownerKeyEntry = ownerKeyEntry;
        this.userKeyEntry = userKeyEntry;
        this.permsEntry = permsEntry;
    }

    @Override
    public void reset(int objectNumber) {
        // A Perms entry marks revision 6, where the file key encrypts every object as it is.
        if (this.permsEntry != null) {
            this.objectKey = this.fileKey;
            return;
        }
        // The generation is always 0. A 16-byte file key gives a key of min(16 + 5, 16) = 16
        // bytes.
        this.objectKey = Rc4Encrypter.objectKey(this.fileKey, objectNumber, 0, true);
    }

    @Override
    public void encrypt(OutputStream out, byte[] data, int offset, int length) {
        try {
            // Each call makes one complete ciphertext: a fresh 16-byte IV, written first, then the
            // padded data. So 20 input bytes give 16 + 32 = 48 bytes.
            byte[] iv = new byte[16];
            this.random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(this.objectKey, "AES"), new IvParameterSpec(iv));
            out.write(iv);
            out.write(cipher.doFinal(data, offset, length));
        } catch (Exception e) {
            throw new GeneratorException(e.toString());
        }
    }

    @Override
    public void draw(DocumentWriter writer) {
        drawEntries(writer, this.ownerEntry, this.userEntry, this.permissions);
        if (this.permsEntry != null) {
            // These three values are written with writeTextWithoutEncryption, so the object
            // encryption of other strings is not applied to them.
            writer.writeName("OE");
            writer.writeTextWithoutEncryption(this.ownerKeyEntry);
            writer.writeName("UE");
            writer.writeTextWithoutEncryption(this.userKeyEntry);
            writer.writeName("Perms");
            writer.writeTextWithoutEncryption(this.permsEntry);
        }
        // EncryptMetadata is written only to turn it off; for any other setting it is left out,
        // and readers then take the default of true.
        if (this.components == EncryptDocumentComponents.ALLEXCEPTMETADATA) {
            writer.writeName("EncryptMetadata");
            writer.writeBoolean(false);
        }
    }
}
