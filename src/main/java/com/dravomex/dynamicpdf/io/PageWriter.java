package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.Font;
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
    private boolean textMode;
    private AreaDimensions dimensions;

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

    /** Gets the area elements are placed in: the page's, or the one set for a rotated element. */
    @Override
    public AreaDimensions getDimensions() {
        return this.dimensions != null ? this.dimensions : super.getDimensions();
    }

    public void setDimensions(AreaDimensions dimensions) {
        this.dimensions = dimensions;
    }

    /** Places elements in a box (PDF coordinates of the current transformation). */
    public void setDimensions(Dimensions box) {
        this.dimensions = new AreaDimensions(box);
    }

    /** Ends the text object if one is open, so that graphics operators may follow. */
    public void setGraphicsMode() {
        if (this.textMode) {
            this.writeOperator("ET");
            this.textMode = false;
        }
    }

    /** Begins a text object if none is open. */
    public void setTextMode() {
        if (!this.textMode) {
            this.writeOperator("BT");
            this.textMode = true;
        }
    }

    /** Sets the text state to its initial values: no spacing, scaling 100, no rise, filled glyphs. */
    public void setTextDefaults() {
        this.writeOperator("Tc", 0);
        this.writeOperator("Tw", 0);
        this.writeOperator("Tz", 100);
        this.writeOperator("Ts", 0);
        this.writeOperator("Tr", 0);
    }

    public void setFillColor(Color color) {
        color.drawFill(this);
    }

    /** Moves the text position to a point of the area (the baseline's start). */
    public void write_Tm(float x, float y) {
        AreaDimensions area = this.getDimensions();
        this.writeOperator("Tm", 1, 0, 0, 1, area.pdfX(x), area.pdfY(y));
    }

    /** Shows text; tagged text is written as a Span of marked content. */
    public void write_Tj_(char[] text, boolean tagged) {
        this.write_Tj_(text, 0, text.length, tagged);
    }

    public void write_Tj_(char[] text, int start, int length, boolean tagged) {
        if (tagged) {
            this.writeOperator("/Span BMC");
        }
        this.write_Tj(text, start, length);
        if (tagged) {
            this.writeOperator("EMC");
        }
    }

    /** Saves the graphics state, after ending an open text object when asked. */
    public void write_q_(boolean graphicsMode) {
        if (graphicsMode) {
            this.setGraphicsMode();
        }
        this.writeOperator("q");
    }

    /** Restores the graphics state, after ending an open text object when asked. */
    public void write_Q(boolean graphicsMode) {
        if (graphicsMode) {
            this.setGraphicsMode();
        }
        this.writeOperator("Q");
    }

    /** Moves the origin to a point (PDF coordinates). */
    public void write_cm(float x, float y) {
        this.writeOperator("cm", 1, 0, 0, 1, x, y);
    }

    /** Turns the coordinates clockwise by an angle in degrees. */
    public void write_cm(float angle) {
        double radians = Math.toRadians(angle);
        float cos = (float) Math.cos(radians);
        float sin = (float) Math.sin(radians);
        this.getContentBuffer().allocateChunk(60);
        this.getContentBuffer().writeBytes(String.format(java.util.Locale.ROOT, "%.5f %.5f %.5f %.5f 0 0 cm\n", cos, -sin, sin, cos).getBytes());
    }

    /**
     * Draws a 1-bit image mask (rows of bits, each row starting on a byte, 0 painted in the fill
     * colour) stretched over a box of the area whose lower left corner is at x, y.
     */
    public void writeInlineImage(float x, float y, float width, float height, int columns, int rows, byte[] data) {
        AreaDimensions area = this.getDimensions();
        this.writeOperator("q");
        this.writeOperator("cm", width, 0, 0, height, area.pdfX(x), area.pdfY(y));
        StringBuilder image = new StringBuilder("BI /W ").append(columns).append(" /H ").append(rows)
                .append(" /IM true /F /AHx ID\n");
        for (int i = 0; i < data.length; i++) {
            image.append(Character.forDigit((data[i] >> 4) & 15, 16)).append(Character.forDigit(data[i] & 15, 16));
            if (i % 40 == 39) {
                image.append('\n');
            }
        }
        image.append(">\nEI\n");
        this.write(image.toString().getBytes());
        this.writeOperator("Q");
    }
}
