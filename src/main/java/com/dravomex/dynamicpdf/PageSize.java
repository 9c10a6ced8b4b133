package com.dravomex.dynamicpdf;

/**
 * Standard page sizes, in points (portrait width and height).
 */
public enum PageSize {
    A3(842, 1190), A4(595, 842), A5(420, 595), LETTER(612, 792), LEGAL(612, 1008);

    final float width;
    final float height;

    PageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
