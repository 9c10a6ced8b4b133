package com.dravomex.dynamicpdf.text;

/**
 * Writes a TrueType font file: the header, the table directory (filled in at the end) and the
 * tables, each starting on a 4-byte boundary. Tables are to be written in the order of their
 * tags.
 */
class FontFileWriter {
    private final ContentStream stream;
    private int table;
    private int start;

    FontFileWriter(ContentStream stream, int tableCount) {
        this.stream = stream;
        int power = 1;
        int log = 0;
        while (power * 2 <= tableCount) {
            power *= 2;
            log++;
        }
        this.stream.writeShort(1);
        this.stream.writeShort(0);
        this.stream.writeShort(tableCount);
        this.stream.writeShort(power * 16);
        this.stream.writeShort(log);
        this.stream.writeShort(tableCount * 16 - power * 16);
        this.stream.skip(tableCount * 16);
    }

    /** Moves to the next 4-byte boundary, where the next table starts. */
    void align() {
        this.stream.ensureCapacity(3);
        this.stream.padTo4();
        this.start = this.stream.getPosition();
    }

    void write(byte[] bytes) {
        this.stream.writeBytes(bytes);
    }

    /** Enters the table written since the last align in the directory. */
    void endTable(int tag) {
        int offset = this.start;
        int length = this.stream.getPosition() - offset;
        this.align();
        byte[] data = this.stream.getData();
        int sum = 0;
        for (int i = offset; i < this.start; i += 4) {
            sum += FontTable.readInt32(data, i);
        }
        int record = 12 + 16 * this.table++;
        int[] values = {tag, sum, offset, length};
        for (int i = 0; i < 4; i++) {
            data[record + 4 * i] = (byte) (values[i] >> 24);
            data[record + 4 * i + 1] = (byte) (values[i] >> 16);
            data[record + 4 * i + 2] = (byte) (values[i] >> 8);
            data[record + 4 * i + 3] = (byte) values[i];
        }
    }

    /** Gets the bytes of the font file once all its tables are written. */
    byte[] toByteArray() {
        return java.util.Arrays.copyOf(this.stream.getData(), this.stream.getSize());
    }
}
