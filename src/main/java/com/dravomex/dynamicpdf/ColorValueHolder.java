package com.dravomex.dynamicpdf;

/**
 * An attribute holding a colour for each side of a box (top, bottom, left, right).
 */
class ColorValueHolder extends RgbArrayAttribute {
    ColorValueHolder(AttributeObject attribute, RgbColor[] colors) {
        super(attribute, colors);
    }
}
