package com.dravomex.dynamicpdf.io;

import java.io.OutputStream;

/**
 * The start of the file after the version line the writer has written: a comment line of
 * bytes above 127 marking the file as binary. It also holds the number kept for the
 * document information dictionary.
 */
class DocumentHeader extends PdfTokenWriter {
    private final int number;

    DocumentHeader(DocumentLayout layout, int number) {
        this.number = number;
        this.buffer = new byte[] {'%', (byte) 0xE2, (byte) 0xE3, (byte) 0xCF, (byte) 0xD3, '\n'};
        this.position = this.buffer.length;
    }

    int getNumber() {
        return this.number;
    }

    int getSize() {
        return this.position;
    }

    /** Gets the number of bytes before the header: the version line. */
    int getPadding() {
        return DocumentWriter.text_pdf_1_4_header.length;
    }

    void writeTo(OutputStream out) {
        PdfItem.write(out, this.buffer, 0, this.position);
    }
}
