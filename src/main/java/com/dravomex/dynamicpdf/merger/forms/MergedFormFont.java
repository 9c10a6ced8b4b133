package com.dravomex.dynamicpdf.merger.forms;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.DocumentContext;
import com.dravomex.dynamicpdf.merger.IndirectReference;
import com.dravomex.dynamicpdf.merger.PdfDictionary;
import com.dravomex.dynamicpdf.merger.PdfName;
import com.dravomex.dynamicpdf.merger.PdfObject;
import com.dravomex.dynamicpdf.merger.XrefTable;

/**
 * A font of the default resources of a form read from another document: written as its source
 * object; its metrics are those of the standard font its BaseFont names, when it names one.
 */
public class MergedFormFont extends Font {

    private static final int BASE_FONT = PdfName.hashString("BaseFont");
    private static final int SUBTYPE = PdfName.hashString("Subtype");
    private static final int TYPE0 = PdfName.hashString("Type0");

    private final PdfObject source;
    private final PdfDictionary dictionary;

    public MergedFormFont(PdfObject source, DocumentContext context) {
        this.source = source;
        PdfObject object = source.dereference(context);
        this.dictionary = object instanceof PdfDictionary ? (PdfDictionary) object : null;
    }

    private PdfName find(int key) {
        PdfObject value = this.dictionary == null ? null : XrefTable.find(this.dictionary, key);
        return value instanceof PdfName ? (PdfName) value : null;
    }

    /** Gets the standard font the BaseFont names (Helvetica or Courier-Bold faces), or null. */
    public Font getBaseFont() {
        PdfName name = this.find(BASE_FONT);
        String baseFont = name == null ? "" : name.getName();
        if (baseFont.equals("Helvetica")) {
            return Font.getHelvetica();
        } else if (baseFont.equals("Helvetica-Bold")) {
            return Font.getHelveticaBold();
        } else if (baseFont.equals("Helvetica-Oblique")) {
            return Font.getHelveticaOblique();
        } else if (baseFont.equals("Helvetica-BoldOblique")) {
            return Font.getHelveticaBoldOblique();
        } else if (baseFont.equals("Courier-Bold")) {
            return Font.getCourierBold();
        }
        return null;
    }

    /** Tells whether the font can show one-byte text (it is not a composite Type0 font). */
    public boolean isUsable() {
        PdfName subtype = this.find(SUBTYPE);
        return this.dictionary != null && (subtype == null || subtype.getHash() != TYPE0);
    }

    @Override
    public boolean isFormFont() {
        return true;
    }

    @Override
    public float getAscent() {
        return this.getBaseFont() != null ? this.getBaseFont().getAscent() : Font.getHelvetica().getAscent();
    }

    @Override
    public float getDescent() {
        return this.getBaseFont() != null ? this.getBaseFont().getDescent() : Font.getHelvetica().getDescent();
    }

    @Override
    public float getGlyphWidth(char c) {
        return this.getBaseFont() != null ? this.getBaseFont().getGlyphWidth(c) : Font.getHelvetica().getGlyphWidth(c);
    }

    /** Writes the source font object. */
    @Override
    public void draw(DocumentWriter writer) {
        if (this.source instanceof IndirectReference) {
            ((IndirectReference) this.source).resolve().draw(writer);
        } else {
            writer.writeBeginObject();
            this.source.draw(writer);
            writer.writeEndObject();
        }
    }
}
