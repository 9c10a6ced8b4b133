package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.PageWriter;
import com.dravomex.dynamicpdf.pageelements.PageElement;

/**
 * A tag of tagged PDF: the marked content a page element's operators are wrapped in.
 */
public abstract class Tag {
    /** Tells whether the tag is an element of the structure tree (not an artifact). */
    public boolean isStructureElement() {
        return false;
    }

    /** Tells whether content marked with the tag is part of the structure tree. */
    public boolean isTagged() {
        return this.isStructureElement();
    }

    /** Opens the tag's marked content before an element's operators. */
    public abstract void open(PageWriter writer, PageElement element);

    /** Opens the tag's marked content, the writer being in text mode. */
    public void beginTag(PageWriter writer, PageElement element) {
        this.open(writer, element);
    }

    /** Opens the tag's marked content, the writer being in graphics mode. */
    public void write(PageWriter writer, PageElement element) {
        writer.setGraphicsMode();
        this.open(writer, element);
    }

    /** Closes the marked content opened last. */
    public static void close(PageWriter writer) {
        writer.endMarkedContent();
    }

    /** Closes the marked content opened last. */
    public static void endTag(PageWriter writer) {
        writer.endMarkedContent();
    }

    /** Closes the marked content opened last, the writer back in graphics mode. */
    public static void endTaggedContent(PageWriter writer) {
        writer.setGraphicsMode();
        writer.endMarkedContent();
    }

    public static void writeEnd(PageWriter writer) {
        endTaggedContent(writer);
    }

    public static void writeTagEnd(PageWriter writer) {
        endTaggedContent(writer);
    }
}
