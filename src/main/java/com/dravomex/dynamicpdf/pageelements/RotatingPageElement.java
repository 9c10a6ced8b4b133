package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * An element at a position with a height, which may be tagged and may need a licence level
 * above the free one.
 */
public abstract class RotatingPageElement extends PageElement {
    public static int flowMode = 0;
    private float x;
    private float y;
    private float height;
    private int requiredLicenseLevel;
    private Tag tag;
    private int tagOrder = -1;

    protected RotatingPageElement(float x, float y, float height) {
        this.x = x;
        this.y = y;
        this.height = height;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getHeight() {
        return this.height;
    }

    /** Sets the licence level drawing the element needs. */
    protected void setRequiredLicenseLevel(int level) {
        this.requiredLicenseLevel = level;
    }

    public Tag getTag() {
        return this.tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    /** Gets the element's place among its siblings in the structure, -1 when not set. */
    public int getTagOrder() {
        return this.tagOrder;
    }

    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }

    /** Gets the kind of element, as tagging reads it. */
    public byte getElementType() {
        return 0;
    }

    /** Draws the element's content. */
    protected abstract void drawRotated(PageWriter writer);

    /** A hook subclasses may override; the library itself does not call it. */
    protected void onFlush(long value) {
    }

    @Override
    public void draw(PageWriter writer) {
        writer.requireLicense(this.requiredLicenseLevel);
        this.drawRotated(writer);
        writer.setGraphicsMode();
    }
}
