package com.dravomex.dynamicpdf;

/**
 * An attribute whose value is a colour (or a box), written as an array of numbers.
 */
class ColorArrayAttribute extends FloatArrayAttribute {
    ColorArrayAttribute(AttributeObject attribute, float[] values) {
        super(attribute, values);
    }
}
