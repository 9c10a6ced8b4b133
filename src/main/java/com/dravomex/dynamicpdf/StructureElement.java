package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageElement;

/**
 * A structure element of a tagged document: the content of an element, marked with its type.
 */
public class StructureElement extends Tag {
    private final TagType tagType;
    private Object order;
    private String title;

    public StructureElement(TagType tagType, boolean includeDefaultAttributes) {
        this.tagType = tagType;
    }

    public void setOrder(Object order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /** Begins marked content with the element's type as its tag. */
    @Override
    public void open(PageWriter writer, PageElement element) {
        writer.write(("/" + this.tagType.getName() + " ").getBytes());
        writer.writeOperator("BMC");
    }
}
