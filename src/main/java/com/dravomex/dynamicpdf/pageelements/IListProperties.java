package com.dravomex.dynamicpdf.pageelements;

/**
 * Marks the (sub)lists that hold list properties: font, size and numbering.
 */
public interface IListProperties {
}
