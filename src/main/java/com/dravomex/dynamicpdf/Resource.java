package com.dravomex.dynamicpdf;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * An object that pages use by reference (a font, an image, a content stream), written once.
 */
public abstract class Resource {
    public static final byte[] text_Type = "Type".getBytes();
    public static final byte[] text_SubType = "Subtype".getBytes();
    public static final byte[] text_XObject = "XObject".getBytes();
    public static final byte[] text_Image = "Image".getBytes();
    public static final byte[] text_Form = "Form".getBytes();
    public static final byte[] text_Font = "Font".getBytes();
    public static final byte[] text_Filter = "Filter".getBytes();
    public static final byte[] text_FlateDecode = "FlateDecode".getBytes();
    public static final byte[] text_Length = "Length".getBytes();
    public static int counter;
    public static float controlSwitch;
    public static int converted;
    public static int flowMode;
    public static int controlFlag;
    public static int checkFlag;
    public static int flowState;
    private static long nextUid = 0;
    private final long uid;

    protected Resource() {
        synchronized (Resource.class) {
            this.uid = nextUid++;
        }
    }

    /** Gets a number that identifies the resource. */
    public long getUid() {
        return this.uid;
    }

    /** Writes the objects of the resource. */
    public abstract void draw(DocumentWriter writer);

    /** Gets the number of objects the resource writes. */
    public int getRequiredPdfObjects() {
        return 1;
    }

    /** Gets the kind of resource; resources of no particular kind are DEFAULT. */
    public ResourceType getResourceType() {
        return ResourceType.DEFAULT;
    }

    /** Tells whether the resource is left out of the page it belongs to. */
    public boolean isExcluded() {
        return false;
    }

    /** Tells whether the resource was drawn onto its page (flattened) instead of written. */
    public boolean isFlattened() {
        return false;
    }
}
