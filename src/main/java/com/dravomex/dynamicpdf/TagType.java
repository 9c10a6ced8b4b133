package com.dravomex.dynamicpdf;

/**
 * The type of a structure element, written as its marked-content tag.
 */
public class TagType {
    private final String name;

    protected TagType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public static StandardTagType getFigure() {
        return new StandardTagType("Figure");
    }

    public static StandardTagType getParagraph() {
        return new StandardTagType("P");
    }

    /** Gets the type of a list item's label (its bullet or number). */
    public static StandardTagType getLabel() {
        return new StandardTagType("Lbl");
    }

    /** Gets the type of a list item. */
    public static StandardTagType getListItem() {
        return new StandardTagType("LI");
    }

    public static StandardTagType getTable() {
        return new StandardTagType("Table");
    }

    /** Gets the type of a table row. */
    public static StandardTagType getTableRow() {
        return new StandardTagType("TR");
    }

    /** Gets the type of a table header cell. */
    public static StandardTagType getTableHeader() {
        return new StandardTagType("TH");
    }

    /** Gets the type of a table data cell. */
    public static StandardTagType getTableData() {
        return new StandardTagType("TD");
    }

    public static StandardTagType getSpan() {
        return new StandardTagType("Span");
    }
}
