/*
 * Supplies document parsing from an open FileInputStream; each createParser call wraps that same
 * stream in a new FileStreamReader and keeps it.
 */
package com.dravomex.dynamicpdf.merger;

import java.io.FileInputStream;

class FileInputSource extends DocumentContext {

    private PdfReader parser;
    private FileInputStream stream;

    FileInputSource(FileInputStream fileinputstream) {
        stream = fileinputstream;
    }

    @Override
    public PdfReader createParser() {
        parser = new FileStreamReader(stream);
        return parser;
    }

    @Override
    public void close() {
    }
}
