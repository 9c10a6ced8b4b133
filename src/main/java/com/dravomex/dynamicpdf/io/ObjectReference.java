package com.dravomex.dynamicpdf.io;

/**
 * A place in an object whose file offsets are filled in once the layout is known.
 */
public class ObjectReference {
    private final int objectNumber;
    private final int length;
    private int startOffset;
    private int endOffset;

    public ObjectReference(int objectNumber, int length) {
        this.objectNumber = objectNumber;
        this.length = length;
    }

    public int getObjectNumber() {
        return this.objectNumber;
    }

    public int getLength() {
        return this.length;
    }

    public void setStartOffset(int offset) {
        this.startOffset = offset;
    }

    public int getStartOffset() {
        return this.startOffset;
    }

    public void setEndOffset(int offset) {
        this.endOffset = offset;
    }

    public int getEndOffset() {
        return this.endOffset;
    }
}
