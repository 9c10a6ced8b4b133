package com.dravomex.dynamicpdf;

/**
 * A standard structure type of tagged PDF.
 */
public class TagType {
    private static final TagType FIGURE = new TagType("Figure");
    private final String name;

    private TagType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public static TagType getFigure() {
        return FIGURE;
    }
}
