package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.StructureTree;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A widget annotation of a source page written as an object of the new document.
 */
public class WidgetResource extends Resource {

    private final WidgetAnnotation annotation;
    private final int pageNumber;
    private boolean tagged;
    private StructureElement structureElement;
    private int parentTreeKey = -1;

    WidgetResource(WidgetAnnotation annotation, int pageNumber) {
        this.annotation = annotation;
        this.pageNumber = pageNumber;
    }

    void setTagged(boolean tagged) {
        this.tagged = tagged;
    }

    WidgetAnnotation getAnnotation() {
        return this.annotation;
    }

    /** Under flattening, the widget leaves its page's annotations unless it is kept. */
    @Override
    public boolean isFlattened() {
        return this.annotation.isFlattened();
    }

    void setStructureElement(StructureElement element) {
        this.structureElement = element;
    }

    /** Gets the structure tree the annotation is entered in, or null when it is not tagged. */
    StructureTree getParentTree() {
        return this.tagged && this.structureElement != null ? this.structureElement.getTree() : null;
    }

    /** Gets the key of the annotation in the parent tree, or -1. */
    int getParentTreeKey() {
        return this.tagged && this.structureElement != null ? this.parentTreeKey : -1;
    }

    public void setParentTreeKey(int key) {
        this.parentTreeKey = key;
    }

    /** Gets the object number of the page the annotation is on in the new document. */
    public int getPageObject() {
        return this.annotation.getPage().getPageIndex();
    }

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        this.annotation.draw(writer);
        writer.writeEndObject();
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.DEFAULT;
    }
}
