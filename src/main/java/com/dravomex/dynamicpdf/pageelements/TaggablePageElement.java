package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;

/**
 * A page element that can carry a tag of tagged PDF, and its order among its siblings.
 */
public abstract class TaggablePageElement extends PageElement {
    /** Flow flags the library's files read; they stay false. */
    public static boolean alternateFlow = false;
    public static boolean controlFlag = false;
    static boolean altFlow;
    private Tag tag;
    private int tagOrder;

    public Tag getTag() {
        return this.tag;
    }

    public void setTag(Tag tag) {
        this.tag = tag;
    }

    public int getTagOrder() {
        return this.tagOrder;
    }

    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }

    /** Gets the code of the element's type (the attributes of its tag are resolved by it); 0 when it has none. */
    public byte getElementType() {
        return 0;
    }
}
