package com.dravomex.dynamicpdf.text;

/**
 * The flags the font classes test in their loops and switches. Both stay false, so each loop
 * runs only while its condition holds and each case ends at its break.
 */
class ControlFlags {
    static boolean enabled = false;
    static boolean forceLoops = false;
}
