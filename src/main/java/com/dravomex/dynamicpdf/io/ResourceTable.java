package com.dravomex.dynamicpdf.io;

import com.dravomex.dynamicpdf.Resource;

/**
 * The resource list of a PdfWriter. Resources first used by the first page are written with
 * that page's objects.
 */
class ResourceTable extends DocumentResourceList {
    private int firstPageEnd = -1;

    ResourceTable(int firstObject, int pageCount) {
        super(firstObject);
    }

    /** Marks the end of the resources of a page. */
    void endPage() {
        if (this.firstPageEnd < 0) {
            this.firstPageEnd = this.resources.size();
        }
    }

    void draw(PdfWriter writer) {
        for (int i = 0; i < this.resources.size(); i++) {
            if (i == this.firstPageEnd) {
                writer.setMarker(2147483645);
            } else if (i == 0) {
                writer.setMarker(Integer.MAX_VALUE);
            }
            ((Resource) this.resources.get(i)).draw(writer);
        }
    }
}
