package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A page element with a position, a height and an angle it is turned by around its top left
 * corner; drawing it records the licence level it needs.
 */
public abstract class RotatingPageElement extends PageElement {
    private float x;
    private float y;
    private float height;
    private float angle;
    private int requiredLicenseLevel;
    private Tag tag;
    private Object tagOrder;

    protected RotatingPageElement(float x, float y, float height) {
        this.x = x;
        this.y = y;
        this.height = height;
    }

    public float getX() {
        return this.x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return this.y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public Tag getTag() {
        return this.tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public Object getTagOrder() {
        return this.tagOrder;
    }

    public void setTagOrder(Object tagOrder) {
        this.tagOrder = tagOrder;
    }

    /** Sets the licence level drawing the element needs. */
    protected void setRequiredLicenseLevel(int level) {
        this.requiredLicenseLevel = level;
    }

    /** Gets a number telling the kind of element. */
    public abstract byte getType();

    /** Called before the element is drawn on a page. */
    protected abstract void onUpdate(long pageNumber);

    /** Draws the element as if it were not turned. */
    protected abstract void drawRotated(PageWriter writer);

    @Override
    public void draw(PageWriter writer) {
        writer.requireLicense(this.requiredLicenseLevel);
        this.onUpdate(writer.getPageNumber());
        if (this.angle != 0) {
            writer.setDimensionsSimpleRotate(this.x, this.y, this.angle);
            this.drawRotated(writer);
            writer.resetDimensions();
        } else {
            this.drawRotated(writer);
        }
    }
}
