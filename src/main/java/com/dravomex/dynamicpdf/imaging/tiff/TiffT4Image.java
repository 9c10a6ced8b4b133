/*
 * Writes a group 3 TIFF image as one image XObject. The constructor reads the T4Options tag and
 * rejects uncompressed mode. draw then writes the dictionary, with DecodeParms built by
 * writeCoding, followed by the stream from getData. TiffRleImage reuses draw and replaces only
 * writeCoding.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;
import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A bilevel image coded with CCITT group 3 (T.4, TIFF compression 3), one- or two-dimensional,
 * each line after an EOL; its strips are written one after the other to the CCITTFaxDecode filter.
 */
public class TiffT4Image extends TiffImageBase {
    /**
     * Supplies the size and the Interpolate setting that draw writes.
     */
    private final TiffImageData imageData;
    private final int options;

    public TiffT4Image(TiffImageData imageData, TiffIfd ifd) {
        super(ifd, imageData.getWidth(), imageData.getHeight());
        this.imageData = imageData;
        // T4Options: 1 two-dimensional coding, 2 uncompressed mode, 4 EOLs end on byte boundaries
        this.options = ifd.moveTo(292) ? ifd.readLong() : 0;
        // Uncompressed mode is refused at construction, so draw never has to write parameters for
        // it.
        if ((this.options & 2) == 2) {
            throw new ImageParsingException("CCITT uncompressed mode is not supported.");
        }
    }

    /** Writes the coding entries of the DecodeParms dictionary. */
    void writeCoding(DocumentWriter writer) {
        writer.writeName("K");
        // In the CCITTFaxDecode filter a positive K allows two-dimensional lines mixed with
        // one-dimensional ones, while 0 means one-dimensional coding only.
        writer.writeNumber((this.options & 1) == 1 ? 4 : 0);
        writer.writeName("EndOfLine");
        // True because in this coding every line follows an EOL.
        writer.writeBoolean(true);
        if ((this.options & 4) == 4) {
            writer.writeName("EncodedByteAlign");
            writer.writeBoolean(true);
        }
    }

    @Override
    public void draw(DocumentWriter writer) {
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(text_Type);
        writer.writeName(text_XObject);
        writer.writeName(text_Subtype);
        writer.writeName(text_Image);
        if (this.imageData.getInterpolate()) {
            writer.writeName(text_Interpolate);
            writer.writeBoolean(true);
        }
        writer.writeName(text_Width);
        writer.writeNumber(this.imageData.getWidth());
        writer.writeName(text_Height);
        writer.writeNumber(this.imageData.getHeight());
        writer.writeName(text_BitsPerComponent);
        writer.writeNumber1();
        writer.writeName(text_ColorSpace);
        writer.writeName(text_DeviceGray);
        writer.writeName(text_Filter);
        writer.writeName(text_CCITTFaxDecode);
        writer.writeName(text_DecodeParms);
        writer.writeDictionaryOpen();
        this.writeCoding(writer);
        writer.writeName(text_Columns);
        writer.writeNumber(this.imageData.getWidth());
        writer.writeName("Rows");
        writer.writeNumber(this.imageData.getHeight());
        // Without BlackIs1 the filter treats 0 bits as black.
        if (getBlackIsOne()) {
            writer.writeName(text_BlackIs1);
            writer.writeBoolean(true);
        }
        writer.writeDictionaryClose();
        writer.writeName(text_Length);
        // Length is taken from the same getData bytes that follow as the stream, so the two agree.
        writer.writeLength(getData().length);
        writer.writeDictionaryClose();
        writer.writeStream(getData(), getData().length);
        writer.writeEndObject();
    }
}
