package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Page;
import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.ResourceType;
import com.dravomex.dynamicpdf.io.ByteArrayRandomAccessSource;
import com.dravomex.dynamicpdf.io.OperatorWriter;
import com.dravomex.dynamicpdf.pageelements.Image;

/**
 * The picture of an image, written once as an image XObject.
 */
public abstract class ImageData extends Resource {
    static int controlFlag = 0;
    static final byte[] widthKey = "Width".getBytes();
    static final byte[] heightKey = "Height".getBytes();
    static final byte[] bitsPerComponentKey = "BitsPerComponent".getBytes();
    static final byte[] colorSpaceKey = "ColorSpace".getBytes();
    static final byte[] deviceGrayName = "DeviceGray".getBytes();
    static final byte[] deviceRgbName = "DeviceRGB".getBytes();
    static final byte[] deviceCmykName = "DeviceCMYK".getBytes();
    static final byte[] indexedName = "Indexed".getBytes();
    static final byte[] interpolateKey = "Interpolate".getBytes();
    static final byte[] colorMaskKey = "Mask".getBytes();
    static final byte[] decodeParmsKey = "DecodeParms".getBytes();
    private boolean interpolate;

    /** Reads a JPEG, PNG or GIF picture, or the first image of a TIFF file. */
    public static ImageData getImage(byte[] data) {
        if (data.length > 3 && JpegImageData.isValid(data)) {
            return new JpegImageData(new ByteArrayRandomAccessSource(data));
        }
        if (PngImageData.isValid(data)) {
            return new PngImageData(new ByteArrayRandomAccessSource(data));
        }
        if (data.length > 13 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8') {
            return new GifImageData(data);
        }
        if (data.length > 8 && TiffFile.isValid(data)) {
            return new TiffFile(data).getFirstImage();
        }
        throw new ImageParsingException("Unknown image format");
    }

    public boolean getInterpolate() {
        return this.interpolate;
    }

    public void setInterpolate(boolean interpolate) {
        this.interpolate = interpolate;
    }

    /** Gets a page of the picture's size with the picture on it. */
    public Page getPage() {
        Page page = new Page(this.getWidth() * this.getScaleX(), this.getHeight() * this.getScaleY(), 0);
        page.getElements().add(new Image(this, 0, 0));
        return page;
    }

    /** Draws the picture into a box whose bottom left corner is at x, y (PDF coordinates). */
    public void draw(OperatorWriter writer, float x, float y, float width, float height) {
        writer.writeOperator("q");
        writer.writeOperator("cm", width, 0, 0, height, x, y);
        writer.getXObjects().add(this, writer);
        writer.writeOperator(" Do");
        writer.writeOperator("Q");
    }

    /** Gets the width in pixels. */
    public abstract int getWidth();

    /** Gets the height in pixels. */
    public abstract int getHeight();

    /** Gets the width of a pixel in points. */
    public abstract float getScaleX();

    /** Gets the height of a pixel in points. */
    public abstract float getScaleY();

    @Override
    public ResourceType getResourceType() {
        return ResourceType.IMAGE;
    }
}
