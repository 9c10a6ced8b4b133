/*
 * Draws one image over the whole page, or over its body inside the margins, inset by the same
 * padding on every side, so all four padding getters return that one value. In a tagged document
 * the drawing is wrapped as tagged content.
 */
package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Artifact;
import com.dravomex.dynamicpdf.Dimensions;
import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A picture stretched over the page (over its body inside the margins when it uses them), less
 * a padding on every side.
 */
public class BackgroundImage extends TaggablePageElement {
    private final ImageData imageData;
    private final boolean useMargins;
    private final float padding;

    public BackgroundImage(byte[] data, boolean useMargins, float padding) {
        // The image is built once from the bytes here and drawn by every call to draw.
        this.imageData = ImageData.getImage(data);
        this.useMargins = useMargins;
        this.padding = padding;
    }

    public boolean getUseMargins() {
        return this.useMargins;
    }

    public float getTopPadding() {
        return this.padding;
    }

    public float getBottomPadding() {
        return this.padding;
    }

    public float getLeftPadding() {
        return this.padding;
    }

    public float getRightPadding() {
        return this.padding;
    }

    @Override
    public byte getElementType() {
        return 57;
    }

    @Override
    public void draw(PageWriter writer) {
        Dimensions page = writer.getPage().getDimensions();
        float left = page.getLeft() + this.padding;
        float top = page.getTop() - this.padding;
        // With page width 612, padding 10 and left and right margins of 36 under useMargins, the
        // width is 612 - 20 - 72 = 520.
        float width = page.getWidth() - 2 * this.padding;
        float height = page.getHeight() - 2 * this.padding;
        if (this.useMargins) {
            left += page.getLeftMargin();
            top -= page.getTopMargin();
            width -= page.getLeftMargin() + page.getRightMargin();
            height -= page.getTopMargin() + page.getBottomMargin();
        }
        boolean tagged = writer.getDocument().getTag() != null;
        if (tagged) {
            // An untagged background gets an Artifact tag, which is kept for later draws.
            if (this.getTag() == null) {
                this.setTag(new Artifact());
            }
            this.getTag().write(writer, this);
        }
        // The image is placed by its lower-left corner, which lies height below top.
        this.imageData.draw(writer, left, top - height, width, height);
        if (tagged) {
            // This closes the tagged content opened above.
            Tag.endTaggedContent(writer);
        }
    }
}
