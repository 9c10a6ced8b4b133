package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.cryptography.Aes256Security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The security handler of version 5 (revisions 5 and 6, AES-256): the file key is decrypted from
 * the UE or OE entry with a key hashed from the password, and is the key of every object. When
 * only embedded files are encrypted the handler is ready and decrypts nothing of the pages.
 */
class Rc4IdentityHandler extends SecurityHandler {

    private static final int OE = 965;
    private static final int UE = 1349;

    private final byte[] key;
    private boolean ready;

    Rc4IdentityHandler(PdfDictionary encryptDict, String password) {
        byte[] owner = Rc4Handler.bytes(encryptDict, Rc4Handler.O);
        byte[] user = Rc4Handler.bytes(encryptDict, Rc4Handler.U);
        byte[] ownerKey = Rc4Handler.bytes(encryptDict, OE);
        byte[] userKey = Rc4Handler.bytes(encryptDict, UE);
        int revision = XrefTable.number(encryptDict, Rc4Handler.R, 6);
        if (owner == null || user == null || ownerKey == null || userKey == null) {
            throw new MergerException("The encryption dictionary lacks O, U, OE or UE.");
        }
        byte[] pw = password.getBytes(StandardCharsets.UTF_8);
        pw = Arrays.copyOf(pw, Math.min(pw.length, 127));
        byte[] userData = Arrays.copyOf(user, 48);
        if (Rc4Handler.arraysStartWith(hash(pw, Arrays.copyOfRange(user, 32, 40), new byte[0], revision), user, 32)) {
            this.key = aes(hash(pw, Arrays.copyOfRange(user, 40, 48), new byte[0], revision), userKey);
        } else if (Rc4Handler.arraysStartWith(hash(pw, Arrays.copyOfRange(owner, 32, 40), userData, revision), owner, 32)) {
            this.key = aes(hash(pw, Arrays.copyOfRange(owner, 40, 48), userData, revision), ownerKey);
        } else {
            throw new MergerException("The password of the PDF document is wrong.");
        }
    }

    // Algorithm 2.A (revision 5) and 2.B (revision 6, the writer's).
    private static byte[] hash(byte[] password, byte[] salt, byte[] userData, int revision) {
        try {
            if (revision >= 6) {
                return Aes256Security.hash(password, salt, userData);
            }
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            sha.update(password);
            sha.update(salt);
            sha.update(userData);
            return sha.digest();
        } catch (Exception e) {
            throw new MergerException(e.toString());
        }
    }

    private static byte[] aes(byte[] key, byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
            return cipher.doFinal(encrypted, 0, 32);
        } catch (Exception e) {
            throw new MergerException(e.toString());
        }
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public boolean hasCustomFilter() {
        return true;
    }

    /** Gets null (Identity) when only embedded files are encrypted. */
    @Override
    public String getCryptFilter() {
        return this.ready ? null : super.getCryptFilter();
    }

    @Override
    public byte[] computeKey(int objectNumber, int generationNumber) {
        return this.key;
    }
}
