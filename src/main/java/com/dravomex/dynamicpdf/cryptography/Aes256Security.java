/*
 * Builds the entries of 256-bit AES encryption and the Encrypt dictionary that holds them.
 * getEncrypter draws a random 32-byte file key. For the user password and then the owner password
 * it makes a 48-byte entry (a hash plus 16 salt bytes) and a copy of the file key wrapped under a
 * second hash. The owner hashes take in the finished U entry, so the user entries must be made
 * first. The sealed permissions block and all entries go to a StandardEncrypter, whose draw writes
 * them after the crypt filter entries that draw writes here.
 */
package com.dravomex.dynamicpdf.cryptography;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Security;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.Encrypter;
import com.dravomex.dynamicpdf.io.StandardEncrypter;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 256 bit AES security: revision 6 of the standard security handler (PDF 2.0).
 */
public class Aes256Security extends Security {
    static boolean controlFlag;
    private final SecureRandom random = new SecureRandom();

    public Aes256Security() {
        super();
    }

    public Aes256Security(String ownerPassword) {
        super(ownerPassword);
    }

    public Aes256Security(String ownerPassword, String userPassword) {
        super(ownerPassword, userPassword);
    }

    private byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        this.random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, result, offset, part.length);
            offset += part.length;
        }
        return result;
    }

    /** A password as UTF-8, cut to 127 bytes. */
    private static byte[] utf8(String password) {
        byte[] bytes = password.getBytes(StandardCharsets.UTF_8);
        return bytes.length > 127 ? Arrays.copyOf(bytes, 127) : bytes;
    }

    /** The hash of revision 6 (algorithm 2.B) of a password, a salt and the user entry (empty for user hashes). */
    public static byte[] hash(byte[] password, byte[] salt, byte[] userEntry) throws GeneralSecurityException {
        // The start key is a SHA-256 of the three inputs; later rounds swap in a 32, 48 or 64-byte
        // digest, of which only the first 32 bytes are ever read.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(concat(password, salt, userEntry));
        byte[] encrypted = new byte[0];
        // At least 64 rounds run, and the right side is read only from round 64, so the empty
        // start array is never indexed; after that the loop continues while the last encrypted
        // byte exceeds round - 32, e.g. a last byte of 40 forces round 64, a byte of 20 ends it.
        for (int round = 0; round < 64 || (encrypted[encrypted.length - 1] & 0xFF) > round - 32; round++) {
            byte[] block = concat(password, key, userEntry);
            // Repeating the block 64 times makes the input a multiple of 16 bytes whatever its
            // length, as CBC without padding requires.
            byte[] repeated = new byte[block.length * 64];
            for (int i = 0; i < 64; i++) {
                System.arraycopy(block, 0, repeated, i * block.length, block.length);
            }
            Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(key, 16, 16));
            encrypted = aes.doFinal(repeated);
            int sum = 0;
            // The unsigned sum of the first 16 encrypted bytes picks the next digest by its
            // remainder mod 3; a sum of 2000 leaves 2, so SHA-512.
            for (int i = 0; i < 16; i++) {
                sum += encrypted[i] & 0xFF;
            }
            key = MessageDigest.getInstance(sum % 3 == 0 ? "SHA-256" : sum % 3 == 1 ? "SHA-384" : "SHA-512").digest(encrypted);
        }
        return Arrays.copyOf(key, 32);
    }

    /** Encrypts the file key with AES-256 in CBC mode, a zero vector and no padding. */
    private static byte[] wrapKey(byte[] key, byte[] fileKey) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        // The 32-byte file key is exactly two AES blocks, so no padding is needed and the wrapped
        // key is 32 bytes too.
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return aes.doFinal(fileKey);
    }

    @Override
    public Encrypter getEncrypter(byte[] documentId) {
        try {
            byte[] fileKey = this.randomBytes(32);
            byte[] user = utf8(this.getUserPassword());
            // An empty owner password falls back to the user password; O then differs from U only
            // through its own salts and the U entry hashed in.
            byte[] owner = this.getOwnerPassword().length() > 0 ? utf8(this.getOwnerPassword()) : user;
            // U and UE (algorithm 8): a validation salt and a key salt of 8 bytes each.
            byte[] userSalts = this.randomBytes(16);
            byte[] userEntry = concat(hash(user, Arrays.copyOf(userSalts, 8), new byte[0]), userSalts);
            byte[] userKeyEntry = wrapKey(hash(user, Arrays.copyOfRange(userSalts, 8, 16), new byte[0]), fileKey);
            // O and OE (algorithm 9): as U and UE, with the U entry hashed in.
            byte[] ownerSalts = this.randomBytes(16);
            // Because userEntry goes into this hash, any change to U changes O, and U must exist
            // first.
            byte[] ownerEntry = concat(hash(owner, Arrays.copyOf(ownerSalts, 8), userEntry), ownerSalts);
            byte[] ownerKeyEntry = wrapKey(hash(owner, Arrays.copyOfRange(ownerSalts, 8, 16), userEntry), fileKey);
            // Perms (algorithm 10): the permissions, "T" for encrypted metadata and "adb", encrypted with the file key.
            int permissions = this.permissions();
            // Permissions go low byte first, e.g. -3904 (0xFFFFF0C0) gives C0 F0 FF FF; with the
            // four 0xFF, 'T', "adb" and four random bytes the block is exactly 16 bytes, one AES
            // block.
            byte[] perms = concat(new byte[] {(byte) permissions, (byte) (permissions >> 8), (byte) (permissions >> 16), (byte) (permissions >> 24),
                    (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 'T', 'a', 'd', 'b'}, this.randomBytes(4));
            Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(fileKey, "AES"));
            return new StandardEncrypter(ownerEntry, userEntry, ownerKeyEntry, userKeyEntry, aes.doFinal(perms), fileKey, permissions);
        } catch (GeneralSecurityException e) {
            throw new GeneratorException(e.toString());
        }
    }

    @Override
    public void draw(DocumentWriter writer, Encrypter encrypter) {
        drawStandard(writer, 5, 6, 256);
        writer.writeName("CF");
        writer.writeDictionaryOpen();
        writer.writeName("StdCF");
        writer.writeDictionaryOpen();
        writer.writeName("AuthEvent");
        writer.writeName("DocOpen");
        writer.writeName("CFM");
        writer.writeName("AESV3");
        writer.writeName(Security.text_Length);
        writer.writeNumber(32);
        writer.writeDictionaryClose();
        writer.writeDictionaryClose();
        // Streams and strings both name StdCF, the filter defined in CF just above, so the names
        // must match.
        writer.writeName("StmF");
        writer.writeName("StdCF");
        writer.writeName("StrF");
        writer.writeName("StdCF");
        encrypter.draw(writer);
        writer.writeDictionaryClose();
    }
}
