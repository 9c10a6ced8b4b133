/*
 * Holds a stream object as its dictionary plus the place of its data, and gives that data
 * decrypted, decoded or written out again. getStreamBytes copies and decrypts the stored bytes
 * once and caches them, and getDecodedBytes undoes the filters on top of that. draw and
 * writeStream write the dictionary again, with a Length taken from the decrypted bytes. Filters
 * are matched by comparing PdfName hashes with the constants, and the long and short names count
 * alike.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A stream object: its dictionary and the bytes that follow it in the file.
 */
public class ContentStream extends PdfDictionary {

    private static final int FILTER = 111594775;
    private static final int LENGTH = 211216860;
    private static final int SUBTYPE = 332800284;
    private static final int IMAGE = 162929125;
    private static final int FLATE_DECODE = 35923684;
    private static final int FL = 428;
    private static final int ASCII85_DECODE = 966427151;
    private static final int A85 = 7733;
    private static final int RUN_LENGTH_DECODE = 432492548;
    private static final int RL = 1164;

    /**
     * Offset and byte count of the stored data within getData().
     */
    private final int streamStart;
    private final int streamLength;
    private byte[] plain;

    ContentStream(PdfDictionary dictionary, int streamStart, int streamLength) {
        super(dictionary);
        this.streamStart = streamStart;
        this.streamLength = streamLength;
    }

    /** Gets the bytes of the stream as stored, decrypted. */
    byte[] getStreamBytes() {
        if (this.plain == null) {
            byte[] bytes = new byte[this.streamLength];
            // Only this stream's bytes are copied out of the shared data before they go to
            // decrypt.
            System.arraycopy(this.getData(), this.streamStart, bytes, 0, this.streamLength);
            // The bytes are decrypted but not decoded. The cache serves later calls and
            // writeStream.
            this.plain = this.getOwner().decrypt(bytes);
        }
        return this.plain;
    }

    /** Gets the bytes of the stream with its filters undone. */
    public byte[] getDecodedBytes() {
        byte[] bytes = this.getStreamBytes();
        // Filters are undone in array order. A name other than the three known filters leaves the
        // bytes as they are.
        PdfObject filter = XrefTable.find(this, FILTER);
        if (filter instanceof PdfName) {
            bytes = decode(bytes, ((PdfName) filter).getHash());
        } else if (filter instanceof PdfArray) {
            PdfArray filters = (PdfArray) filter;
            for (int i = 0; i < filters.getCount(); i++) {
                bytes = decode(bytes, ((PdfName) filters.getItem(i)).getHash());
            }
        }
        return bytes;
    }

    public boolean isImage() {
        return XrefTable.hasName(this, SUBTYPE, IMAGE);
    }

    public boolean isFlateCompressed() {
        return this.hasFilter(FLATE_DECODE, FL);
    }

    public boolean isAscii85Encoded() {
        return this.hasFilter(ASCII85_DECODE, A85);
    }

    public boolean isRunLengthEncoded() {
        return this.hasFilter(RUN_LENGTH_DECODE, RL);
    }

    private boolean hasFilter(int name, int shortName) {
        PdfObject filter = XrefTable.find(this, FILTER);
        if (filter instanceof PdfName) {
            int hash = ((PdfName) filter).getHash();
            return hash == name || hash == shortName;
        }
        if (filter instanceof PdfArray) {
            PdfArray filters = (PdfArray) filter;
            for (int i = 0; i < filters.getCount(); i++) {
                int hash = ((PdfName) filters.getItem(i)).getHash();
                if (hash == name || hash == shortName) {
                    return true;
                }
            }
        }
        return false;
    }

    private static byte[] decode(byte[] bytes, int filter) {
        if (filter == FLATE_DECODE || filter == FL) {
            return inflate(bytes);
        }
        if (filter == ASCII85_DECODE || filter == A85) {
            return decodeAscii85(bytes);
        }
        if (filter == RUN_LENGTH_DECODE || filter == RL) {
            return decodeRunLength(bytes);
        }
        return bytes;
    }

