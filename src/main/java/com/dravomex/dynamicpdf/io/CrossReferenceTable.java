/*
 * Builds the cross-reference table and the trailer in one buffer. The constructor writes the xref
 * line and leaves a 20-byte slot for each object number. It then writes the trailer dictionary
 * after those slots. writeTo fills the slots from the offsets the layout gave the records and the
 * information dictionary, then writes the buffer, so it must run only after those offsets are
 * final.
 */
package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * The cross-reference table of all objects and the trailer dictionary after it.
 */
class CrossReferenceTable extends PdfTokenWriter {
    private final DocumentLayout layout;
    private final int size;
    private final int tableLength;
    private int offset;
    private int sharedStart;

    CrossReferenceTable(DocumentLayout layout, int size) {
        this.layout = layout;
        this.size = size;
        PdfWriter writer = layout.getEncrypter();
        // Each entry is exactly 20 bytes, a ten-digit offset plus " 00000 n \n"; the extra 200
        // bytes are left for the xref line and the trailer.
        this.buffer = new byte[20 * size + 200];
        this.writeBytes(("xref\n0 " + size + "\n").getBytes());
        // tableLength marks the end of the reserved slots; writeTo subtracts 20 * size from it to
        // get back to their start.
        this.tableLength = this.position + 20 * size;
        this.position = this.tableLength;
        this.writeBytes("trailer\n".getBytes());
        this.writeDictStart();
        this.writeNamedBytes("Size".getBytes());
        this.writeSpace();
        this.writeInt(size);
        this.writeNamedBytes("Root".getBytes());
        this.writeReference(writer.getRootObjectInfo());
        this.writeNamedBytes("Info".getBytes());
        this.writeSpace();
        this.writeInt(layout.getHeader().getNumber());
        this.writeBytes(" 0 R".getBytes());
        if (writer.getEncryptionObjectNumber() >= 0) {
            this.writeNamedBytes("Encrypt".getBytes());
            this.writeReference(writer.getObjectTable().getRecord(writer.getEncryptionObjectNumber()));
        }
        this.writeNamedBytes("ID".getBytes());
        this.writeArrayStart();
        this.writeHexString(writer.getIdBytes());
        this.writeHexString(writer.getIdBytes());
        this.writeArrayEnd();
        this.writeDictEnd();
        this.writeNewline();
    }

    private void writeReference(ObjectRecord record) {
        this.writeSpace();
        this.writeInt(record.getIndex());
        this.writeBytes(" 0 R".getBytes());
    }

    private void writeEntry(int offset, String type) {
        byte[] entry = (String.format("%010d", offset) + type).getBytes();
        this.writeBytes(entry);
    }

    /** Sets the offset of the objects shared by several pages. */
    void setStart(int sharedStart) {
        this.sharedStart = sharedStart;
    }

    void setOffset(int offset) {
        this.offset = offset;
    }

    int getSize() {
        return this.position;
    }

    /** Gets the number of bytes before the table: its offset in the file. */
    int getPadding() {
        return this.offset;
    }

    void writeTo(OutputStream out) {
        int[] offsets = new int[this.size];
        for (int i = 0; i < this.layout.getObjectCount(); i++) {
            ObjectRecord record = this.layout.getObject(i);
            // Offsets are stored by object number, not by the record's position in the layout's
            // array.
            offsets[record.getIndex()] = record.getMark();
        }
        // The header's number has no record of its own, so its slot takes the start of the
        // information dictionary.
        offsets[this.layout.getHeader().getNumber()] = this.layout.getInfo().getStart();
        int end = this.position;
        // Rewinds to the first slot. Position is restored after writing, so getSize still reports
        // the full length including the trailer.
        this.position = this.tableLength - 20 * this.size;
        // Entry 0 is the free entry. For an object at offset 1234 the loop writes 0000001234 00000
        // n and a newline, 20 bytes.
        this.writeEntry(0, " 65535 f \n");
        for (int i = 1; i < this.size; i++) {
            this.writeEntry(offsets[i], " 00000 n \n");
        }
        PdfItem.write(out, this.buffer, 0, end);
        this.position = end;
    }
}
