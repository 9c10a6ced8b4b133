package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * The signed data of a time stamp token: its version, digest algorithms and signed content.
 */
class SignedContent {
    private EncapsulatedContent content;

    void parse(InputStream in) throws IOException {
        Trailer.open(in, 0x30);
        Trailer.skip(in, 0x02);
        Trailer.skip(in, 0x31);
        this.content = new EncapsulatedContent();
        this.content.parse(in);
    }

    EncapsulatedContent getContent() {
        return this.content;
    }
}
