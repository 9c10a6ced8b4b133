package com.dravomex.dynamicpdf;

/**
 * The size and margins of a page.
 */
public class PageDimensions extends Dimensions {
    public PageDimensions(float width, float height, float margins) {
        super(0, 0, width, height);
        this.setMargins(margins);
    }

    /** Creates page dimensions of a box, with margins inside it. */
    public PageDimensions(Dimensions box, float margins) {
        super(box.getLeft(), box.getTop() - box.getHeight(), box.getLeft() + box.getWidth(), box.getTop());
        this.setMargins(margins);
    }

    /** The dimensions of a page with a media box, the area inside the margins being another box. */
    public PageDimensions(Dimensions mediaBox, Dimensions marginBox) {
        super(mediaBox.getLeft(), mediaBox.getTop() - mediaBox.getHeight(), mediaBox.getLeft() + mediaBox.getWidth(),
                mediaBox.getTop());
        if (marginBox != null) {
            this.setMargins(Math.max(0, marginBox.getLeft() - mediaBox.getLeft()));
        }
    }

    public PageDimensions(PageSize size, PageOrientation orientation, float margins) {
        this(orientation == PageOrientation.LANDSCAPE ? size.height : size.width,
                orientation == PageOrientation.LANDSCAPE ? size.width : size.height, margins);
    }

    /** Gets the page's box (its edge), with its margins. */
    public Dimensions getEdge() {
        return this;
    }
}
