/*
 * Builds a map from object number to the place each object is stored in the file. `load` starts at
 * the last startxref and follows each section's Prev offset. Classic tables are parsed in
 * `readSection`, and cross-reference streams are parsed in `readStream`. Sections are read newest
 * first, and an object number already in the map is never replaced, so the newest entry wins. If
 * reading throws or yields no trailer or no objects, `rebuild` discards everything and scans the
 * raw bytes for "n g obj" headers and trailer dictionaries. Decoded object streams are cached per
 * object number for `PdfIndirectObject` to reuse.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.HashMap;

/**
 * The cross-reference of a PDF file: where each object is, read from the file's cross-reference
 * tables or streams (following their Prev chain), or, when the last one cannot be found at the
 * offset the file gives, rebuilt by scanning the file for its objects and trailer.
 */
public class XrefTable {

    private static final int PREV = 4401526;
    private static final int XREF_STM = 407524542;
    private static final int TYPE = 5479461;
    private static final int XREF = 6367590;
    private static final int ROOT = 4914164;
    private static final int SIZE = 5152421;
    private static final int INDEX = 163203448;
    private static final int W = 23;
    private static final int DECODE_PARMS = 567551866;
    private static final int PREDICTOR = 272962267;
    private static final int COLUMNS = 62834398;

    private final PdfDocument document;
    /**
     * Keys are Integer object numbers and values are `PdfIndirectObject`s that locate the object,
     * either by file offset or by object stream and index.
     */
    private final HashMap objects = new HashMap();
    private final HashMap streamData = new HashMap();
    private PdfDictionary trailer;
    private boolean rebuilt;
    private StructureImporter structureImporter;

    XrefTable(PdfDocument document) {
        this.document = document;
    }

    /** Reads the cross-reference of the document's file. */
    void load() {
        byte[] data = this.document.getData();
        try {
            int offset = readStartXref(data);
            // Caps the Prev chain at 1000 sections, so Prev offsets that point back to an earlier
            // section cannot loop forever.
            int guard = 0;
            while (offset >= 0 && guard++ < 1000) {
                offset = this.readSection(data, offset);
            }
        } catch (RuntimeException e) {
            // A failure part way through drops everything read so far, so `rebuild` never mixes
            // scanned objects with a half-read chain.
            this.objects.clear();
            this.trailer = null;
        }
        // Rebuilding also happens when the chain parsed without error but gave no trailer or no
        // objects.
        if (this.trailer == null || this.objects.isEmpty()) {
            this.rebuild(data);
        }
    }

    public PdfDocument getDocument() {
        return this.document;
    }

    // One importer for the document, so that pages sharing a parent element import it once.
    StructureImporter getStructureImporter() {
        if (this.structureImporter == null) {
            this.structureImporter = new StructureImporter(this.document);
        }
        return this.structureImporter;
    }

    PdfDictionary getTrailer() {
        return this.trailer;
    }

    /** Tells whether the cross-reference was rebuilt by scanning the file. */
    public boolean isRebuilt() {
        return this.rebuilt;
    }

    public PdfIndirectObject getIndirectObject(int number) {
        return (PdfIndirectObject) this.objects.get(new Integer(number));
    }

    public PdfIndirectObject getIndirectObject(IndirectReference reference) {
        return this.getIndirectObject(reference.getObjectNumber());
    }

    // The offset after the last "startxref".
    private static int readStartXref(byte[] data) {
        // The last startxref is taken because an incrementally updated file appends a newer one
        // after each update.
        int index = lastIndexOf(data, "startxref");
        if (index < 0) {
            throw new MergerException("No startxref.");
        }
        // Adds 9 to skip the characters of "startxref", then reads the offset that follows.
        return readInt(data, skipSpace(data, index + 9));
    }

