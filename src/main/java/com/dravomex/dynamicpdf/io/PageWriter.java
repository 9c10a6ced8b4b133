package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.Color;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.Font;
import com.dravomex.dynamicpdf.LineCap;
import com.dravomex.dynamicpdf.LineStyle;
import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.text.OpenTypeFont;
import com.dravomex.dynamicpdf.Section;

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
    private final int pageIndex;
    private boolean textMode;
    private boolean inArtifact;
    private int markedContentCount;
    private float fontSize;
    private AreaDimensions dimensions;
    private final PageAnnotationList annotations = new PageAnnotationList();

    public PageWriter(Page page, PageResources resources, DocumentWriter writer, ContentBuffer buffer, int pageIndex, int pageNumber) {
        super(writer, buffer, new AreaDimensions(page.getDimensions()), resources.getXObjects());
        this.page = page;
        this.resources = resources;
        this.pageNumber = pageNumber;
        this.pageIndex = pageIndex;
    }

    public Page getPage() {
        return this.page;
    }

    public int getPageNumber() {
        return this.pageNumber;
    }

    /** Gets the place of the page in the document, from 1. */
    public int getPageIndex() {
        return this.pageIndex;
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
        this.fontSize = size;
    }

    /** Gets the page's number within its section (the page number when the document has no section). */
    public int getSectionPageNumber() {
        Section section = this.getDocumentWriter().getCurrentSection();
        return section == null ? this.pageNumber : this.pageIndex - section.getFirstPageIndex();
    }

    /** Begins a text object (BT) unless one is open. */
    public void setTextMode() {
        if (!this.textMode) {
            this.writeOperator("BT");
            this.textMode = true;
        }
    }

    /** Ends the open text object (ET), if any. */
    public void setGraphicsMode() {
        if (this.textMode) {
            this.writeOperator("ET");
            this.textMode = false;
        }
    }

    public void setStrokeColor(Color color) {
        color.drawStroke(this);
    }

    public void setTextRise(float rise) {
        this.writeOperator("Ts", rise);
    }

    public void setCharacterSpacing(float spacing) {
        this.writeOperator("Tc", spacing);
    }

    public void setLineWidth(float width) {
        this.writeOperator("w", width);
    }

    public void setLineCap(LineCap cap) {
        this.writeOperator("J", cap.getValue());
    }

    /** Writes the dash pattern of a line style. */
    public void setLineStyle(LineStyle style) {
        StringBuilder dashes = new StringBuilder("[");
        for (float dash : style.getDashes()) {
            dashes.append(' ').append(dash);
        }
        this.write(dashes.append("] ").append(style.getPhase()).append(" d\n").toString().getBytes());
    }

    public void write_S() {
        this.writeOperator("S");
    }

    /** Sets the text matrix to start at a point given from the area's top left corner. */
    public void write_Tm(float x, float y) {
        this.writeOperator("Tm", 1, 0, 0, 1, this.getDimensions().pdfX(x), this.getDimensions().pdfY(y));
    }

    /** Shows text; right-to-left text is written in reverse order. */
    public void write_Tj_(char[] text, int start, int length, boolean rightToLeft) {
        if (rightToLeft) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = text[start + length - 1 - i];
            }
            this.write_Tj(reversed, 0, length);
        } else {
            this.write_Tj(text, start, length);
        }
    }

    /** Shows text, each space widened by a word spacing (TJ with an adjustment after each space). */
    public void write_TJ(char[] text, int start, int length, float wordSpacing, boolean rightToLeft) {
        char[] chars = text;
        if (rightToLeft) {
            chars = new char[length];
            for (int i = 0; i < length; i++) {
                chars[i] = text[start + length - 1 - i];
            }
            start = 0;
        }
        int adjustment = Math.round(-wordSpacing * 1000 / this.fontSize);
        this.getContentBuffer().allocateChunk(4 * length + 14 * length + 8);
        this.getContentBuffer().writeBytes("[".getBytes());
        int run = start;
        for (int i = start; i < start + length; i++) {
            if (chars[i] == ' ' || i == start + length - 1) {
                byte[] bytes;
                if (this.font instanceof OpenTypeFont) {
                    bytes = ((OpenTypeFont) this.font).encode(chars, run, i + 1 - run);
                } else {
                    bytes = new byte[i + 1 - run];
                    for (int c = run; c <= i; c++) {
                        bytes[c - run] = Font.encode(chars[c]);
                    }
                }
                this.getContentBuffer().writeLiteral(bytes);
                if (chars[i] == ' ') {
                    this.getContentBuffer().writeInt(adjustment);
                }
                run = i + 1;
            }
        }
        this.getContentBuffer().writeBytes("] TJ".getBytes());
        this.getContentBuffer().writeNewline();
    }

    /** Shows text inside the marked content of its tag. */
    public void write_Tj_tagged(char[] text, int start, int length, boolean rightToLeft) {
        this.write_Tj_(text, start, length, rightToLeft);
    }

    /** Shows justified text inside the marked content of its tag. */
    public void write_TJ_tagged(char[] text, int start, int length, float wordSpacing, boolean rightToLeft) {
        this.write_TJ(text, start, length, wordSpacing, rightToLeft);
    }

    /**
     * Gets the next marked-content id of the page, past those its key in the parent tree holds
     * (the content of an imported page, or of the page's other writer).
     */
    public int nextMarkedContentId() {
        StructureTree tree = this.getDocument().getStructureTree();
        if (tree != null && this.page.getStructParents() >= 0) {
            this.markedContentCount = Math.max(this.markedContentCount, tree.getMarkedContentCount(this.page.getStructParents()));
        }
        return this.markedContentCount++;
    }

    /** Ends the marked content opened last (EMC). */
    public void endMarkedContent() {
        this.writeOperator("EMC");
    }

    /** Called before an artifact is opened and after its content: the second call ends it. */
    public void markArtifactBoundary() {
        if (this.inArtifact) {
            this.endMarkedContent();
        }
        this.inArtifact = !this.inArtifact;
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

    /** Sets the text state to its initial values: no spacing, scaling 100, no rise, filled glyphs. */
    public void setTextDefaults() {
        this.writeOperator("Tc", 0);
        this.writeOperator("Tw", 0);
        this.writeOperator("Tz", 100);
        this.writeOperator("Ts", 0);
        this.writeOperator("Tr", 0);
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

    /** Gets the annotations the content adds to the page. */
    public PageAnnotationList getAnnotations() {
        return this.annotations;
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

    /** Adds a Bezier curve to the path. */
    public void write_c_(float x1, float y1, float x2, float y2, float x3, float y3) {
        AreaDimensions area = this.getDimensions();
        this.writeOperator("c", area.pdfX(x1), area.pdfY(y1), area.pdfX(x2), area.pdfY(y2), area.pdfX(x3), area.pdfY(y3));
    }

    public void write_h() {
        this.writeOperator("h");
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
