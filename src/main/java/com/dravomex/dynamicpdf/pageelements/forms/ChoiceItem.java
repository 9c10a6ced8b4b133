package com.dravomex.dynamicpdf.pageelements.forms;

/**
 * An item of a combo box or list box: the text shown, the value exported (or none) and whether
 * it is selected.
 */
public class ChoiceItem {
    private final String itemName;
    private final String exportValue;
    private boolean selected;

    public ChoiceItem(String itemName, String exportValue) {
        this.itemName = itemName;
        this.exportValue = exportValue;
    }

    public String getItemName() {
        return this.itemName;
    }

    /** Gets the value the item exports, or null when it exports its name. */
    public String getExportValue() {
        return this.exportValue;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
