package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Grayscale;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageElement;
import com.dravomex.dynamicpdf.pageelements.TaggablePageElement;

/**
 * Base of the two-dimensional bar codes: a symbol of modules at a position, turned by an angle.
 */
public abstract class Dim2Barcode extends TaggablePageElement {
    private final float x;
    private final float y;
    private float xDimension = 1.0F;
    private float angle;
    private Color color = Grayscale.getBlack();

    protected Dim2Barcode(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    /** Gets the angle in degrees the symbol is turned by, clockwise. */
    public float getAngle() {
        return this.angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** Gets the width of a module. */
    public float getXDimension() {
        return this.xDimension;
    }

    public void setXDimension(float xDimension) {
        this.xDimension = xDimension;
    }

    public abstract float getXDimensionMilliMeters();

    public abstract void setXDimensionMilliMeters(float size);

    public abstract float getXDimensionMils();

    public abstract void setXDimensionMils(float size);

    public abstract float getSymbolWidth();

    public abstract float getSymbolHeight();

    /** Begins the symbol's tagged content as a figure. */
    void beginTag(PageWriter writer) {
        new StructureElement(TagType.getFigure(), true).write(writer, this);
    }
}
