package com.dravomex.dynamicpdf.text;

import com.dravomex.dynamicpdf.Font;

/**
 * Base of the fonts embedded from font files, which need licence level 1. The font file
 * readers are not in this build.
 */
public abstract class TrueTypeFont extends Font {
}
