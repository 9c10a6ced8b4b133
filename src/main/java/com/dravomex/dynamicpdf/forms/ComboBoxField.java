package com.dravomex.dynamicpdf.forms;

/**
 * A choice field whose items drop down from a box showing the chosen one (the Combo flag).
 */
public abstract class ComboBoxField extends ChoiceField {
    private static final int COMBO = 0x20000;

    protected ComboBoxField(String name, FieldFlags flag) {
        super(name, new FieldFlags(COMBO | flag.getValue()));
    }

    @Override
    protected void setFlag(FieldFlags flag) {
        super.setFlag(new FieldFlags(COMBO | flag.getValue()));
    }

    /** Gets the texts of the items, the longest of which the text size is fitted to. */
    public String[] getItemStrings() {
        return this.getItemNames();
    }
}
