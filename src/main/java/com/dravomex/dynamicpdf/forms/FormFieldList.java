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

    public int size() {
        return this.fields.size();
    }

    public FormField get(int index) {
        return (FormField) this.fields.get(index);
    }
}
