package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;
import com.dravomex.dynamicpdf.merger.PdfPage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The logical structure of a tagged document: its elements and, for each page that has marked
 * content, the key of the page in the parent tree.
 */
public class StructureTree {
    private final ArrayList elements = new ArrayList();
    private final HashMap pages = new HashMap();

    public void add(StructureElement element) {
        if (!this.elements.contains(element)) {
            this.elements.add(element);
        }
    }

    /** Enters a page (by its object number) under a key of the parent tree. */
    public void addPage(int structParents, int pageObject) {
        this.pages.put(new Integer(structParents), new Integer(pageObject));
    }

    /** Gets the element of a page's marked content, or null. */
    public StructureElement getElement(PdfPage page, int structParent) {
        for (int i = 0; i < this.elements.size(); i++) {
            StructureElement element = (StructureElement) this.elements.get(i);
            if (element.getPageObject() == page.getObjectNumber() && element.getParentKey() == structParent) {
                return element;
            }
        }
        return null;
    }

    /** Writes the key an annotation has in the parent tree. */
    public void write(DocumentWriter writer, int key) {
        writer.writeName("StructParent");
        writer.writeNumber(key);
    }
}
