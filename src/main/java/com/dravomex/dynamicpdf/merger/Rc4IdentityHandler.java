package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.cryptography.Aes256Security;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The security handler of version 5 (revisions 5 and 6, AES-256): the file key is decrypted from
 * the UE or OE entry with a key hashed from the password, and is the key of every object. When
 * only embedded files are encrypted the handler is ready and decrypts nothing of the pages.
 */
class Rc4IdentityHandler extends SecurityHandler {

    private final byte[] key;
    private boolean ready;

    Rc4IdentityHandler(PdfDictionary encryptDict, String password) {
        byte[] owner = null;
        byte[] user = null;
        byte[] ownerKey = null;
        byte[] userKey = null;
        int revision = 6;
        for (PdfEntry entry = encryptDict.getEntries(); entry != null; entry = entry.getNext()) {
            PdfObject value = entry.getValue().dereference(null);
            switch (entry.getKey().getHash()) {
                case 15:
                    owner = ((PdfString) value).getRawBytes();
                    break;
                case 21:
                    user = ((PdfString) value).getRawBytes();
                    break;
                case 965:
                    ownerKey = ((PdfString) value).getRawBytes();
                    break;
                case 1349:
                    userKey = ((PdfString) value).getRawBytes();
                    break;
                case 18:
                    revision = ((PdfNumber) value).getIntValue();
                    break;
                default:
                    break;
            }
        }
        if (owner == null || user == null || ownerKey == null || userKey == null) {
            throw new MergerException("The encryption dictionary lacks O, U, OE or UE.");
        }
        byte[] pw;
        try {
            pw = password.getBytes("UTF-8");
        } catch (Exception e) {
            throw new MergerException(e.toString());
        }
        pw = Rc4Handler.copy(pw, Math.min(pw.length, 127));
        byte[] userData = Rc4Handler.copy(user, 48);
        if (equal(hash(pw, part(user, 32, 8), new byte[0], revision), user, 32)) {
            this.key = aes(hash(pw, part(user, 40, 8), new byte[0], revision), userKey);
        } else if (equal(hash(pw, part(owner, 32, 8), userData, revision), owner, 32)) {
            this.key = aes(hash(pw, part(owner, 40, 8), userData, revision), ownerKey);
        } else {
            throw new MergerException("The password of the PDF document is wrong.");
        }
    }

    private static byte[] part(byte[] data, int offset, int length) {
        byte[] result = new byte[length];
        System.arraycopy(data, offset, result, 0, length);
        return result;
    }

    private static boolean equal(byte[] a, byte[] b, int count) {
        for (int i = 0; i < count; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }
        return true;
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
