/*
 * Loads a font file whole, splits it into tables through its directory, reads the metrics (scaled
 * to 1000 units per em) and builds a character-to-glyph map from the cmap. encode turns text into
 * glyph indexes and marks each glyph as used. draw then writes five PDF objects that all depend on
 * that used set: the subset tag, the W widths, the embedded subset and the ToUnicode map. So every
 * encode call for the document must come before draw, or its glyphs are missing from all of them.
 * TrueType subsets are built here, and CFF subsets are left to the CFF font object.
 */
package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.GeneratorException;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.RandomAccessSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.Deflater;

/**
 * A font loaded from a TrueType or OpenType (TrueType or CFF outlines) font file. Text is
 * written as two-byte glyph indexes (Identity-H) and the font is embedded as a subset that
 * holds only the glyphs drawn, with a ToUnicode map so the text can be extracted. Embedding
 * needs licence level 1.
 */
public class OpenTypeFont extends Font implements IFontSubsettable {
    /**
     * Tags packed big-endian from their four characters, the same way getTable packs its string
     * tags, so both compare equal as ints.
     */
    private static final int TAG_CFF = 0x43464620;
    private static final int TAG_NAME = 0x6E616D65;
    // The tables a TrueType subset keeps, in the order of their tags.
    private static final String[] SUBSET_TABLES = {"OS/2", "cvt ", "fpgm", "glyf", "head", "hhea", "hmtx", "loca", "maxp", "name", "prep"};
    /**
     * Maps packed tags (boxed Integer) to tables. The name and CFF tables are kept in their own
     * fields instead, so getTable never finds them here.
     */
    private final java.util.HashMap tables = new java.util.HashMap();
    private TrueTypeNameTable nameTable;
    private CffFont cffFont;
    private final int unitsPerEm;
    private final int glyphCount;
    private final int[] advances;
    /**
     * Glyph index per UTF-16 char, so any char can index it. 0 means unmapped, which draws glyph
     * 0.
     */
    private final char[] glyphs = new char[65536];
    /**
     * The first character found for each glyph, used by ToUnicode; 0 where none maps to it.
     */
    private final char[] unicodes;
    private final boolean[] used;
    private final int[] bbox = new int[4];
    private final int ascent;
    private final int descent;
    private final int capHeight;
    private final float italicAngle;

    /** Loads a font file; refuses (GeneratorException) a file that is not one. */
    public OpenTypeFont(String filePath) {
        this(readFile(filePath));
    }

