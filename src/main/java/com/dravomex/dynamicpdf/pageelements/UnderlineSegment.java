package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Color;

/**
 * A stretch of underlined text on a line: from where to where, how far below the baseline, how
 * thick and in which colour.
 */
class UnderlineSegment {
    float startX;
    float endX;
    float offsetY;
    float lineWidth;
    Color color;

    UnderlineSegment(FormattedTextArea area, float startX, float offsetY, float lineWidth, Color color) {
        this.startX = startX;
        this.endX = startX;
        this.offsetY = offsetY;
        this.lineWidth = lineWidth;
        this.color = color;
    }
}
