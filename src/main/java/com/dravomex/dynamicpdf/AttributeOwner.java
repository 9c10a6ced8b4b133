/*
 * Holds eleven owner constants numbered 0 to 10 in declaration order, from LAYOUT to CSS_2_00; the
 * private constructor keeps them the only instances, so owners can be compared by reference.
 */
package com.dravomex.dynamicpdf;

/**
 * The owner of an attribute object: the set of attributes it belongs to (written as /O).
 */
public class AttributeOwner {
    public static final AttributeOwner LAYOUT = new AttributeOwner(0);
    public static final AttributeOwner LIST = new AttributeOwner(1);
    public static final AttributeOwner PRINTFIELD = new AttributeOwner(2);
    public static final AttributeOwner TABLE = new AttributeOwner(3);
    public static final AttributeOwner XML_1_00 = new AttributeOwner(4);
    public static final AttributeOwner HTML_3_20 = new AttributeOwner(5);
    public static final AttributeOwner HTML_4_01 = new AttributeOwner(6);
    public static final AttributeOwner OEB_1_00 = new AttributeOwner(7);
    public static final AttributeOwner RTF_1_05 = new AttributeOwner(8);
    public static final AttributeOwner CSS_1_00 = new AttributeOwner(9);
    public static final AttributeOwner CSS_2_00 = new AttributeOwner(10);

    private final int value;

    private AttributeOwner(int value) {
        this.value = value;
    }

    /**
     * Gives the number, for example 3 for TABLE; the number, not the field name, is what callers
     * can read.
     */
    public int getValue() {
        return this.value;
    }
}
