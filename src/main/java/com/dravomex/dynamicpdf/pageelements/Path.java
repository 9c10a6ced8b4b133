package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.io.PageWriter;

import java.util.ArrayList;

/**
 * Straight segments from a starting point through the points added, closed and filled when it
 * has a fill colour, stroked when its line width is above 0.
 */
public class Path extends TaggablePageElement {
    private final float x;
    private final float y;
    private final Color lineColor;
    private final Color fillColor;
    private final float lineWidth;
    private final ArrayList<float[]> points = new ArrayList<float[]>();

    public Path(float x, float y, Color lineColor, Color fillColor, float lineWidth) {
        this.x = x;
        this.y = y;
        this.lineColor = lineColor;
        this.fillColor = fillColor;
        this.lineWidth = lineWidth;
    }

    /** Adds a point the path goes to next. */
    public void add(float x, float y) {
        this.points.add(new float[] {x, y});
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public Color getFillColor() {
        return this.fillColor;
    }

    /**
     * Gets the box of the path's points in PDF coordinates (left, bottom, right, top), its start
     * being at x, y inside the page margins and the points offset like it.
     */
    public float[] getBounds(PageWriter writer, float x, float y) {
        AreaDimensions page = new AreaDimensions(writer.getPage().getDimensions());
        float left = page.pdfX(x);
        float top = page.pdfY(y);
        float[] box = {left, top, left, top};
        for (int i = 0; i < this.points.size(); i++) {
            float px = left + this.points.get(i)[0] - this.x;
            float py = top - (this.points.get(i)[1] - this.y);
            box[0] = Math.min(box[0], px);
            box[1] = Math.min(box[1], py);
            box[2] = Math.max(box[2], px);
            box[3] = Math.max(box[3], py);
        }
        return box;
    }

    @Override
    public byte getElementType() {
        return 50;
    }

    @Override
    public void draw(PageWriter writer) {
        boolean fill = this.fillColor != null;
        boolean stroke = this.lineColor != null && this.lineWidth > 0;
        if (this.points.isEmpty() || (!fill && !stroke)) {
            return;
        }
        boolean tagged = writer.getDocument().getTag() != null;
        if (tagged) {
            if (this.getTag() == null) {
                this.setTag(new StructureElement(TagType.getFigure(), true));
            }
            this.getTag().write(writer, this);
        }
        writer.writeOperator("q");
        if (fill) {
            this.fillColor.drawFill(writer);
        }
        if (stroke) {
            this.lineColor.drawStroke(writer);
            writer.writeOperator("w", this.lineWidth);
        }
        writer.write_m_(this.x, this.y);
        for (int i = 0; i < this.points.size(); i++) {
            writer.write_l_(this.points.get(i)[0], this.points.get(i)[1]);
        }
        writer.writeOperator(fill && stroke ? "b" : fill ? "f" : "S");
        writer.writeOperator("Q");
        if (tagged) {
            Tag.endTaggedContent(writer);
        }
    }
}
