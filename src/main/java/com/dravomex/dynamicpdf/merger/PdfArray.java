/*
 * Parses a PDF array from a shared byte buffer, starting at its '[', and keeps its items as parsed
 * PdfObjects. It records where the array starts and ends so the caller can continue parsing after
 * it. Items are drawn back in order, and the whole array is left out of the output when it is
 * marked invisible.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.io.DocumentWriter;

public class PdfArray extends PdfObject {

    /**
     * When storage is full it grows by a factor of four. Only the first count slots are filled,
     * and the slots after them are null.
     */
    private PdfObject[] items = new PdfObject[4];
    private int count;
    
    private int start;
    private int headerLength;
    private int endIndex;
    private int end;
    
    private Decryptor owner;    
    
    /**
     * Shares the items array and the owner with the source instead of copying them, so a change to
     * an item is seen through both.
     */
    protected PdfArray(PdfArray src) {
        super(src.getData());
        this.owner = src.owner;
        this.start = src.start;
        this.end = src.end;
        this.headerLength = src.headerLength;
        this.endIndex = src.endIndex;
        this.items = src.items;
        this.count = src.count;
    }
    
    PdfArray(Decryptor owner, byte[] data, int start) {
        super(data);
        this.owner = owner;
        this.start = start;
        // The header covers the '[' plus whatever skipWhiteSpace passes over after it.
        this.headerLength = skipWhiteSpace(start + 1) - start;
        int index = this.start + this.headerLength;
        // Each item's end becomes the next parse position, and the loop stops at the first ']'
        // found at an item boundary.
        while (data[index] != ']') {
            index = this.parseItem(index);
        }
        this.endIndex = index;
        index++;
        this.end = skipTrailingWhiteSpace(index);
    }
    
    private int parseItem(int index) {
        if (this.count == this.items.length) {
            PdfObject[] newItems = new PdfObject[this.items.length * 4];
            System.arraycopy(this.items, 0, newItems, 0, this.items.length);
            this.items = newItems;
        }
        PdfObject item = PdfObject.parse(
                this.owner, this.getData(), index);
        this.items[this.count++] = item;
        return item.getEnd();
    }
    
    @Override
    public int getStart() {
        return this.start;
    }

    public PdfObject getItem(int index) {
        return this.items[index];
    }

    @Override
    public int getEnd() {
        return this.end;
    }
    
    @Override
    public void draw(DocumentWriter writer) {
        if (isVisible()) {
            writer.writeArrayOpen();
            this.drawItems(writer);
            writer.writeArrayClose();
        }
    }
    
    public void drawItems(DocumentWriter writer) {
        for (int index = 0; index < this.count; index++) {
            this.items[index].draw(writer);
        }
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the backing array, whose length can exceed count; the unused slots are null.
     */
    public PdfObject[] getItemArray() {
        return this.items;
    }
    
    public PdfObject[] getitems() {
        return this.items;
    }

}
