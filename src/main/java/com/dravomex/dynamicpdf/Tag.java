package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageElement;

/**
 * A tag for tagged content: the content an element draws is written as marked content
 * under the tag's type. (The document's structure tree is not written.)
 */
public abstract class Tag {
    /** Begins the marked content of an element. */
    public abstract void write(PageWriter writer, PageElement element);

    /** Ends marked content. */
    public static void endTaggedContent(PageWriter writer) {
        writer.setGraphicsMode();
        writer.writeOperator("EMC");
    }

    public static void writeEnd(PageWriter writer) {
        endTaggedContent(writer);
    }

    public static void writeTagEnd(PageWriter writer) {
        endTaggedContent(writer);
    }

    public static void endTag(PageWriter writer) {
        endTaggedContent(writer);
    }
}
