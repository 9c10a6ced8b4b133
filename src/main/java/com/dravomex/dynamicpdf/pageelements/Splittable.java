package com.dravomex.dynamicpdf.pageelements;

/**
 * Marks page elements that can be split, their rest drawn in another place.
 */
public interface Splittable {
}