    // Reads a table or stream at an offset; returns the offset of the previous one, or -1.
    private int readSection(byte[] data, int offset) {
        // Every byte up to ' ' counts as white space here. Because bytes are signed, so does every
        // byte from 0x80 up.
        while (offset < data.length && data[offset] <= ' ') {
            offset++;
        }
        PdfDictionary sectionTrailer;
        if (startsWith(data, offset, "xref")) {
            int index = offset + 4;
            while (true) {
                index = skipSpace(data, index);
                if (startsWith(data, index, "trailer")) {
                    break;
                }
                // Each subsection header is "first count". For example, "0 6" covers objects 0
                // through 5.
                int first = readInt(data, index);
                index = skipSpace(data, skipDigits(data, index));
                int count = readInt(data, index);
                index = skipDigits(data, index);
                // Each entry is read as offset, generation and a one-byte kind. Digits are scanned
                // rather than assumed to have a fixed width.
                for (int i = 0; i < count; i++) {
                    index = skipSpace(data, index);
                    int objectOffset = readInt(data, index);
                    index = skipSpace(data, skipDigits(data, index));
                    int generation = readInt(data, index);
                    index = skipSpace(data, skipDigits(data, index));
                    byte kind = data[index++];
                    Integer key = new Integer(first + i);
                    // Only in-use ('n') entries with a positive offset are kept. An object already
                    // mapped by a newer section keeps that entry.
                    if (kind == 'n' && objectOffset > 0 && !this.objects.containsKey(key)) {
                        this.objects.put(key, new PdfIndirectObject(this, first + i, generation, objectOffset));
                    }
                }
            }
            sectionTrailer = (PdfDictionary) PdfObject.parse(this.document.getDecryptor(-1, 0), data, index + 7);
            // A hybrid file's XRefStm stream is read straight away, so its entries take priority
            // over older sections reached through Prev. The table's own trailer is stored first so
            // the stream's dictionary does not become the main trailer.
            int stream = number(sectionTrailer, XREF_STM, -1);
            if (stream >= 0) {
                if (this.trailer == null) {
                    this.trailer = sectionTrailer;
                }
                this.readSection(data, stream);
            }
        } else {
            // Otherwise the offset must hold a cross-reference stream object. It is parsed as an
            // indirect object with number -1.
            PdfIndirectObject section = new PdfIndirectObject(this, -1, 0, offset);
            PdfObject object = section.getObject(null);
            if (!(object instanceof ContentStream) || !hasName((PdfDictionary) object, TYPE, XREF)) {
                throw new MergerException("No cross-reference at " + offset + ".");
            }
            sectionTrailer = (PdfDictionary) object;
            this.readStream((ContentStream) object);
        }
        // Only the first section read, the newest, supplies the trailer.
        if (this.trailer == null) {
            this.trailer = sectionTrailer;
        }
        // A missing Prev gives -1, which ends the loop in `load`.
        return number(sectionTrailer, PREV, -1);
    }

