package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Action;

/**
 * The action of an imported bookmark: its action dictionary.
 */
public class ImportedAction extends Action {

    private final PdfDictionary dictionary;

    ImportedAction(PdfDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public PdfDictionary getDictionary() {
        return this.dictionary;
    }
}
