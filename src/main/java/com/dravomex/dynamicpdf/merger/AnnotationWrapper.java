package com.dravomex.dynamicpdf.merger;

/**
 * The four numbers of a rectangle array (a page box): left, bottom, right and top.
 */
class AnnotationWrapper {

    private final PdfArray array;

    AnnotationWrapper(PdfArray array) {
        this.array = array;
    }

    PdfNumber getFirst() {
        return (PdfNumber) this.array.getItem(0);
    }

    PdfNumber getSecond() {
        return (PdfNumber) this.array.getItem(1);
    }

    PdfNumber getThird() {
        return (PdfNumber) this.array.getItem(2);
    }

    PdfNumber getFourth() {
        return (PdfNumber) this.array.getItem(3);
    }
}