    private void readStream(ContentStream stream) {
        PdfArray widths = (PdfArray) find(stream, W);
        PdfArray index = (PdfArray) find(stream, INDEX);
        // Size is the entry count when Index is absent, which then covers objects 0 to Size-1.
        int size = ((PdfNumber) find(stream, SIZE)).getIntValue();
        int[] w = new int[3];
        for (int i = 0; i < 3; i++) {
            w[i] = ((PdfNumber) widths.getItem(i)).getIntValue();
        }
        int predictor = 1;
        int columns = 0;
        PdfObject parms = find(stream, DECODE_PARMS);
        if (parms instanceof PdfDictionary) {
            predictor = number((PdfDictionary) parms, PREDICTOR, 1);
            columns = number((PdfDictionary) parms, COLUMNS, 0);
        }
        byte[] raw = stream.getStreamBytes();
        PredictorStream rows = null;
        byte[] decoded = null;
        int tag = 0;
        // With a PNG predictor (10 or more), each row starts with one tag byte, so fields start at
        // 1. A TIFF predictor (2) has no tag. Any other predictor decodes the whole stream at
        // once.
        if (predictor >= 10) {
            rows = new PngPredictorStream(raw, 0, raw.length, columns, widths, index);
            tag = 1;
        } else if (predictor == 2) {
            rows = new TiffPredictorStream(raw, 0, raw.length, columns, widths, index);
        } else {
            decoded = stream.getDecodedBytes();
        }
        // For example, W [1 2 1] gives 4 bytes per entry.
        int rowWidth = w[0] + w[1] + w[2];
        int position = 0;
        // Index holds (first, count) pairs, so its item count is halved.
        int sections = index == null ? 1 : index.getCount() / 2;
        for (int s = 0; s < sections; s++) {
            int first = index == null ? 0 : ((PdfNumber) index.getItem(2 * s)).getIntValue();
            int count = index == null ? size : ((PdfNumber) index.getItem(2 * s + 1)).getIntValue();
            for (int i = 0; i < count; i++) {
                byte[] row;
                int at;
                if (rows != null) {
                    row = rows.decodeRow();
                    at = tag;
                } else {
                    // Stops at the first row the decoded bytes cannot fill, leaving the remaining
                    // entries unread.
                    if (position + rowWidth > decoded.length) {
                        return;
                    }
                    row = decoded;
                    at = position;
                    position += rowWidth;
                }
                // A zero width for the first field means every entry has type 1.
                int type = w[0] == 0 ? 1 : field(row, at, w[0]);
                int second = field(row, at + w[0], w[1]);
                int third = field(row, at + w[0] + w[1], w[2]);
                Integer key = new Integer(first + i);
                // Entries already mapped, from a newer section or from the scan in `rebuild`, are
                // left as they are.
                if (this.objects.containsKey(key)) {
                    continue;
                }
                // Type 1 rows carry an offset and a generation. Type 2 rows carry the number of an
                // object stream and an index inside it. Any other type, such as free entries, adds
                // nothing. For example, with W [1 2 1] the row 01 00 1A 00 maps to offset 26,
                // generation 0.
                if (type == 1) {
                    this.objects.put(key, new PdfIndirectObject(this, first + i, third, second));
                } else if (type == 2) {
                    this.objects.put(key, new PdfIndirectObject(this, first + i, second, third, true));
                }
            }
        }
    }

    /**
     * Reads width bytes as an unsigned big-endian number. For example, 0x01 0x2C gives 300. A
     * width of 0 gives 0.
     */
    private static int field(byte[] row, int at, int width) {
        int value = 0;
        for (int i = 0; i < width; i++) {
            value = (value << 8) | (row[at + i] & 0xFF);
        }
        return value;
    }

    /** Gets the decoded bytes of an object stream, decoding it once. */
    byte[] getObjectStreamData(int number, ContentStream stream) {
        Integer key = new Integer(number);
        // The decoded array is stored and the same array is returned to every later caller for
        // that number.
        byte[] data = (byte[]) this.streamData.get(key);
        if (data == null) {
            data = stream.getDecodedBytes();
            this.streamData.put(key, data);
        }
        return data;
    }

    // Finds the objects ("n g obj") and the trailer by scanning the file.
    private void rebuild(byte[] data) {
        this.rebuilt = true;
        this.objects.clear();
        this.trailer = null;
        PdfDictionary lastTrailer = null;
        PdfDictionary xrefStream = null;
        int index = 0;
        // Every occurrence of "obj" is tried as the end of an object header. "endobj" fails the
        // checks below because no digits come just before it.
        while ((index = indexOf(data, "obj", index)) >= 0) {
            int end = index + 3;
            // Back over " g " and "n".
            int i = index - 1;
            while (i >= 0 && data[i] <= ' ') {
                i--;
            }
            int genEnd = i + 1;
            while (i >= 0 && data[i] >= '0' && data[i] <= '9') {
                i--;
            }
            int genStart = i + 1;
            while (i >= 0 && data[i] <= ' ') {
                i--;
            }
            int numEnd = i + 1;
            while (i >= 0 && data[i] >= '0' && data[i] <= '9') {
                i--;
            }
            int numStart = i + 1;
            // Both digit runs must be non-empty and separated by white space. The header must
            // start the file or follow white space. After "obj" must come white space, "<", "[" or
            // the end of the file. For example, "12 0 obj<<" passes.
            if (genStart < genEnd && numStart < numEnd && numEnd < genStart && (i < 0 || data[i] <= ' ')
                    && (end >= data.length || data[end] <= ' ' || data[end] == '<' || data[end] == '[')) {
                int number = readInt(data, numStart);
                int generation = readInt(data, genStart);
                // The offset is where the object number starts. A number that appears again later
                // in the file replaces the earlier entry, so the last one in the file wins.
                this.objects.put(new Integer(number), new PdfIndirectObject(this, number, generation, numStart));
                try {
                    // The object is parsed only to spot a cross-reference stream (/Type /XRef).
                    // The last one found is kept.
                    PdfObject value = new PdfIndirectObject(this, number, generation, numStart).getObject(null);
                    if (value instanceof ContentStream && hasName((PdfDictionary) value, TYPE, XREF)) {
                        xrefStream = (PdfDictionary) value;
                    }
                } catch (RuntimeException e) {
                    // An object that does not parse is left to fail when it is asked for.
                }
            }
            index = end;
        }
        index = 0;
        // Only trailer dictionaries that have a Root entry count, and the last such one in the
        // file wins.
        while ((index = indexOf(data, "trailer", index)) >= 0) {
            try {
                PdfDictionary found = (PdfDictionary) PdfObject.parse(this.document.getDecryptor(-1, 0), data, index + 7);
                if (PdfDocument.entry(found, ROOT) != null) {
                    lastTrailer = found;
                }
            } catch (RuntimeException e) {
                // Not a trailer dictionary.
            }
            index += 7;
        }
        // The xref stream's dictionary serves as the trailer only when no usable trailer keyword
        // was found.
        this.trailer = lastTrailer != null ? lastTrailer : xrefStream;
        if (xrefStream != null) {
            // Objects kept in object streams are known only from the cross-reference stream.
            this.readStream((ContentStream) xrefStream);
        }
        if (this.trailer == null) {
            throw new MergerException("The PDF file has no trailer.");
        }
    }

