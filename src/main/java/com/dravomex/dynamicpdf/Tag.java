package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageElement;

/**
 * Marks the content of a page element as belonging to a structure element.
 */
public abstract class Tag {
    /** Begins the marked content of an element. */
    public abstract void open(PageWriter writer, PageElement element);

    /** Ends marked content begun by open. */
    public static void close(PageWriter writer) {
        writer.writeOperator("EMC");
    }
}
