package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.TiffImageData;
import com.dravomex.dynamicpdf.io.DocumentWriter;

/**
 * A bilevel image coded with CCITT modified Huffman run lengths (TIFF compression 2):
 * one-dimensional lines without EOLs, each beginning on a byte boundary.
 */
public class TiffRleImage extends TiffT4Image {

    public TiffRleImage(TiffImageData imageData, TiffIfd ifd) {
        super(imageData, ifd);
    }

    @Override
    void writeCoding(DocumentWriter writer) {
        writer.writeName("K");
        writer.writeNumber0();
        writer.writeName("EncodedByteAlign");
        writer.writeBoolean(true);
        writer.writeName("EndOfBlock");
        writer.writeBoolean(false);
    }
}
