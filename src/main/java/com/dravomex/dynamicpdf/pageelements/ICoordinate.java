package com.dravomex.dynamicpdf.pageelements;

/**
 * Marks page elements that are placed at coordinates.
 */
public interface ICoordinate {
}
