/*
 * Rectangle.draw writes nothing unless there is a fill colour or a visible border. Otherwise it
 * saves the graphics state, sets the fill and stroke colours and the line width, writes the
 * rectangle, paints it and restores the state. In a tagged document, a rectangle without its own
 * tag gets an Artifact, which opens marked content before the drawing; that content is closed
 * afterwards. The getters report the fixed position, size and colours.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A rectangle, filled when it has a fill colour and outlined when its border width is above 0.
 */
public class Rectangle extends TaggablePageElement {
    private final float x;
    private final float y;
    private final float width;
    private final float height;
    private final Color borderColor;
    private final Color fillColor;
    private final float borderWidth;

    public Rectangle(float x, float y, float width, float height, Color borderColor, Color fillColor, float borderWidth) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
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

    /** Gets the angle the rectangle is turned by: rectangles are drawn upright. */
    public float getAngle() {
        return 0;
    }

    public Color getBorderColor() {
        return this.borderColor;
    }

    public Color getFillColor() {
        return this.fillColor;
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    /** Gets the style of the border: rectangles draw it solid. */
    public LineStyle getBorderStyle() {
        return LineStyle.getSolid();
    }

    @Override
    public byte getElementType() {
        return 49;
    }

    @Override
    public void draw(PageWriter writer) {
        boolean fill = this.fillColor != null;
        // A border needs both a colour and a positive width, so a null border colour with width 2
        // draws no border.
        boolean stroke = this.borderColor != null && this.borderWidth > 0;
        if (!fill && !stroke) {
            return;
        }
        // In a tagged document the element's content is marked with its tag.
        boolean tagged = writer.getDocument().getTag() != null;
        if (tagged) {
            if (this.getTag() == null) {
                // An untagged rectangle is marked as an artifact, not as a structure element.
                this.setTag(new Artifact());
            }
            this.getTag().write(writer, this);
        }
        // q and Q keep the colours and line width set here from reaching later elements.
        writer.writeOperator("q");
        if (fill) {
            this.fillColor.drawFill(writer);
        }
        if (stroke) {
            this.borderColor.drawStroke(writer);
            writer.writeOperator("w", this.borderWidth);
        }
        writer.write_re(this.x, this.y, this.width, this.height);
        // B fills and strokes, f only fills, S only strokes. For example, a fill colour with
        // border width 0 paints with f.
        writer.writeOperator(fill && stroke ? "B" : fill ? "f" : "S");
        writer.writeOperator("Q");
        if (tagged) {
            // Closes the marked content opened by the tag's write, so the whole q..Q block lies
            // inside it.
            Tag.endTaggedContent(writer);
        }
    }
}
