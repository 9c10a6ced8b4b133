package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.text.OpenTypeFont;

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
    private Font font;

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
        this.font = font;
        this.resources.getFonts().add(font, this);
        this.getContentBuffer().allocateChunk(1);
        this.getContentBuffer().writeSpace();
        this.writeOperator("Tf", size);
    }

    /** Writes text with the show text operator: as glyph indexes in a font loaded from a file. */
    @Override
    public void write_Tj(char[] text, int start, int length) {
        if (!(this.font instanceof OpenTypeFont)) {
            super.write_Tj(text, start, length);
            return;
        }
        byte[] bytes = ((OpenTypeFont) this.font).encode(text, start, length);
        this.getContentBuffer().allocateChunk(2 * bytes.length + 6);
        this.getContentBuffer().writeLiteral(bytes);
        this.getContentBuffer().writeBytes(" Tj".getBytes());
        this.getContentBuffer().writeNewline();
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
}
