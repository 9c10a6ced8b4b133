package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * An algorithm identifier: an object identifier with empty (NULL) parameters.
 */
class StringCodec {
    private String text;

    StringCodec() {
    }

    StringCodec(String text) {
        this.text = text;
    }

    /** Encodes the identifier as a DER SEQUENCE of the OID and NULL. */
    byte[] encode() {
        byte[] oid = new ObjectIdentifier().encode(this.text);
        byte[] content = new byte[oid.length + 2];
        System.arraycopy(oid, 0, content, 0, oid.length);
        content[oid.length] = 0x05;
        return ByteTransform.transform(content);
    }

    /** Reads the content of an identifier's SEQUENCE: the OID and the NULL parameters if present. */
    void read(InputStream in) throws IOException {
        if (in.read() != 0x06) {
            return;
        }
        int length = TlvEncoder.readLength(in);
        byte[] oid = new byte[length];
        in.read(oid, 0, length);
        this.text = new ObjectIdentifier().decode(oid);
        in.mark(2);
        if (in.read() == 0x05) {
            in.read();
        } else {
            in.reset();
        }
    }

    String getText() {
        return this.text;
    }
}
