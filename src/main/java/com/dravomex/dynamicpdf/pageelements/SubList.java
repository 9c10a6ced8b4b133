package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.ObjectCursor;

import java.util.ArrayList;

/**
 * The items of a list or of a list item's sublist, with the font, size and width they are
 * laid out in, and where they were split when they did not all fit.
 */
public abstract class SubList {
    private final float width;
    private final Font font;
    private final float fontSize;
    private float availableHeight;
    private int level = 1;
    private ListItemList listItems;
    private ObjectCursor overflowCursor;

    SubList(float width, float height, Font font, float fontSize, boolean sublistFlag) {
        this.width = width;
        this.availableHeight = height;
        this.font = font;
        this.fontSize = fontSize;
    }

    /** Gets the items of the (sub)list. */
    public ListItemList getListItems() {
        return this.listItems;
    }

    void setListItems(ListItemList listItems) {
        this.listItems = listItems;
    }

    float getWidth() {
        return this.width;
    }

    Font getFont() {
        return this.font;
    }

    float getFontSize() {
        return this.fontSize;
    }

    /** Gets the nesting level: 1 for a list, one more for each sublist it is in. */
    int getLevel() {
        return this.level;
    }

    void setLevel(int level) {
        this.level = level;
    }

    float getAvailableHeight() {
        return this.availableHeight;
    }

    /** Sets the height of the whole list, against which an empty page is told. */
    void setAvailableHeight(float availableHeight) {
        this.availableHeight = availableHeight;
    }

    /** Gets the height the items need from where a cursor resumes (from the start without one). */
    float getRequiredHeight(ObjectCursor cursor) {
        return this.listItems.getRequiredHeight(cursor);
    }

    /**
     * Finds where drawing from a cursor stops in a height, and puts that place in the overflow
     * cursor: item indices, line counts and sublist indices down to it. It stays empty when
     * everything fits.
     */
    void splitOverflow(ObjectCursor text, ObjectCursor overflow, float height) {
        ArrayList<Integer> path = new ArrayList<Integer>();
        this.listItems.split(text, height, path);
        for (Integer place : path) {
            overflow.push(place);
        }
        this.overflowCursor = overflow;
    }

    ObjectCursor getOverflowCursor() {
        return this.overflowCursor;
    }
}
