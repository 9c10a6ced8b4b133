package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A page element placed at a position with a height; its subclass draws it and gives its width.
 */
public abstract class RotatingPageElement extends TaggablePageElement {
    private float x;
    private float y;
    private float height;
    private float angle;
    private int requiredLicenseLevel;
    public static int flowMode = 0;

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

    /** Gets the angle, in degrees clockwise, the element is turned by around its position. */
    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getHeight() {
        return this.height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public abstract float getWidth();

    /** Sets the element's width; an element whose width follows from its content has none to set. */
    public void setWidth(float width) {
    }

    /** Sets the element's text; an element without text has none to set. */
    public void setText(char[] text) {
    }

    /** Gets the code of the element's type; 0 when it has none. */
    public byte getType() {
        return 0;
    }

    /** Called with the page number before the element is drawn on a page; does nothing unless overridden. */
    protected void onUpdate(long pageNumber) {
    }

    /** Sets the licence level drawing the element needs. */
    protected void setRequiredLicenseLevel(int level) {
        this.requiredLicenseLevel = level;
    }

    /** A hook subclasses may override; the library itself does not call it. */
    protected void onFlush(long value) {
    }

    /** A hook subclasses may override; the element keeps no id of its own. */
    protected void setUniqueId(long uniqueId) {
    }

    /** Called with the value of an event of the document; does nothing unless overridden. */
    protected void onEvent(long value) {
    }

    /** Draws the element's operators. */
    protected abstract void drawRotated(PageWriter writer);

    /** Draws the element and leaves the writer out of text mode for the next one. */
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
        writer.setGraphicsMode();
    }
}
