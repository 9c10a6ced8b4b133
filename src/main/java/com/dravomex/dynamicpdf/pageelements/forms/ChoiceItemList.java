package com.dravomex.dynamicpdf.pageelements.forms;

import java.util.ArrayList;

/**
 * The items of a combo box or list box, in order.
 */
public class ChoiceItemList {
    private final ArrayList items = new ArrayList();

    /** Adds an item that exports its name. */
    public ChoiceItem add(String itemName) {
        return this.add(itemName, null);
    }

    /** Adds an item and the value it exports. */
    public ChoiceItem add(String itemName, String exportValue) {
        ChoiceItem item = new ChoiceItem(itemName, exportValue);
        this.items.add(item);
        return item;
    }

    public int size() {
        return this.items.size();
    }

    public ChoiceItem getChoiceItem(int index) {
        return (ChoiceItem) this.items.get(index);
    }

    /** Gets the item of a name (or export value), or null. */
    public ChoiceItem getChoiceItem(String value) {
        for (int i = 0; i < this.items.size(); i++) {
            ChoiceItem item = (ChoiceItem) this.items.get(i);
            if (value.equals(item.getItemName()) || value.equals(item.getExportValue())) {
                return item;
            }
        }
        return null;
    }

    public int indexOf(ChoiceItem item) {
        return this.items.indexOf(item);
    }

    /** Gets the selected items, in order. */
    public ChoiceItem[] getSelectedItems() {
        ArrayList selected = new ArrayList();
        for (int i = 0; i < this.items.size(); i++) {
            if (((ChoiceItem) this.items.get(i)).isSelected()) {
                selected.add(this.items.get(i));
            }
        }
        return (ChoiceItem[]) selected.toArray(new ChoiceItem[selected.size()]);
    }
}
