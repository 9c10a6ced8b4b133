package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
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
    private final PageAnnotationList annotations = new PageAnnotationList();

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

    /** Gets the annotations the content adds to the page. */
    public PageAnnotationList getAnnotations() {
        return this.annotations;
    }

    /** Saves the graphics state (q). */
    public void write_q_(boolean beforeContent) {
        this.writeOperator("q");
    }

    /** Restores the graphics state (Q). */
    public void write_Q(boolean afterContent) {
        this.writeOperator("Q");
    }

    /**
     * Draws the part of the unlicensed mark that goes beneath a page's content: the mark is drawn
     * whole over the content by {@link #drawWatermarkAppend()}, so beneath there is no part of it.
     */
    public void drawWatermarkPrepend() {
    }

    /** Ends the content: the stream is compressed and written when the page refers to it. */
    public void finish() {
        this.getDocument().requireLicense(this.requiredLicense);
    }
}
