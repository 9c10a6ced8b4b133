package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Page;

/**
 * Writes the content of a page, adding the fonts and images it uses to the page's resources
 * and recording the licence level the content needs.
 */
public class PageWriter extends OperatorWriter {
    private static final char[] UNLICENSED_MARK = "Unlicensed copy of the PDF library: this page carries its mark".toCharArray();
    private final Page page;
    private final PageResources resources;
    private final int pageNumber;
    private int requiredLicense;

    public PageWriter(Page page, PageResources resources, DocumentWriter writer, ContentBuffer buffer, int pageIndex, int pageNumber) {
        super(writer, buffer, new AreaDimensions(page.getDimensions()), resources.getXObjects());
        this.page = page;
        this.resources = resources;
        this.pageNumber = pageNumber;
    }

    public Page getPage() {
        return this.page;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    public PageResources getResources() {
        return this.resources;
    }

    /** Records that the content needs a licence level. */
    public void requireLicense(int level) {
        this.requiredLicense = Math.max(this.requiredLicense, level);
    }

    public int getRequiredLicense() {
        return this.requiredLicense;
    }

    /** Writes the font operator with the font's resource name. */
    public void setFont(Font font, float size) {
        this.resources.getFonts().add(font, this);
        this.getContentBuffer().allocateChunk(1);
        this.getContentBuffer().writeSpace();
        this.writeOperator("Tf", size);
    }

    /** Draws the library's unlicensed mark along the bottom of the page. */
    public void drawWatermarkAppend() {
        AreaDimensions area = this.getDimensions();
        this.writeOperator("q");
        this.writeOperator("BT");
        this.setFont(Font.getHelveticaBold(), 9);
        this.writeColor(new float[] {0.8f, 0f, 0f}, "rg");
        this.writeOperator("Tm", 1, 0, 0, 1, area.getEdge().getLeft() + 12, area.getEdge().getTop() - area.getEdge().getHeight() + 12);
        this.write_Tj(UNLICENSED_MARK, 0, UNLICENSED_MARK.length);
        this.writeOperator("ET");
        this.writeOperator("Q");
    }

    // Paths and graphics state, in element coordinates (from the top left inside the margins).
    private boolean textMode;

    /** Ends a text object begun with setTextMode, so that paths can be drawn. */
    public void setGraphicsMode() {
        if (this.textMode) {
            this.writeOperator("ET");
            this.textMode = false;
        }
    }

    /** Begins a text object unless one is open. */
    public void setTextMode() {
        if (!this.textMode) {
            this.writeOperator("BT");
            this.textMode = true;
        }
    }

    public void setFillColor(Color color) {
        color.drawFill(this);
    }

    public void setStrokeColor(Color color) {
        color.drawStroke(this);
    }

    public void setLineWidth(float width) {
        this.writeOperator("w", width);
    }

    /** Writes the dash pattern of a line style, its lengths scaled by nothing (in points). */
    public void setLineStyle(LineStyle style) {
        float[] pattern = style.getPattern();
        this.getContentBuffer().allocateChunk(14 * pattern.length + 8);
        this.write("[".getBytes());
        for (int i = 0; i < pattern.length; i++) {
            this.getContentBuffer().writeFloat2(pattern[i]);
            if (i < pattern.length - 1) {
                this.getContentBuffer().writeSpace();
            }
        }
        this.write("] ".getBytes());
        this.writeOperator("d", 0);
    }

    public void setLineCap(LineCap cap) {
        this.writeOperator("J", cap.getValue());
    }

    /** Adds a rectangle given by its top left corner to the path. */
    public void write_re(float x, float y, float width, float height) {
        AreaDimensions area = this.getDimensions();
        this.writeOperator("re", area.pdfX(x), area.pdfY(y + height), width, height);
    }

    public void write_m_(float x, float y) {
        this.writeOperator("m", this.getDimensions().pdfX(x), this.getDimensions().pdfY(y));
    }

    public void write_l_(float x, float y) {
        this.writeOperator("l", this.getDimensions().pdfX(x), this.getDimensions().pdfY(y));
    }

    /** Adds a Bezier curve to the path. */
    public void write_c_(float x1, float y1, float x2, float y2, float x3, float y3) {
        AreaDimensions area = this.getDimensions();
        this.writeOperator("c", area.pdfX(x1), area.pdfY(y1), area.pdfX(x2), area.pdfY(y2), area.pdfX(x3), area.pdfY(y3));
    }

    public void write_h() {
        this.writeOperator("h");
    }

    public void write_f() {
        this.writeOperator("f");
    }

    public void write_S() {
        this.writeOperator("S");
    }

    public void write_B() {
        this.writeOperator("B");
    }

    /** Turns what follows clockwise by an angle in degrees around a point, until resetDimensions. */
    public void setDimensionsSimpleRotate(float x, float y, float angle) {
        double radians = Math.toRadians(angle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        this.setDimensionsSimpleRotate(x, y, cos, -sin, sin, cos);
    }

    /** Transforms what follows by a matrix (in PDF space) around a point, until resetDimensions. */
    public void setDimensionsSimpleRotate(float x, float y, float a, float b, float c, float d) {
        this.setGraphicsMode();
        float px = this.getDimensions().pdfX(x);
        float py = this.getDimensions().pdfY(y);
        this.writeOperator("q");
        this.writeOperator("cm", a, b, c, d, px - a * px - c * py, py - b * px - d * py);
    }

    /** Ends the transformation set by setDimensionsSimpleRotate. */
    public void resetDimensions() {
        this.setGraphicsMode();
        this.writeOperator("Q");
    }
}
