package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.ObjectCursor;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A list placed in a box of a page: its items are drawn from the top down, numbered or
 * bulleted by the list's sublist, as far as they fit its height.
 */
public abstract class List extends TaggablePageElement {
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private SubList subList;
    private ObjectCursor textCursor;

    protected List(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    /** Gets the items of the list. */
    public ListItemList getItems() {
        return this.subList.getListItems();
    }

    void setSubList(SubList subList) {
        this.subList = subList;
    }

    /** Sets where drawing resumes: set on the list that holds another list's overflow. */
    void setTextCursor(ObjectCursor textCursor) {
        this.textCursor = textCursor;
    }

    @Override
    public void draw(PageWriter writer) {
        this.subList.setAvailableHeight(this.height);
        this.subList.getListItems().drawItems(writer, this.x, this.y, this.textCursor, this.height);
        writer.setGraphicsMode();
        if (this.textCursor != null) {
            this.textCursor.reset();
        }
    }

    /** Gets the angle the list is turned by: lists are drawn upright. */
    public float getAngle() {
        return 0;
    }

    /** Tells whether the text runs right to left: lists draw it left to right. */
    public boolean getRightToLeft() {
        return false;
    }

    /** Tells whether the text is struck through: lists draw it without a line. */
    public boolean getStrikeThrough() {
        return false;
    }

    @Override
    public byte getElementType() {
        return 96;
    }
}
