package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * An element drawn on a page. Positions are in points from the top left corner inside the
 * page margins.
 */
public abstract class PageElement {
    public abstract void draw(PageWriter writer);
}
