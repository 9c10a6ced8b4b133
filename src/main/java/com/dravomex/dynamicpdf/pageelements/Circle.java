/*
 * Describes an ellipse by its centre and two radii, all fixed when it is made, and writes it into
 * a page's content. Its draw method chooses fill, outline or both from the colours, width and
 * style, wraps the path in a saved graphics state and, in a tagged document, marks it as a figure.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A circle or ellipse around a centre, filled when it has a fill colour and outlined when its
 * border width is above 0.
 */
public class Circle extends TaggablePageElement {
    // The distance of the Bezier control points that draw a quarter of an ellipse.
    private static final float KAPPA = 0.5522848f;
    private final float x;
    private final float y;
    private final float radiusX;
    private final float radiusY;
    private final Color borderColor;
    private final Color fillColor;
    private final float borderWidth;
    private final LineStyle borderStyle;

    public Circle(float x, float y, float radiusX, float radiusY, Color borderColor, Color fillColor, float borderWidth, LineStyle borderStyle) {
        this.x = x;
        this.y = y;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.borderColor = borderColor;
        this.fillColor = fillColor;
        this.borderWidth = borderWidth;
        this.borderStyle = borderStyle;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getRadiusX() {
        return this.radiusX;
    }

    public float getRadiusY() {
        return this.radiusY;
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

    public LineStyle getBorderStyle() {
        return this.borderStyle;
    }

    @Override
    public byte getElementType() {
        return 56;
    }

    @Override
    public void draw(PageWriter writer) {
        boolean fill = this.fillColor != null;
        // An outline needs a colour, a width above 0 and a style other than none; a null colour or
        // a width of 0 leaves it out.
        boolean stroke = this.borderColor != null && this.borderWidth > 0 && this.borderStyle != LineStyle.getNone();
        // With neither fill nor outline nothing is written, not even a tag.
        if (!fill && !stroke) {
            return;
        }
        boolean tagged = writer.getDocument().getTag() != null;
        if (tagged) {
            if (this.getTag() == null) {
                this.setTag(new StructureElement(TagType.getFigure(), true));
            }
            this.getTag().write(writer, this);
        }
        // Saving the state here and restoring it below keeps this circle's colours, width and line
        // style from reaching later elements.
        writer.writeOperator("q");
        if (fill) {
            this.fillColor.drawFill(writer);
        }
        if (stroke) {
            this.borderColor.drawStroke(writer);
            writer.writeOperator("w", this.borderWidth);
            writer.setLineStyle(this.borderStyle);
        }
        // These are the control-point offsets for each quarter arc; with radiusX 100 and radiusY
        // 50, kx is about 55.23 and ky about 27.61.
        float kx = this.radiusX * KAPPA;
        float ky = this.radiusY * KAPPA;
        float cx = this.x;
        float cy = this.y;
        // The path starts at the rightmost point and runs through four quarter arcs: to the top
        // point, then the leftmost, then the bottom, and back to the start.
        writer.write_m_(cx + this.radiusX, cy);
        writer.write_c_(cx + this.radiusX, cy + ky, cx + kx, cy + this.radiusY, cx, cy + this.radiusY);
        writer.write_c_(cx - kx, cy + this.radiusY, cx - this.radiusX, cy + ky, cx - this.radiusX, cy);
        writer.write_c_(cx - this.radiusX, cy - ky, cx - kx, cy - this.radiusY, cx, cy - this.radiusY);
        writer.write_c_(cx + kx, cy - this.radiusY, cx + this.radiusX, cy - ky, cx + this.radiusX, cy);
        // The PDF operators are b to close, fill and stroke, f to fill, and s to close and stroke.
        writer.writeOperator(fill && stroke ? "b" : fill ? "f" : "s");
        writer.writeOperator("Q");
        // This ends the marked content opened by the tag write, after the state is restored.
        if (tagged) {
            Tag.endTaggedContent(writer);
        }
    }
}
