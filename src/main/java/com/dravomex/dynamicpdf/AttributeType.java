package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A set of layout attributes (an attribute object) of a structure element.
 */
public abstract class AttributeType {
    /** Messages of the attribute objects; their hidden text is blank in this tree. */
    protected static String[] encodedStrings = {decode(prepareChars("")), decode(prepareChars("")), decode(prepareChars("")),
        decode(prepareChars("")), decode(prepareChars(""))};

    /** Gets a copy that can be given to another element. */
    public abstract AttributeType copy();

    /** Gets the characters of a hidden string as they are stored. */
    protected static char[] prepareChars(String text) {
        return text.toCharArray();
    }

    /** Gets a hidden string: no key is held here, so it decodes nothing and gives the characters back. */
    protected static String decode(char[] chars) {
        return new String(chars);
    }

    /** Gets the number of attributes. */
    public abstract int getCount();

    /** Gets the set the attributes belong to (written as /O). */
    public abstract AttributeOwner getOwner();

    /** Writes the attribute object: a dictionary of its attributes, nothing when it has none. */
    public abstract void writeTo(DocumentWriter writer);
}
