package com.dravomex.dynamicpdf.forms;

/**
 * A choice field showing its items in a scrolling list, one or several of them selected.
 */
public abstract class ListBoxField extends ChoiceField {

    protected ListBoxField(String name, FieldFlags flag) {
        super(name, flag);
    }

    public abstract int getItemCount();

    /** Gets the index of the item of a name, or -1. */
    public abstract int getItemIndex(String value);

    /** Gets the names of the selected items, joined. */
    public abstract String getValue();

    public abstract void setValues(String[] values);

    /** Gets the texts of the items shown in the list. */
    public String[] getItemTexts() {
        return this.getItemNames();
    }

    public int indexOfItem(String value) {
        return this.getItemIndex(value);
    }
}
