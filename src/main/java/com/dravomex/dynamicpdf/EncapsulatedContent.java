package com.dravomex.dynamicpdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The signed content of a time stamp token: the time stamp info (TSTInfo) in an octet string.
 */
class EncapsulatedContent {
    private HeaderParser item;

    void parse(InputStream in) throws IOException {
        Trailer.open(in, 0x30);
        Trailer.skip(in, 0x06);
        Trailer.open(in, 0xA0);
        Trailer.open(in, 0x04);
        byte[] info = new byte[Trailer.open(in, 0x30)];
        in.read(info, 0, info.length);
        this.item = new HeaderParser();
        this.item.parse(new ByteArrayInputStream(info));
    }

    HeaderParser getItem() {
        return this.item;
    }
}
