package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

/**
 * A CFF INDEX read from a font file.
 */
class ByteTable extends CffIndex {
    ByteTable() {
    }

    /** Reads the INDEX that starts at the source's position. */
    ByteTable(RandomAccessSource source) {
        this.setCount(source.read() << 8 | source.read());
        if (this.getCount() <= 0) {
            // an empty INDEX is its count alone; it is given one offset for its callers
            this.setCount(0);
            this.setOffSize((byte) 1);
            this.setOffsets(new byte[] {1});
            return;
        }
        this.setOffSize((byte) source.read());
        if (this.getOffSize() < 1 || this.getOffSize() > 4) {
            throw new GeneratorException("Bad CFF INDEX");
        }
        byte[] offsets = new byte[(this.getCount() + 1) * this.getOffSize()];
        this.read(source, offsets);
        this.setOffsets(offsets);
        int length = this.getOffset(this.getCount());
        if (length < 0 || length > source.length()) {
            throw new GeneratorException("Bad CFF INDEX");
        }
        byte[] data = new byte[length];
        this.read(source, data);
        this.setData(data);
    }

    private void read(RandomAccessSource source, byte[] bytes) {
        if (source.read(bytes, 0, bytes.length) != bytes.length) {
            throw new GeneratorException("Bad CFF INDEX");
        }
    }

    byte[] getOffsetData() {
        return this.getOffsets();
    }

    void setOffsetData(byte[] offsets) {
        this.setOffsets(offsets);
    }
}
