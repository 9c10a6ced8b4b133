package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Document;
import com.dravomex.dynamicpdf.forms.FormFieldList;

/**
 * The document pages are appended to, the list its imported fields go to, and whether the
 * appending document is the one that keeps the logical structure.
 */
class MergeContext {

    private final Document document;
    private final FormFieldList formFieldList;
    private final boolean master;

    MergeContext(Document document, FormFieldList formFieldList, boolean master) {
        this.document = document;
        this.formFieldList = formFieldList;
        this.master = master;
    }

    Document getDocument() {
        return this.document;
    }

    FormFieldList getFormFieldList() {
        return this.formFieldList;
    }

    boolean isMaster() {
        return this.master;
    }
}
