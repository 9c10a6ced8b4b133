package com.dravomex.dynamicpdf.io;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * A string of an encrypted document, encrypted with the key of its object when written and
 * written as a hexadecimal string.
 */
class EncryptedString extends PdfItem implements Encryptable {
    private static final byte[] HEX = "0123456789ABCDEF".getBytes();
    private final byte[] data;
    private Encrypter encrypter;
    private int objectNumber;

    EncryptedString(byte[] data) {
        this.data = data;
    }

    public void setEncrypter(PdfWriter writer, int objectNumber) {
        this.encrypter = writer.getEncrypter();
        this.objectNumber = objectNumber;
    }

    int getLength() {
        // AES output: a 16 byte initialisation vector and the data padded to whole blocks
        int length = this.encrypter instanceof BlockEncrypter ? 32 + this.data.length - this.data.length % 16 : this.data.length;
        return 2 * length + 2;
    }

    void writeTo(OutputStream out) {
        ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
        this.encrypter.reset(this.objectNumber);
        this.encrypter.encrypt(encrypted, this.data, 0, this.data.length);
        byte[] bytes = encrypted.toByteArray();
        byte[] hex = new byte[2 * bytes.length + 2];
        hex[0] = '<';
        for (int i = 0; i < bytes.length; i++) {
            hex[2 * i + 1] = HEX[(bytes[i] >> 4) & 15];
            hex[2 * i + 2] = HEX[bytes[i] & 15];
        }
        hex[hex.length - 1] = '>';
        write(out, hex, 0, hex.length);
    }
}
