package com.dravomex.dynamicpdf.forms;

import java.util.ArrayList;

/**
 * The fields of a form.
 */
public class FormFieldList {
    private final ArrayList fields = new ArrayList();

    public void add(FormField field) {
        this.fields.add(field);
    }
}