    private OpenTypeFont(byte[] file) {
        // A file shorter than the 12-byte header gets version 0 and is refused. Only the three
        // accepted sfnt versions pass.
        int version = file.length < 12 ? 0 : FontTable.readInt32(file, 0);
        if (version != 0x00010000 && version != 0x74727565 && version != 0x4F54544F) {
            throw new GeneratorException("Not a TrueType or OpenType font file.");
        }
        int count = (file[4] & 0xFF) << 8 | file[5] & 0xFF;
        // The directory of 16-byte records must lie inside the file before any record is read.
        if (file.length < 12 + 16 * count) {
            throw new GeneratorException("Not a TrueType or OpenType font file.");
        }
        byte[] directory = java.util.Arrays.copyOf(file, 12 + 16 * count);
        RandomAccessSource source = new ByteArrayRandomAccessSource(file);
        for (int i = 0; i < count; i++) {
            int position = 12 + 16 * i;
            int tag = FontTable.readInt32(directory, position);
            if (tag == TAG_NAME) {
                this.nameTable = new TrueTypeNameTable(source, directory, position);
            } else if (tag == TAG_CFF) {
                this.cffFont = new CffFont(source, directory, position);
            } else {
                this.tables.put(new Integer(tag), new FontTable(source, directory, position));
            }
        }
        // Closing the source here is possible because each FontTable copies its own bytes when it
        // is made.
        source.close();
        FontTable head = this.getTable("head");
        FontTable hhea = this.getTable("hhea");
        FontTable hmtx = this.getTable("hmtx");
        FontTable cmap = this.getTable("cmap");
        // glyf and loca are required only when there are no CFF outlines to draw from.
        if (head == null || hhea == null || hmtx == null || cmap == null || this.getTable("maxp") == null
                || (this.cffFont == null && (this.getTable("glyf") == null || this.getTable("loca") == null))) {
            throw new GeneratorException("The font file lacks a table it needs.");
        }
        // head keeps unitsPerEm at offset 18 and the bounding box as four int16 values from offset
        // 36. scale uses unitsPerEm, so it must be read first.
        this.unitsPerEm = head.readUInt16(18);
        for (int i = 0; i < 4; i++) {
            this.bbox[i] = this.scale(head.readInt16(36 + 2 * i));
        }
        this.ascent = this.scale(hhea.readInt16(4));
        this.descent = this.scale(hhea.readInt16(6));
        this.glyphCount = this.getTable("maxp").readUInt16(4);
        this.advances = new int[this.glyphCount];
        // Glyphs past numberOfHMetrics (hhea offset 34) reuse the last advance. With metrics 3,
        // glyph 5 reads offset 4 * 2 = 8, the advance of glyph 2.
        int metrics = Math.min(hhea.readUInt16(34), this.glyphCount);
        for (int i = 0; i < this.glyphCount; i++) {
            this.advances[i] = hmtx.readUInt16(4 * Math.min(i, metrics - 1));
        }
        FontTable os2 = this.getTable("OS/2");
        // sCapHeight sits at offset 88 only in OS/2 version 2 and later, so older or short tables
        // fall back to the ascent.
        this.capHeight = os2 != null && os2.readUInt16(0) >= 2 && os2.getData().length >= 90 ? this.scale(os2.readInt16(88)) : this.ascent;
        FontTable post = this.getTable("post");
        // italicAngle is 16.16 fixed at post offset 4. For example, 0xFFF40000 is -786432, and
        // -786432 / 65536 gives -12.0.
        this.italicAngle = post == null ? 0 : post.readInt32(4) / 65536f;
        this.unicodes = new char[this.glyphCount];
        // Must run after unicodes is allocated and glyphCount is set, because it fills unicodes
        // and bounds glyphs by glyphCount.
        this.readCharacterMap(cmap);
        this.used = new boolean[this.glyphCount];
        // Glyph 0 is always kept in the subset and in the W array.
        this.used[0] = true;
    }

    /** Gets the font's outlines kind (TrueType or CFF) and what its file allows. */
    public FontData getFontData() {
        FontTable os2 = this.getTable("OS/2");
        // fsType is the uint16 at OS/2 offset 8. Without an OS/2 table it counts as 0, so
        // embedding is allowed.
        int fsType = os2 != null && os2.getData().length >= 10 ? os2.readUInt16(8) : 0;
        boolean ascii = true;
        // ascii stays true only if every char from 32 to 126 maps to a nonzero glyph.
        for (char c = 32; c < 127; c++) {
            ascii &= this.glyphs[c] != 0;
        }
        FontInfo info = new FontInfo(fsType, ascii);
        return this.cffFont != null ? (FontData) new CompactFontData(info) : new OutlineFontData(info);
    }

    private static byte[] readFile(String filePath) {
        try {
            return Files.readAllBytes(Paths.get(filePath));
        } catch (IOException e) {
            throw new GeneratorException("Cannot read the font file: " + e);
        }
    }

    private FontTable getTable(String tag) {
        // A tag string's four ISO-8859-1 bytes packed like a directory tag.
        return (FontTable) this.tables.get(new Integer(FontTable.readInt32(tag.getBytes(StandardCharsets.ISO_8859_1), 0)));
    }

    private int scale(int value) {
        // Integer division truncates. With unitsPerEm 2048, 1434 * 1000 / 2048 gives 700.
        return value * 1000 / this.unitsPerEm;
    }

