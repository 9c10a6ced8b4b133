package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.ContentBuffer;
import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.io.PageResources;
import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageElement;

import java.util.ArrayList;

/**
 * A page of a document and the elements drawn on it, in the order they were added.
 */
public class Page {
    private final PageDimensions dimensions;
    private final ArrayList<PageElement> elements = new ArrayList<PageElement>();
    protected Object source;
    private int objectNumber;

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

    public ArrayList<PageElement> getElements() {
        return this.elements;
    }

    public PageDimensions getDimensions() {
        return this.dimensions;
    }

    /** Gets the page this one is taken from, or null for a page drawn from elements. */
    public Object getSource() {
        return this.source;
    }

    public void setObjectNumber(int objectNumber) {
        this.objectNumber = objectNumber;
    }

    /** Draws the elements into a content stream and writes the page dictionary. */
    public void draw(DocumentWriter writer, int parent, int pageIndex, int pageNumber) {
        writer.setCurrentPageObjectNumber(this.objectNumber);
        PageResources resources = new PageResources();
        PageWriter pageWriter = new PageWriter(this, resources, writer, new ContentBuffer(), pageIndex, pageNumber);
        for (PageElement element : this.elements) {
            element.draw(pageWriter);
        }
        writer.getDocument().requireLicense(pageWriter.getRequiredLicense());
        if (writer.getDocument().hasWatermark()) {
            pageWriter.drawWatermarkAppend();
        }
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName("Page");
        writer.writeName("Parent");
        writer.writeReferenceShallow(parent);
        writer.writeName("MediaBox");
        writer.writeArrayOpen();
        writer.writeNumber(this.dimensions.getLeft());
        writer.writeNumber(this.dimensions.getTop() - this.dimensions.getHeight());
        writer.writeNumber(this.dimensions.getLeft() + this.dimensions.getWidth());
        writer.writeNumber(this.dimensions.getTop());
        writer.writeArrayClose();
        resources.draw(writer);
        writer.writeName("Contents");
        writer.writeReferenceUnique(pageWriter);
        writer.writeDictionaryClose();
        writer.writeEndObject();
    }
}
