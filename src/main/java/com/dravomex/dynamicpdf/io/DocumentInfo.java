/*
 * Builds the document information dictionary as a complete indirect object when constructed. It
 * writes the object line with the number the layout's header keeps, then the title, author,
 * creator and creation date, the optional PDF/X and Trapped entries, and endobj. Strings are
 * encrypted with that object's number when the writer encrypts streams. The layout records the
 * object's file offset through setStart, and the cross-reference table reads it back.
 */
package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Document;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The document information dictionary (title, author, creator, creation date), written as the
 * object whose number the header keeps.
 */
class DocumentInfo extends PdfTokenWriter {
    private int start;
    private final Encrypter encrypter;
    private final int number;

    DocumentInfo(DocumentLayout layout) {
        Document document = layout.getEncrypter().getDocument();
        // Left null when streams are not encrypted, which makes writeEntry write plain strings.
        this.encrypter = layout.getEncrypter().encryptsStreams() ? layout.getEncrypter().getEncrypter() : null;
        this.number = layout.getHeader().getNumber();
        // The 768 bytes cover the fixed text; 6 bytes per character of the three user strings
        // allow for their escaped or hexadecimal forms.
        this.buffer = new byte[768 + 6 * (length(document.getTitle()) + length(document.getAuthor()) + length(document.getCreator()))];
        this.writeInt(layout.getHeader().getNumber());
        this.writeBytes(" 0 obj\n".getBytes());
        this.writeDictStart();
        this.writeEntry("Title", document.getTitle());
        this.writeEntry("Author", document.getAuthor());
        this.writeEntry("Creator", document.getCreator());
        // The quoted 'D:' is literal text in the pattern, so the value is D: followed by fourteen
        // digits of local time, from year to second.
        this.writeEntry("CreationDate", new SimpleDateFormat("'D:'yyyyMMddHHmmss").format(new Date()));
        if (document.getPdfXVersion() != null) {
            this.writeEntry("GTS_PDFXVersion", document.getPdfXVersion().getVersion());
            this.writeEntry("GTS_PDFXConformance", document.getPdfXVersion().getConformance());
        }
        if (document.getTrapped() != null) {
            this.writeNamedBytes("Trapped".getBytes());
            this.writeNamedBytes(document.getTrapped().getName().getBytes());
        }
        this.writeDictEnd();
        this.writeBytes("\nendobj\n".getBytes());
    }

    private static int length(String text) {
        return text == null ? 0 : text.length();
    }

    /**
     * A null value writes nothing, not even the key.
     */
    private void writeEntry(String key, String value) {
        if (value == null) {
            return;
        }
        this.writeNamedBytes(key.getBytes());
        this.writeSpace();
        boolean latin = true;
        for (int i = 0; i < value.length(); i++) {
            // Any character at 256 or above switches the whole value to UTF-16BE with a leading
            // byte-order mark.
            latin &= value.charAt(i) < 256;
        }
        byte[] bytes = latin ? value.getBytes(StandardCharsets.ISO_8859_1)
                : ("\uFEFF" + value).getBytes(StandardCharsets.UTF_16BE);
        if (this.encrypter != null) {
            // In an encrypted document each string is encrypted with the key of its object.
            ByteArrayOutputStream encrypted = new ByteArrayOutputStream();
            // Resetting to this object's number before each string makes every entry start its
            // encryption with the same object key.
            this.encrypter.reset(this.number);
            this.encrypter.encrypt(encrypted, bytes, 0, bytes.length);
            this.writeHexString(encrypted.toByteArray());
            return;
        }
        if (!latin) {
            this.writeHexString(bytes);
            return;
        }
        // Latin-1 values are written as a literal string with (, ) and backslash escaped, so a(b
        // becomes (a\(b).
        this.buffer[this.position++] = '(';
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '(' || c == ')' || c == '\\') {
                this.buffer[this.position++] = '\\';
            }
            this.buffer[this.position++] = (byte) c;
        }
        this.buffer[this.position++] = ')';
    }

    void setStart(int start) {
        this.start = start;
    }

    int getStart() {
        return this.start;
    }

    int getSize() {
        return this.position;
    }

    void writeTo(OutputStream out) {
        PdfItem.write(out, this.buffer, 0, this.position);
    }
}
