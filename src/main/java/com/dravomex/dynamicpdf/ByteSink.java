package com.dravomex.dynamicpdf;

import java.io.IOException;
import java.io.InputStream;

/**
 * The status of a time stamp response (PKIStatusInfo): 0 granted, 1 granted with changes, more refused.
 */
class ByteSink {
    private int count = -1;

    /** Reads the status INTEGER at the start of the status info's content. */
    void readStream(InputStream in, int length) throws IOException {
        if (length > 0 && in.read() == 0x02) {
            byte[] value = new byte[TlvEncoder.readLength(in)];
            in.read(value, 0, value.length);
            this.count = new IntegerEncoder().decode(value);
        }
    }

    int getCount() {
        return this.count;
    }
}
