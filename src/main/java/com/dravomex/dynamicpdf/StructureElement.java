package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageElement;

/**
 * A tag of a structure type (such as Figure), in the order it is given among its siblings.
 */
public class StructureElement extends Tag {
    private final TagType tagType;
    private final boolean includeDefaultAttributes;
    private int order = -1;

    public StructureElement(TagType tagType, boolean includeDefaultAttributes) {
        this.tagType = tagType;
        this.includeDefaultAttributes = includeDefaultAttributes;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public void write(PageWriter writer, PageElement element) {
        writer.setGraphicsMode();
        writer.write(("/" + this.tagType.getName() + " BMC\n").getBytes());
    }
}