    // Reads the Unicode (BMP) subtable of format 4 of the cmap table.
    private void readCharacterMap(FontTable cmap) {
        int subtable = -1;
        // Encoding records are 8 bytes from offset 4 (platform, encoding, offset). When more than
        // one Windows-Unicode or Unicode-platform record points to a format 4 subtable, the last
        // one wins.
        for (int i = 0; i < cmap.readUInt16(2); i++) {
            int platform = cmap.readUInt16(4 + 8 * i);
            int encoding = cmap.readUInt16(6 + 8 * i);
            int offset = cmap.readInt32(8 + 8 * i);
            if ((platform == 3 && encoding == 1 || platform == 0) && cmap.readUInt16(offset) == 4) {
                subtable = offset;
            }
        }
        if (subtable < 0) {
            throw new GeneratorException("The font file has no Unicode character map.");
        }
        // Format 4 layout: segCountX2 at +6, endCode from +14, then a 2-byte pad, then startCode,
        // idDelta and idRangeOffset arrays of segCount entries each.
        int segments = cmap.readUInt16(subtable + 6) / 2;
        int ends = subtable + 14;
        int starts = ends + 2 * segments + 2;
        int deltas = starts + 2 * segments;
        int rangeOffsets = deltas + 2 * segments;
        for (int s = 0; s < segments; s++) {
            int end = cmap.readUInt16(ends + 2 * s);
            int delta = cmap.readUInt16(deltas + 2 * s);
            int rangeOffset = cmap.readUInt16(rangeOffsets + 2 * s);
            // The c < 0xFFFF bound skips the 0xFFFF terminator and keeps c in range of the
            // 65536-entry glyphs array.
            for (int c = cmap.readUInt16(starts + 2 * s); c <= end && c < 0xFFFF; c++) {
                int glyph;
                if (rangeOffset == 0) {
                    // Adding the unsigned delta mod 65536 equals adding it as signed. For example,
                    // c 0x41 with delta 0xFFE3 gives (65 + 65507) & 0xFFFF = 36.
                    glyph = (c + delta) & 0xFFFF;
                } else {
                    // idRangeOffset counts bytes from its own entry, so the glyph array entry for
                    // c is found from that entry's address plus 2 per char past the segment start.
                    int position = rangeOffsets + 2 * s + rangeOffset + 2 * (c - cmap.readUInt16(starts + 2 * s));
                    glyph = cmap.readUInt16(position);
                    glyph = glyph == 0 ? 0 : (glyph + delta) & 0xFFFF;
                }
                // Glyph 0 and glyphs past maxp's count are dropped. unicodes keeps the first
                // character met for a glyph.
                if (glyph > 0 && glyph < this.glyphCount) {
                    this.glyphs[c] = (char) glyph;
                    if (this.unicodes[glyph] == 0) {
                        this.unicodes[glyph] = (char) c;
                    }
                }
            }
        }
    }

    @Override
    public float getAscent() {
        return this.ascent;
    }

    @Override
    public float getDescent() {
        return this.descent;
    }

    @Override
    public float getGlyphWidth(char c) {
        // Unmapped chars measure as glyph 0.
        return this.advances[this.glyphs[c]] * 1000f / this.unitsPerEm;
    }

    /** Gets text as two-byte glyph indexes, the glyphs being kept in the subset. */
    public byte[] encode(char[] text, int start, int length) {
        // Big-endian glyph index per char. For example, glyph 0x0123 becomes bytes 0x01 and 0x23,
        // which Identity-H reads as CID 0x0123.
        byte[] bytes = new byte[2 * length];
        for (int i = 0; i < length; i++) {
            char glyph = this.glyphs[text[start + i]];
            this.used[glyph] = true;
            bytes[2 * i] = (byte) (glyph >> 8);
            bytes[2 * i + 1] = (byte) glyph;
        }
        return bytes;
    }

    /** Writes the font, its CIDFont, descriptor, font file and ToUnicode map. */
    @Override
    public int getRequiredPdfObjects() {
        // draw references number + 1 to number + 4, so the five objects must get consecutive
        // numbers from the first one's.
        return 5;
    }

