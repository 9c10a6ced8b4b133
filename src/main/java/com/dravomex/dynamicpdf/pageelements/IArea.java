package com.dravomex.dynamicpdf.pageelements;

/**
 * Marks page elements that take up an area of a page.
 */
public interface IArea {
}
