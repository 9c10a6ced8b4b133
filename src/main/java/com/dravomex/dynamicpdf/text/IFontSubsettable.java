package com.dravomex.dynamicpdf.text;

/**
 * A font embedded as a subset of the glyphs the document draws.
 */
public interface IFontSubsettable {
}