    @Override
    public void draw(DocumentWriter writer) {
        // The subset tag is hashed from the used flags, so it reflects only the glyphs encoded
        // before this call.
        String name = this.getSubsetTag() + "+" + this.getPostScriptName();
        boolean cff = this.cffFont != null;
        int number = writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        writer.writeName("Type0");
        writer.writeName("BaseFont");
        writer.writeName(name);
        writer.writeName("Encoding");
        writer.writeName("Identity-H");
        writer.writeName("DescendantFonts");
        writer.writeArrayOpen();
        writer.writeReference(number + 1);
        writer.writeArrayClose();
        writer.writeName("ToUnicode");
        writer.writeReference(number + 4);
        writer.writeDictionaryClose();
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_Font);
        writer.writeName(Resource.text_SubType);
        // CIDs equal glyph indexes: a TrueType CIDFont says so with CIDToGIDMap Identity, and the
        // CFF subset is handed to CffFont for writing.
        writer.writeName(cff ? "CIDFontType0" : "CIDFontType2");
        writer.writeName("BaseFont");
        writer.writeName(name);
        writer.writeName("CIDSystemInfo");
        writer.writeDictionaryOpen();
        writer.writeName("Registry");
        writer.writeText("Adobe");
        writer.writeName("Ordering");
        writer.writeText("Identity");
        writer.writeName("Supplement");
        writer.writeNumber(0);
        writer.writeDictionaryClose();
        writer.writeName("FontDescriptor");
        writer.writeReference(number + 2);
        if (!cff) {
            writer.writeName("CIDToGIDMap");
            writer.writeName("Identity");
        }
        writer.writeName("W");
        writer.writeArrayOpen();
        // One entry per used glyph, in the form g [width], with the width in 1000-unit text space.
        for (int glyph = 0; glyph < this.glyphCount; glyph++) {
            if (this.used[glyph]) {
                writer.writeNumber(glyph);
                writer.writeArrayOpen();
                writer.writeNumber(this.scale(this.advances[glyph]));
                writer.writeArrayClose();
            }
        }
        writer.writeArrayClose();
        writer.writeDictionaryClose();
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName("FontDescriptor");
        writer.writeName("FontName");
        writer.writeName(name);
        writer.writeName("Flags");
        writer.writeNumber(32);
        writer.writeName("FontBBox");
        writer.writeArrayOpen();
        for (int i = 0; i < 4; i++) {
            writer.writeNumber(this.bbox[i]);
        }
        writer.writeArrayClose();
        writer.writeName("ItalicAngle");
        writer.writeNumber(this.italicAngle);
        writer.writeName("Ascent");
        writer.writeNumber(this.ascent);
        writer.writeName("Descent");
        writer.writeNumber(this.descent);
        writer.writeName("CapHeight");
        writer.writeNumber(this.capHeight);
        writer.writeName("StemV");
        writer.writeNumber(80);
        writer.writeName(cff ? "FontFile3" : "FontFile2");
        writer.writeReference(number + 3);
        writer.writeDictionaryClose();
        writer.writeEndObject();

