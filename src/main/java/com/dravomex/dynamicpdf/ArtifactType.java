package com.dravomex.dynamicpdf;

/**
 * The kind of an artifact: content that is not part of the document's text, such as page numbers.
 */
public enum ArtifactType {
    PAGINATION("Pagination");

    private final String name;

    ArtifactType(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
