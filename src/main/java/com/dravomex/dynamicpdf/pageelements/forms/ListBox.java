package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.forms.FieldFlags;
import com.dravomex.dynamicpdf.forms.FormField;

/**
 * A list box of an interactive form: its items in a scrolling list, one selected or, when
 * allowed, several.
 */
public class ListBox extends FormElement {
    private final ChoiceItemList items = new ChoiceItemList();
    private boolean multiSelect;

    /** Creates a list box of a name in a box (points from the top left corner). */
    public ListBox(String name, float x, float y, float width, float height) {
        super(name, x, y, width, height);
    }

    public ChoiceItemList getItems() {
        return this.items;
    }

    /** Allows several items to be selected. */
    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /** Gets the field flags: MULTI_SELECT when several items may be selected. */
    public FieldFlags getFieldFlag() {
        return this.multiSelect ? FieldFlags.MULTI_SELECT : FieldFlags.NONE;
    }

    @Override
    FormField createWidget(float bottom, float left, float right, float top, int pageIndex) {
        return new ListBoxWidget(this.getName(), this, this.getWidth(), this.getHeight(), bottom, left, right, top, pageIndex);
    }
}