        // TrueType FontFile2 needs Length1, the uncompressed size, while the CFF FontFile3 is
        // identified by its Subtype.
        byte[] file = cff ? this.writeCffSubset() : this.writeTrueTypeSubset();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        if (cff) {
            writer.writeName(Resource.text_SubType);
            writer.writeName("CIDFontType0C");
        } else {
            writer.writeName("Length1");
            writer.writeNumber(file.length);
        }
        writeStream(writer, file);
        writer.writeEndObject();

        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writeStream(writer, this.writeToUnicode());
        writer.writeEndObject();
    }

    // Ends the open dictionary with the Flate filter and length and writes the stream.
    private static void writeStream(DocumentWriter writer, byte[] data) {
        // Compresses in 8 KB chunks until the deflater is finished. The caller must leave a
        // dictionary open, since this closes it before the stream.
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length / 2 + 64);
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        byte[] compressed = out.toByteArray();
        writer.writeName(Resource.text_Filter);
        writer.writeName(Resource.text_FlateDecode);
        writer.writeName(Resource.text_Length);
        writer.writeStreamLength(compressed.length);
        writer.writeDictionaryClose();
        writer.writeStream(compressed, compressed.length);
    }

    private String getPostScriptName() {
        String name = this.nameTable == null ? "" : this.nameTable.getFontName();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Keeps printable ASCII without the PDF delimiter characters and #, so the result can
            // be written as a name. It is empty when there is no name table.
            if (c > 32 && c < 127 && "()<>[]{}/%#".indexOf(c) < 0) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    // Six capital letters that differ between fonts and between the glyph sets they embed.
    private String getSubsetTag() {
        long value = this.getUid() * 31 + java.util.Arrays.hashCode(this.used);
        char[] tag = new char[6];
        for (int i = 0; i < 6; i++) {
            // Each letter is the low 31 bits mod 26. With value 0, the first letter is A, the next
            // value is 7919, and 7919 % 26 = 15 gives P.
            tag[i] = (char) ('A' + (int) ((value & 0x7FFFFFFFL) % 26));
            value = value / 26 + 7919 * (i + 1);
        }
        return new String(tag);
    }

    private byte[] writeCffSubset() {
        // The CFF writer gets a copy of the used flags through the ContentStream.
        ContentStream stream = new ContentStream(this.used.clone());
        this.cffFont.writeFont(stream, true);
        return java.util.Arrays.copyOf(stream.getData(), stream.getSize());
    }

    // Keeps the glyph indexes: the glyphs not drawn (nor parts of drawn composite glyphs) are
    // left empty, and the loca table is rewritten in the long format.
    private byte[] writeTrueTypeSubset() {
        FontTable loca = this.getTable("loca");
        FontTable glyf = this.getTable("glyf");
        // indexToLocFormat (head offset 50) of 0 means loca holds offsets halved in uint16, hence
        // the doubling.
        boolean shortLoca = this.getTable("head").readInt16(50) == 0;
        int[] offsets = new int[this.glyphCount + 1];
        for (int i = 0; i <= this.glyphCount; i++) {
            offsets[i] = shortLoca ? 2 * loca.readUInt16(2 * i) : loca.readInt32(4 * i);
        }
        boolean[] keep = this.used.clone();
        // Adds composite parts to keep. A part is recursed into only when first marked, so each
        // glyph is expanded at most once.
        for (int glyph = 0; glyph < this.glyphCount; glyph++) {
            if (keep[glyph]) {
                this.keepComponents(glyph, glyf, offsets, keep);
            }
        }
        ByteArrayOutputStream glyphs = new ByteArrayOutputStream();
        byte[] newLoca = new byte[4 * (this.glyphCount + 1)];
        // Runs to glyphCount inclusive so the last loca entry is the total glyf length. Dropped
        // glyphs get equal consecutive offsets, so they stay empty while keeping their indexes.
        for (int glyph = 0; glyph <= this.glyphCount; glyph++) {
            int offset = glyphs.size();
            newLoca[4 * glyph] = (byte) (offset >> 24);
            newLoca[4 * glyph + 1] = (byte) (offset >> 16);
            newLoca[4 * glyph + 2] = (byte) (offset >> 8);
            newLoca[4 * glyph + 3] = (byte) offset;
            if (glyph < this.glyphCount && keep[glyph]) {
                glyphs.write(glyf.getData(), offsets[glyph], offsets[glyph + 1] - offsets[glyph]);
                while (glyphs.size() % 4 != 0) {
                    glyphs.write(0);
                }
            }
        }
        byte[] head = this.getTable("head").getData().clone();
        // checkSumAdjustment (bytes 8 to 11) is zeroed, and indexToLocFormat is set to 1 to match
        // the long loca written here.
        java.util.Arrays.fill(head, 8, 12, (byte) 0);
        head[50] = 0;
        head[51] = 1;
        int count = 0;
        for (int i = 0; i < SUBSET_TABLES.length; i++) {
            // name is counted through nameTable because the tables map never holds it. The count
            // must equal the tables actually written below, because the directory is sized from
            // it.
            count += this.getTable(SUBSET_TABLES[i]) != null || SUBSET_TABLES[i].equals("name") && this.nameTable != null ? 1 : 0;
        }
        ContentStream stream = new ContentStream(keep);
        FontFileWriter writer = new FontFileWriter(stream, count);
        for (int i = 0; i < SUBSET_TABLES.length; i++) {
            String tag = SUBSET_TABLES[i];
            FontTable table = this.getTable(tag);
            if (tag.equals("name")) {
                if (this.nameTable == null) {
                    continue;
                }
                this.nameTable.writeTo(writer);
            } else if (table == null) {
                continue;
            } else {
                writer.align();
                writer.write(tag.equals("glyf") ? glyphs.toByteArray() : tag.equals("loca") ? newLoca : tag.equals("head") ? head : table.getData());
            }
            // Called after each table, including name, so its directory record gets offset, length
            // and checksum in tag order.
            writer.endTable(FontTable.readInt32(tag.getBytes(StandardCharsets.ISO_8859_1), 0));
        }
        return writer.toByteArray();
    }

    // Marks the glyphs a composite glyph is made of, and theirs.
    private void keepComponents(int glyph, FontTable glyf, int[] offsets, boolean[] keep) {
        int position = offsets[glyph];
        // Empty or short glyphs and those with numberOfContours of 0 or more have no components.
        if (offsets[glyph + 1] - position < 10 || glyf.readInt16(position) >= 0) {
            return;
        }
        position += 10;
        int flags;
        do {
            flags = glyf.readUInt16(position);
            int component = glyf.readUInt16(position + 2);
            // Each component has flags and an index, plus 2 or 4 bytes of arguments (bit 0). Then
            // 2, 4 or 8 bytes of scale follow (bits 0x08, 0x40, 0x80), and bit 0x20 says another
            // component follows.
            position += (flags & 1) != 0 ? 8 : 6;
            position += (flags & 8) != 0 ? 2 : (flags & 0x40) != 0 ? 4 : (flags & 0x80) != 0 ? 8 : 0;
            if (component < this.glyphCount && !keep[component]) {
                keep[component] = true;
                this.keepComponents(component, glyf, offsets, keep);
            }
        } while ((flags & 0x20) != 0);
    }

    // A CMap from the two-byte glyph codes of the drawn glyphs to their characters.
    private byte[] writeToUnicode() {
        StringBuilder map = new StringBuilder();
        map.append("/CIDInit /ProcSet findresource begin\n12 dict begin\nbegincmap\n");
        map.append("/CIDSystemInfo << /Registry (Adobe) /Ordering (UCS) /Supplement 0 >> def\n");
        map.append("/CMapName /Adobe-Identity-UCS def\n/CMapType 2 def\n");
        map.append("1 begincodespacerange\n<0000> <FFFF>\nendcodespacerange\n");
        int start = 0;
        while (start < this.glyphCount) {
            StringBuilder entries = new StringBuilder();
            int count = 0;
            // Entries are grouped in bfchar blocks of at most 100. Used glyphs with no character
            // are left out. For example, glyph 36 mapped from 'A' gives "<0024> <0041>".
            for (; start < this.glyphCount && count < 100; start++) {
                if (this.used[start] && this.unicodes[start] != 0) {
                    entries.append(String.format("<%04X> <%04X>\n", start, (int) this.unicodes[start]));
                    count++;
                }
            }
            if (count > 0) {
                map.append(count).append(" beginbfchar\n").append(entries).append("endbfchar\n");
            }
        }
        map.append("endcmap\nCMapName currentdict /CMap defineresource pop\nend\nend\n");
        return map.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
