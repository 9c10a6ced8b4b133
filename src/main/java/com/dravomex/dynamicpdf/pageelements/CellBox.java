package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * Where a TableGrid cell is drawn: the page's writer and the cell's box, in points from the
 * top left corner inside the page margins.
 */
public class CellBox {
    private final PageWriter writer;
    final float x;
    final float y;
    final float width;
    final float height;
    private Tag tag;

    CellBox(PageWriter writer, float x, float y, float width, float height) {
        this.writer = writer;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public PageWriter getWriter() {
        return this.writer;
    }

    /** Gets the tag the cell's content is marked with in a tagged document, or null. */
    public Tag getTag() {
        return this.tag;
    }

    void setTag(Tag tag) {
        this.tag = tag;
    }

    private Table table;

    /** Gets the table the cell is drawn in. */
    public Table getTable() {
        return this.table;
    }

    void setTable(Table table) {
        this.table = table;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    /** Gets the writer of the page the cell is drawn on. */
    public PageWriter getPage() {
        return this.writer;
    }
}
