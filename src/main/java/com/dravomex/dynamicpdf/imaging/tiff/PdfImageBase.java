/*
 * Base of the per-compression TIFF image writers: each subclass implements draw to write one image
 * XObject using the shared name bytes, and the bit reversal helper serves strip readers such as
 * CcittStripData.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * The picture of one TIFF image, decoded as its compression asks and written as an image XObject.
 */
public abstract class PdfImageBase {
    static boolean altFlow = false;
    static boolean isParsingByte0 = false;
    boolean sharedFlag = false;

    /**
     * PDF name bytes shared by the subclasses' dictionary writers, converted to bytes once for all
     * of them.
     */
    static final byte[] text_Type = "Type".getBytes();
    static final byte[] text_XObject = "XObject".getBytes();
    static final byte[] text_Subtype = "Subtype".getBytes();
    static final byte[] text_Image = "Image".getBytes();
    static final byte[] text_Interpolate = "Interpolate".getBytes();
    static final byte[] text_Width = "Width".getBytes();
    static final byte[] text_Height = "Height".getBytes();
    static final byte[] text_BitsPerComponent = "BitsPerComponent".getBytes();
    static final byte[] text_ColorSpace = "ColorSpace".getBytes();
    static final byte[] text_DeviceGray = "DeviceGray".getBytes();
    static final byte[] text_DeviceRGB = "DeviceRGB".getBytes();
    static final byte[] text_DeviceCMYK = "DeviceCMYK".getBytes();
    static final byte[] text_Indexed = "Indexed".getBytes();
    static final byte[] text_Lab = "Lab".getBytes();
    static final byte[] text_Decode = "Decode".getBytes();
    static final byte[] text_DecodeParms = "DecodeParms".getBytes();
    static final byte[] text_Colors = "Colors".getBytes();
    static final byte[] text_Columns = "Columns".getBytes();
    static final byte[] text_Filter = "Filter".getBytes();
    static final byte[] text_CCITTFaxDecode = "CCITTFaxDecode".getBytes();
    static final byte[] text_BlackIs1 = "BlackIs1".getBytes();
    static final byte[] text_Length = "Length".getBytes();

    /** Writes the image's objects. */
    public abstract void draw(DocumentWriter writer);

    /** Reverses the order of the bits of each byte (TIFF FillOrder 2). */
    static void reverseBitOrder(byte[] data) {
        // Byte 0x01 becomes 0x80. A negative byte such as 0x80 widens to 0xFFFFFF80;
        // Integer.reverse puts its low eight bits on top as 0x01 with the sign bits below, and the
        // unsigned shift by 24 keeps only the top eight, giving 0x01.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (Integer.reverse(data[i]) >>> 24);
        }
    }
}
