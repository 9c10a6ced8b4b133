package com.dravomex.dynamicpdf;

/**
 * Asks for the document to be tagged: its content marked with structure elements.
 */
public class TagOptions {
    private final boolean includeLayoutAttributes;

    /** Tags the document, its structure elements given their layout attributes. */
    public TagOptions() {
        this(true);
    }

    public TagOptions(boolean includeLayoutAttributes) {
        this.includeLayoutAttributes = includeLayoutAttributes;
    }

    /** Tells whether structure elements get layout attributes (box, size, alignment) worked out from what they mark. */
    public boolean getIncludeLayoutAttributes() {
        return this.includeLayoutAttributes;
    }
}