    /** Gets the value of a key of a dictionary, a reference followed, or null. */
    public static PdfObject find(PdfDictionary dictionary, int key) {
        PdfEntry entry = PdfDocument.entry(dictionary, key);
        // A reference in the entry is followed to its object.
        return entry == null ? null : entry.getValue().dereference(null);
    }

    /** Gets a number a key of a dictionary gives, or a default value. */
    static int number(PdfDictionary dictionary, int key, int value) {
        PdfObject number = find(dictionary, key);
        // A missing key or a value that is not a number gives the default. For example, a section
        // without Prev gives -1.
        return number instanceof PdfNumber ? ((PdfNumber) number).getIntValue() : value;
    }

    /** Tells whether a key of a dictionary has a name of this hash as its value. */
    static boolean hasName(PdfDictionary dictionary, int key, int name) {
        PdfObject value = find(dictionary, key);
        // Names are compared by hash, which is why the keys and names in this class are int
        // constants.
        return value instanceof PdfName && ((PdfName) value).getHash() == name;
    }

    static int indexOf(byte[] data, String text, int from) {
        // A negative start is clamped to 0. Returns -1 when the text does not occur.
        for (int i = Math.max(from, 0); i <= data.length - text.length(); i++) {
            if (startsWith(data, i, text)) {
                return i;
            }
        }
        return -1;
    }

    private static int lastIndexOf(byte[] data, String text) {
        for (int i = data.length - text.length(); i >= 0; i--) {
            if (startsWith(data, i, text)) {
                return i;
            }
        }
        return -1;
    }

    static boolean startsWith(byte[] data, int index, String text) {
        if (index + text.length() > data.length) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Each byte is compared with a char. Bytes from 0x80 up are negative, so they only
            // match ASCII text.
            if (data[index + i] != text.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int skipSpace(byte[] data, int index) {
        while (index < data.length && data[index] <= ' ') {
            index++;
        }
        return index;
    }

    private static int skipDigits(byte[] data, int index) {
        while (index < data.length && data[index] >= '0' && data[index] <= '9') {
            index++;
        }
        return index;
    }

    private static int readInt(byte[] data, int index) {
        // The index must point at a digit, otherwise this throws. That throw makes `load` fall
        // back to `rebuild`. No sign is accepted.
        if (index >= data.length || data[index] < '0' || data[index] > '9') {
            throw new MergerException("A number is missing at " + index + ".");
        }
        int value = 0;
        while (index < data.length && data[index] >= '0' && data[index] <= '9') {
            value = value * 10 + data[index++] - '0';
        }
        return value;
    }
}
