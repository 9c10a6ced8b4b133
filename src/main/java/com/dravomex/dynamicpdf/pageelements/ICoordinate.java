package com.dravomex.dynamicpdf.pageelements;

/**
 * An element placed at an x, y position of the area.
 */
public interface ICoordinate {
}
