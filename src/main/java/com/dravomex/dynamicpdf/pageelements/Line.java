/*
 * Strokes one straight segment between two points with a given width, colour and dash style; the
 * getters only expose the constructor values, and draw does all the work. In a tagged document the
 * stroke is wrapped as an artifact instead of a structure element, and the graphics state is saved
 * and restored around it.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A straight line from one point to another, of a width, colour and style.
 */
public class Line extends TaggablePageElement {
    private final float x1;
    private final float y1;
    private final float x2;
    private final float y2;
    private final float width;
    private final Color color;
    private final LineStyle style;

    public Line(float x1, float y1, float x2, float y2, float width, Color color, LineStyle style) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.width = width;
        this.color = color;
        this.style = style;
    }

    public float getX1() {
        return this.x1;
    }

    public float getY1() {
        return this.y1;
    }

    public float getX2() {
        return this.x2;
    }

    public float getY2() {
        return this.y2;
    }

    public Color getColor() {
        return this.color;
    }

    public LineStyle getStyle() {
        return this.style;
    }

    @Override
    public byte getElementType() {
        return 54;
    }

    @Override
    public void draw(PageWriter writer) {
        // A line style of none draws nothing at all, not even the artifact's tagged content.
        if (this.style == LineStyle.getNone()) {
            return;
        }
        boolean tagged = writer.getDocument().getTag() != null;
        if (tagged) {
            if (this.getTag() == null) {
                // A line is decoration, so it is marked as an artifact, outside the document's
                // logical structure.
                this.setTag(new Artifact());
            }
            this.getTag().write(writer, this);
        }
        // Saving the graphics state keeps this stroke's colour, width and dash style from carrying
        // over to elements drawn after it; the Q below restores it.
        writer.writeOperator("q");
        this.color.drawStroke(writer);
        writer.writeOperator("w", this.width);
        writer.setLineStyle(this.style);
        writer.write_m_(this.x1, this.y1);
        writer.write_l_(this.x2, this.y2);
        writer.write_S();
        writer.writeOperator("Q");
        if (tagged) {
            Tag.endTaggedContent(writer);
        }
    }
}
