package com.dravomex.dynamicpdf.io;

/**
 * The entry of a page in the page table: its objects' level in the file order, and its
 * object count, length and shared objects.
 */
class TableEntry {
    private final EntrySource source;
    private int start;
    private int end;
    private int extent;

    TableEntry(EntrySource source) {
        this.source = source;
    }

    EntrySource getSource() {
        return this.source;
    }

    /** Gives the objects of the first page the highest priority: they are written first. */
    void setFirstLevel() {
        this.source.getChildren().finish();
    }

    /** Gives the objects used by this page alone the page's level; shared ones become shared. */
    void setLevel(int level) {
        this.source.getChildren().setGeneration(level);
    }

    void layoutFirst() {
        this.start = this.source.getChildren().countEntries();
    }

    void layoutNext() {
        this.start = this.source.getChildren().countEntries();
        this.extent = this.source.getChildren().getDeferredCount() - 1;
    }

    /** Sets the page length from the offset of what follows it. */
    void layoutBackward(int followingPosition) {
        this.end = followingPosition - this.source.getPosition();
    }

    int getStart() {
        return this.start;
    }

    int getEnd() {
        return this.end;
    }

    int getExtent() {
        return this.extent;
    }

    void writeShared(BitWriter writer, int width, SharedTable shared) {
        for (int i = 0; i < this.extent; i++) {
            writer.writeBits(shared.getCount() - 1, width);
        }
    }

    void writeDetails(BitWriter writer) {
        writer.writeBits(this.source.getSize(), writer.bitsFor(this.end));
    }
}