    private static byte[] inflate(byte[] bytes) {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes);
        // The capacity of four times the input is only a starting size; the output grows as
        // needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 4);
        byte[] buffer = new byte[4096];
        try {
            while (!inflater.finished()) {
                int count = inflater.inflate(buffer);
                // When no output comes and the inflater needs more input or a dictionary, the loop
                // would never end. Decoding stops here with what was produced so far.
                if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, count);
            }
        } catch (DataFormatException e) {
            throw new MergerException(e.toString());
        } finally {
            // end frees the inflater's native memory whether or not decoding succeeded.
            inflater.end();
        }
        return out.toByteArray();
    }

    private static byte[] decodeAscii85(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long tuple = 0;
        int count = 0;
        for (int i = 0; i < bytes.length; i++) {
            int c = bytes[i] & 0xFF;
            // '~' starts the end marker, and everything after it is ignored.
            if (c == '~') {
                break;
            }
            // 'z' stands for four zero bytes only at the start of a group.
            if (c == 'z' && count == 0) {
                for (int j = 0; j < 4; j++) {
                    out.write(0);
                }
                continue;
            }
            // Whitespace and other bytes outside '!' to 'u' are skipped.
            if (c < '!' || c > 'u') {
                continue;
            }
            // Five base-85 digits make one 32-bit group, written high byte first.
            tuple = tuple * 85 + (c - '!');
            if (++count == 5) {
                for (int j = 3; j >= 0; j--) {
                    out.write((int) (tuple >> (8 * j)) & 0xFF);
                }
                tuple = 0;
                count = 0;
            }
        }
        // A last group of n digits, 2 to 4, is padded with 84 ('u') and gives n - 1 bytes, so 3
        // digits give 2 bytes. A single leftover digit gives nothing.
        if (count > 1) {
            for (int j = count; j < 5; j++) {
                tuple = tuple * 85 + 84;
            }
            for (int j = 3; j >= 5 - count; j--) {
                out.write((int) (tuple >> (8 * j)) & 0xFF);
            }
        }
        return out.toByteArray();
    }

    private static byte[] decodeRunLength(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i = 0;
        while (i < bytes.length) {
            int length = bytes[i++] & 0xFF;
            // A length byte of 128 ends the data.
            if (length == 128) {
                break;
            }
            // A length byte of 0 to 127 copies the next length + 1 bytes as they are, or fewer if
            // the data runs out. A length byte of 129 to 255 repeats the next byte 257 - length
            // times, so 254 gives 3 copies.
            if (length < 128) {
                out.write(bytes, i, Math.min(length + 1, bytes.length - i));
                i += length + 1;
            } else if (i < bytes.length) {
                for (int j = 0; j < 257 - length; j++) {
                    out.write(bytes[i]);
                }
                i++;
            }
        }
        return out.toByteArray();
    }

    /** Writes the dictionary, without its Length entry, and the stream. */
    @Override
    public void draw(DocumentWriter writer) {
        writer.writeDictionaryOpen();
        // The stored Length is dropped because writeStream writes one from the decrypted bytes,
        // whose size can differ from the stored bytes.
        for (PdfEntry entry = this.getEntries(); entry != null; entry = entry.getNext()) {
            if (entry.getKey().getHash() != LENGTH) {
                entry.draw(writer);
            }
        }
        // The dictionary is still open here; writeStream adds Length and then closes it.
        this.writeStream(writer);
    }

    /** Writes the Length entry, closes the dictionary and writes the stream. */
    public void writeStream(DocumentWriter writer) {
        // The bytes stay encoded, so the Filter entries written by draw still describe them.
        byte[] bytes = this.getStreamBytes();
        writer.writeName("Length");
        writer.writeNumber(bytes.length);
        writer.writeDictionaryClose();
        writer.writeStream(bytes, 0, bytes.length);
    }
}
