package com.dravomex.dynamicpdf;

/**
 * A standard structure type, written as the tag of marked content.
 */
public class TagType {
    private final String name;

    private TagType(String name) {
        this.name = name;
    }

    public static TagType getFigure() {
        return new TagType("Figure");
    }

    public static TagType getParagraph() {
        return new TagType("P");
    }

    public static TagType getSpan() {
        return new TagType("Span");
    }

    public String getName() {
        return this.name;
    }
}
