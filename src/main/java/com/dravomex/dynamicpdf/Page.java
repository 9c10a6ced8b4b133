package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;
import com.dravomex.dynamicpdf.pageelements.PageElement;

import java.util.ArrayList;

/**
 * A page of a document and the elements drawn on it, in the order they were added.
 */
public class Page {
    public static final byte[] text_Annots = "Annots".getBytes();
    public static final byte[] text_Contents = "Contents".getBytes();
    public static final byte[] text_Tabs = "Tabs".getBytes();
    public static final byte[] text_StructParents = "StructParents".getBytes();
    private final PageDimensions dimensions;
    private final ArrayList<PageElement> elements = new ArrayList<PageElement>();
    private int objectNumber;
    private int rotate;
    private int structParents = -1;

    /** Creates an A4 portrait page with margins of 50 points. */
    public Page() {
        this(PageSize.A4, PageOrientation.PORTRAIT, 50f);
    }

    public Page(PageSize size, PageOrientation orientation, float margins) {
        this.dimensions = new PageDimensions(size, orientation, margins);
    }

    /** Creates a page of the size given, in points. */
    public Page(float width, float height, float margins) {
        this.dimensions = new PageDimensions(width, height, margins);
    }

    /** Creates a page of given dimensions (a page taken from another document). */
    protected Page(PageDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public ArrayList<PageElement> getElements() {
        return this.elements;
    }

    public PageDimensions getDimensions() {
        return this.dimensions;
    }

    /** Gets the page this one is taken from, or null for a page drawn from elements. */
    public Object getSource() {
        return this.getPdfPage();
    }

    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    /** Draws the elements into a content stream and writes the page dictionary. */
    public void draw(DocumentWriter writer, int parent, int pageIndex, int pageNumber) {
        if (this.getPdfPage() != null) {
            this.drawTaken(writer, parent, pageIndex, pageNumber);
            return;
        }
        writer.setCurrentPageObjectNumber(this.objectNumber);
        this.structParents = -1;
        PageResources resources = new PageResources();
        PageWriter pageWriter = new PageWriter(this, resources, writer, new ContentBuffer(), pageIndex, pageNumber);
        for (PageElement element : this.elements) {
            element.draw(pageWriter);
        }
        writer.getDocument().requireLicense(pageWriter.getRequiredLicense());
        if (writer.getDocument().hasWatermark()) {
            pageWriter.drawWatermarkAppend();
        }
        this.drawHead(writer, parent);
        if (this.rotate != 0) {
            writer.writeName("Rotate");
            writer.writeNumber(this.rotate);
        }
        resources.draw(writer);
        if (pageWriter.getAnnotations().count() > 0) {
            writer.writeName(text_Annots);
            writer.writeArrayOpen();
            pageWriter.getAnnotations().draw(writer);
            writer.writeArrayClose();
        }
        if (this.isTagged()) {
            writer.writeName(text_Tabs);
            writer.writeName("S");
            writer.writeName(text_StructParents);
            writer.writeNumber(this.structParents);
        }
        writer.writeName("Contents");
        writer.writeReferenceUnique(pageWriter);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    // A page taken from another document: the subclass writes its contents and resources.
    private void drawTaken(DocumentWriter writer, int parent, int pageIndex, int pageNumber) {
        writer.setCurrentPageObjectNumber(this.objectNumber);
        // The widgets of the source page refer to the page by this object number.
        this.getPdfPage().setIndex(this.objectNumber);
        this.drawHead(writer, parent);
        if (this.dimensions instanceof ExtendedPageDimensions) {
            ExtendedPageDimensions boxes = (ExtendedPageDimensions) this.dimensions;
            writeBox(writer, "CropBox", boxes.getCropBox());
            writeBox(writer, "TrimBox", boxes.getTrimBox());
            writeBox(writer, "BleedBox", boxes.getBleedBox());
            writeBox(writer, "ArtBox", boxes.getArtBox());
        }
        if (this.rotate != 0) {
            writer.writeName("Rotate");
            writer.writeNumber(this.rotate);
        }
        this.draw(writer, pageIndex, pageNumber);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }

    // Opens the page dictionary: its type, parent and media box.
    private void drawHead(DocumentWriter writer, int parent) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName("Page");
        writer.writeName("Parent");
        writer.writeReferenceShallow(parent);
        writeBox(writer, "MediaBox", this.dimensions);
    }

    private static void writeBox(DocumentWriter writer, String name, Dimensions box) {
        writer.writeName(name);
        writer.writeArrayOpen();
        writer.writeNumber(box.getLeft());
        writer.writeNumber(box.getTop() - box.getHeight());
        writer.writeNumber(box.getLeft() + box.getWidth());
        writer.writeNumber(box.getTop());
        writer.writeArrayClose();
    }

    /** Writes the entries of a page taken from another document (its subclass writes them). */
    public void draw(DocumentWriter writer, int pageIndex, int pageNumber) {
        throw new GeneratorException("A page taken from another document is drawn by its own class.");
    }

    /** Gets the page of another document this page is taken from, or null. */
    public PdfPage getPdfPage() {
        return null;
    }

    /** Sets the rotation of the page in degrees (a multiple of 90). */
    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getStructParents() {
        return this.structParents;
    }

    public void setStructParents(int structParents) {
        this.structParents = structParents;
    }

    /** Tells whether the page has marked content in the logical structure. */
    public boolean isTagged() {
        return this.structParents >= 0;
    }

    /** Tells whether the page has elements to draw. */
    protected boolean hasPageElements(DocumentWriter writer, int pageIndex) {
        return !this.elements.isEmpty();
    }

    /** Draws what goes beneath the content taken from another document: a page has nothing there. */
    protected void drawPrepend(PageWriter writer) {
    }

    /** Draws the elements over the content taken from another document. */
    protected void drawAppend(PageWriter writer) {
        for (PageElement element : this.elements) {
            element.draw(writer);
        }
    }

    /** Adds the document's invisible signature fields to the annotations of the page. */
    protected void addInvisibleSignature(PageWriter writer) {
        for (int i = 0; i < writer.getDocument().getSignatureFields().size(); i++) {
            writer.getAnnotations().add((Resource) writer.getDocument().getSignatureFields().get(i));
        }
    }
}
