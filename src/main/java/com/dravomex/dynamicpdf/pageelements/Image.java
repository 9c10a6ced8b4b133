package com.dravomex.dynamicpdf.pageelements;

import com.dravomex.dynamicpdf.Tag;
import com.dravomex.dynamicpdf.StructureElement;
import com.dravomex.dynamicpdf.TagType;
import com.dravomex.dynamicpdf.AreaDimensions;
import com.dravomex.dynamicpdf.imaging.ImageData;
import com.dravomex.dynamicpdf.io.PageWriter;

/**
 * A picture (JPEG, PNG, GIF or TIFF bytes), drawn at its own size or into the bounds given.
 */
public class Image extends TaggablePageElement {
    private final ImageData imageData;
    private final float x;
    private final float y;
    private float width;
    private float height;

    public Image(byte[] data, float x, float y) {
        this(ImageData.getImage(data), x, y);
    }

    /** Creates a picture of image data already read (a page of a TIFF file). */
    public Image(ImageData imageData, float x, float y) {
        this.imageData = imageData;
        this.x = x;
        this.y = y;
        this.width = imageData.getWidth() * imageData.getScaleX();
        this.height = imageData.getHeight() * imageData.getScaleY();
    }

    /** Sets the size the picture is drawn at, in points. */
    public void setBounds(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    /** Gets the angle the picture is turned by: pictures are drawn upright. */
    public float getAngle() {
        return 0;
    }

    @Override
    public byte getElementType() {
        return 55;
    }

    @Override
    public void draw(PageWriter writer) {
        // In a tagged document the element's content is marked with its tag.
        boolean tagged = writer.getDocument().getTag() != null;
        if (tagged) {
            if (this.getTag() == null) {
                this.setTag(new StructureElement(TagType.getFigure(), true));
            }
            this.getTag().write(writer, this);
        }
        AreaDimensions area = writer.getDimensions();
        this.imageData.draw(writer, area.pdfX(this.x), area.pdfY(this.y + this.height), this.width, this.height);
        if (tagged) {
            Tag.endTaggedContent(writer);
        }
    }
}
