package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object parsed from the bytes of a PDF file. Subclasses parse dictionaries, arrays, names,
 * numbers, strings and references; this class itself stands for the keywords true, false and null.
 */
public class PdfObject {
    static boolean flowFlag = false;

    private final byte[] data;
    private boolean visible = true;
    private int start;
    private int end;

    protected PdfObject(byte[] data) {
        this.data = data;
    }

    private PdfObject(byte[] data, int start) {
        this.data = data;
        this.start = start;
        int index = start;
        while (index < data.length && this.isRegularCharacter(index)) {
            index++;
        }
        this.end = this.skipTrailingWhiteSpace(index);
    }

    /** Parses the object that begins at an index (white space before it is skipped). */
    public static PdfObject parse(Decryptor decryptor, byte[] data, int start) {
        while (start < data.length && isWhiteSpace(data, start)) {
            start++;
        }
        switch (data[start]) {
            case '<':
                if (data[start + 1] == '<') {
                    return new PdfDictionary(decryptor, data, start);
                }
                return new PdfString(decryptor, data, start);
            case '(':
                return new PdfString(decryptor, data, start);
            case '[':
                return new PdfArray(decryptor, data, start);
            case '/':
                return new PdfName(data, start);
            case 't':
            case 'f':
            case 'n':
                return new PdfObject(data, start);
            default:
                if (isReference(data, start)) {
                    return new IndirectReference(decryptor.getRootNode(), data, start);
                }
                return new PdfNumber(data, start);
        }
    }

    // "n g R": two whole numbers and the letter R.
    private static boolean isReference(byte[] data, int index) {
        int digits = 0;
        while (index < data.length && data[index] >= '0' && data[index] <= '9') {
            index++;
            digits++;
        }
        if (digits == 0 || index >= data.length || !isWhiteSpace(data, index)) {
            return false;
        }
        while (index < data.length && isWhiteSpace(data, index)) {
            index++;
        }
        digits = 0;
        while (index < data.length && data[index] >= '0' && data[index] <= '9') {
            index++;
            digits++;
        }
        if (digits == 0) {
            return false;
        }
        while (index < data.length && isWhiteSpace(data, index)) {
            index++;
        }
        return index < data.length && data[index] == 'R'
                && (index + 1 == data.length || !isRegular(data[index + 1]));
    }

    private static boolean isWhiteSpace(byte[] data, int index) {
        byte b = data[index];
        return b == ' ' || b == '\n' || b == '\r' || b == '\t' || b == '\f' || b == 0;
    }

    private static boolean isRegular(byte b) {
        switch (b) {
            case ' ': case '\n': case '\r': case '\t': case '\f': case 0:
            case '(': case ')': case '<': case '>': case '[': case ']':
            case '{': case '}': case '/': case '%':
                return false;
            default:
                return true;
        }
    }

    /** Gets the bytes the object was parsed from. */
    public byte[] getData() {
        return this.data;
    }

    public byte[] getBytes() {
        return this.data;
    }

    public int getStart() {
        return this.start;
    }

    /** Gets the index after the object and the white space that follows it. */
    public int getEnd() {
        return this.end;
    }

    /** Gets the object a reference points to; other objects are themselves. */
    public PdfObject dereference(DocumentContext context) {
        return this;
    }

    public PdfObject resolve(DocumentContext context) {
        return this.dereference(context);
    }

    public PdfObject resolveValue(DocumentContext context) {
        return this.dereference(context);
    }

    /** Writes the object. */
    public void draw(DocumentWriter writer) {
        if (!this.shouldDraw()) {
            return;
        }
        switch (this.data[this.start]) {
            case 't':
                writer.writeBoolean(true);
                break;
            case 'f':
                writer.writeBoolean(false);
                break;
            default:
                writer.writeNull();
                break;
        }
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    boolean shouldDraw() {
        return this.visible;
    }

    boolean isNumber(int index) {
        return index < this.data.length && this.data[index] >= '0' && this.data[index] <= '9';
    }

    /** Tells whether the byte at an index belongs to a name or keyword (not white space nor a delimiter). */
    boolean isRegularCharacter(int index) {
        return index < this.data.length && isRegular(this.data[index]);
    }

    int skipNumbers(int index) {
        while (this.isNumber(index)) {
            index++;
        }
        return index;
    }

    /** Skips white space and comments. */
    int skipWhiteSpace(int index) {
        while (index < this.data.length) {
            if (this.data[index] == '%') {
                while (index < this.data.length && this.data[index] != '\n' && this.data[index] != '\r') {
                    index++;
                }
            } else if (isWhiteSpace(this.data, index)) {
                index++;
            } else {
                break;
            }
        }
        return index;
    }

    int skipTrailingWhiteSpace(int index) {
        return this.skipWhiteSpace(index);
    }
}
