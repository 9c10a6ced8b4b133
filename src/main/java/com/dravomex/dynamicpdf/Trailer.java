package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The time stamp token ending a time stamp response: a content info holding signed data.
 */
class Trailer {
    private SignedContent body;

    /** Reads the content of the token's content info: its type, then the signed data under [0]. */
    void parse(InputStream in) throws IOException {
        byte[] rest = new byte[in.available()];
        in.read(rest, 0, rest.length);
        InputStream token = new ByteArrayInputStream(rest);
        skip(token, 0x06);
        if (token.read() == 0xA0 && TlvEncoder.readLength(token) > 0) {
            this.body = new SignedContent();
            this.body.parse(token);
        }
    }

    SignedContent getBody() {
        return this.body;
    }

    /** Skips an element with the given tag; other tags throw. */
    static void skip(InputStream in, int tag) throws IOException {
        if (in.read() != tag) {
            throw new IOException("DER tag " + tag + " expected");
        }
        int length = TlvEncoder.readLength(in);
        in.skip(length);
    }

    /** Reads the header of an element with the given tag and gives its length. */
    static int open(InputStream in, int tag) throws IOException {
        if (in.read() != tag) {
            throw new IOException("DER tag " + tag + " expected");
        }
        return TlvEncoder.readLength(in);
    }
}
