package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ObjectCursor;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * The items of a (sub)list. A cursor saying where drawing resumes holds the index of an item,
 * then the number of its lines already drawn, then the index of its sublist and the place in it.
 */
public abstract class ListItemList {
    private final SubList subList;
    private final ArrayList<ListItem> items = new ArrayList<ListItem>();

    ListItemList(SubList subList) {
        this.subList = subList;
    }

    /** Adds an item of a text. */
    public ListItem add(String text) {
        ListItem item = new ListItem(this.subList, text);
        this.items.add(item);
        return item;
    }

    public ListItem getItem(int index) {
        return this.items.get(index);
    }

    public int size() {
        return this.items.size();
    }

    /** Gets the height of the whole list. */
    float getListHeight() {
        return this.subList.getAvailableHeight();
    }

    /** Draws the items from a cursor (from the first without one) in a height; returns the y below them. */
    abstract float drawItems(PageWriter writer, float x, float y, ObjectCursor text, float height);

    /** Opens the list item's tag in tagged output. */
    void drawItemTag(PageWriter writer, ListItem listItem, float x, float y, boolean firstLineOnly) {
        StructureElement tag = new StructureElement(TagType.getListItem(), true);
        tag.open(writer, null);
        listItem.setTagOpen(true);
        listItem.setTag(tag);
    }

    /** Gets the height the items need from a cursor. */
    float getRequiredHeight(ObjectCursor cursor) {
        int start = 0;
        if (cursor != null) {
            Integer first = (Integer) cursor.pop();
            if (first != null) {
                start = first;
            }
        }
        float height = 0;
        for (int i = start; i < this.items.size(); i++) {
            height += this.items.get(i).getRequiredHeight(i == start ? cursor : null);
        }
        return height;
    }

    /**
     * Lays the items out from a cursor in a height as drawItems draws them. Returns the height
     * used when all fit; else adds the place drawing stops at to the path and returns -1.
     */
    float split(ObjectCursor text, float height, ArrayList<Integer> path) {
        int i = 0;
        ObjectCursor cursor = null;
        if (text != null) {
            Integer start = (Integer) text.pop();
            if (start != null) {
                i = start;
            }
            cursor = text;
        }
        float used = 0;
        for (; i < this.items.size(); i++) {
            ListItem item = this.items.get(i);
            float free = height - used;
            float required = item.getRequiredHeight(cursor == null ? null : cursor.cloneMe());
            boolean fullList = free == this.getListHeight();
            if (required < free) {
                item.resume(cursor);
                used += required;
                cursor = null;
                continue;
            }
            int[] state = item.resume(cursor);
            if (fullList && item.getLevel() == 1) {
                // drawItems draws an item taller than the whole list as far as it fits, then goes on
                path.add(i);
                if (item.split(state, cursor, free, path) < 0) {
                    return -1;
                }
                path.remove(path.size() - 1);
                used += required;
                cursor = null;
                continue;
            }
            // drawItems draws nothing of an item whose first (next) line does not fit
            if (!fullList && state[2] == 0) {
                float need = state[0] > 0 ? item.getLeading()
                        : item.getLeading() + item.getListItemTopMargine() + (item.getLineCount() == 1 ? item.getListItemBottomMargine() : 0);
                if (need > free) {
                    path.add(i);
                    if (state[0] > 0) {
                        path.add(state[0]);
                    }
                    return -1;
                }
            }
            path.add(i);
            if (item.split(state, cursor, free, path) < 0) {
                return -1;
            }
            // drawItems stops after an item it had to draw in part, even when all of it fitted
            path.remove(path.size() - 1);
            if (i + 1 < this.items.size()) {
                path.add(i + 1);
                return -1;
            }
            return height;
        }
        return used;
    }
}
