package com.dravomex.dynamicpdf.pageelements;

/**
 * A page element that can carry a structure tag. altFlow is the library's alternate control
 * flow flag: false, so its guarded loops and branches take the regular path.
 */
public abstract class TaggablePageElement extends PageElement {
    static boolean altFlow;
}
