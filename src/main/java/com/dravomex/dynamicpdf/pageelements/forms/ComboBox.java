package com.dravomex.dynamicpdf.pageelements.forms;

import com.dravomex.dynamicpdf.forms.FieldFlags;
import com.dravomex.dynamicpdf.forms.FormField;

/**
 * A combo box of an interactive form: a box showing the selected item, the others dropping
 * down from it.
 */
public class ComboBox extends FormElement {
    private final ChoiceItemList items = new ChoiceItemList();

    /** Creates a combo box of a name in a box (points from the top left corner). */
    public ComboBox(String name, float x, float y, float width, float height) {
        super(name, x, y, width, height);
    }

    public ChoiceItemList getItems() {
        return this.items;
    }

    /** Gets the field flags of the box (none beyond the combo flag its field adds). */
    public FieldFlags getFieldFlag() {
        return FieldFlags.NONE;
    }

    @Override
    FormField createWidget(float bottom, float left, float right, float top, int pageIndex) {
        return new ComboBoxWidget(this.getName(), this, this.getWidth(), this.getHeight(), bottom, left, right, top, pageIndex);
    }
}
