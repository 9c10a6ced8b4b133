/*
 * Re-encodes the strips of a group 4 TIFF image into one bit stream, all inside the constructor.
 * For each strip it copies the strip bytes, undoes FillOrder 2 if asked, and hands them to a
 * CcittFaxDecoder. For strips after the first it then writes the first line again as
 * horizontal-mode runs, and it copies the decoder's remaining bits. The private writers share the
 * bits and bitCount accumulator, so codes are packed most significant bit first across byte
 * boundaries. getData and getLength then serve the finished array.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

import java.io.ByteArrayOutputStream;

/**
 * Joins the strips of a CCITT group 4 image into one coded stream. Each TIFF strip is coded
 * as if an all-white line came before it, so the first line of every strip after the first is
 * coded again in horizontal mode (which does not depend on the line before); the rest of the
 * strip's bits are copied as they are, and the stream ends with an EOFB.
 */
class CcittStripData {
    // ITU-T T.4 run length codes: terminating codes for 0 to 63, make-up codes for 64 to 1728
    // (steps of 64), and the make-up codes shared by both colours for 1792 to 2560.
    private static final String[] WHITE_TERMINATING = {
        "00110101", "000111", "0111", "1000", "1011", "1100", "1110", "1111",
        "10011", "10100", "00111", "01000", "001000", "000011", "110100", "110101",
        "101010", "101011", "0100111", "0001100", "0001000", "0010111", "0000011", "0000100",
        "0101000", "0101011", "0010011", "0100100", "0011000", "00000010", "00000011", "00011010",
        "00011011", "00010010", "00010011", "00010100", "00010101", "00010110", "00010111", "00101000",
        "00101001", "00101010", "00101011", "00101100", "00101101", "00000100", "00000101", "00001010",
        "00001011", "01010010", "01010011", "01010100", "01010101", "00100100", "00100101", "01011000",
        "01011001", "01011010", "01011011", "01001010", "01001011", "00110010", "00110011", "00110100"};
    private static final String[] WHITE_MAKEUP = {
        "11011", "10010", "010111", "0110111", "00110110", "00110111", "01100100", "01100101",
        "01101000", "01100111", "011001100", "011001101", "011010010", "011010011", "011010100", "011010101",
        "011010110", "011010111", "011011000", "011011001", "011011010", "011011011", "010011000", "010011001",
        "010011010", "011000", "010011011"};
    private static final String[] BLACK_TERMINATING = {
        "0000110111", "010", "11", "10", "011", "0011", "0010", "00011",
        "000101", "000100", "0000100", "0000101", "0000111", "00000100", "00000111", "000011000",
        "0000010111", "0000011000", "0000001000", "00001100111", "00001101000", "00001101100", "00000110111", "00000101000",
        "00000010111", "00000011000", "000011001010", "000011001011", "000011001100", "000011001101", "000001101000", "000001101001",
        "000001101010", "000001101011", "000011010010", "000011010011", "000011010100", "000011010101", "000011010110", "000011010111",
        "000001101100", "000001101101", "000011011010", "000011011011", "000001010100", "000001010101", "000001010110", "000001010111",
        "000001100100", "000001100101", "000001010010", "000001010011", "000000100100", "000000110111", "000000111000", "000000100111",
        "000000101000", "000001011000", "000001011001", "000000101011", "000000101100", "000001011010", "000001100110", "000001100111"};
    private static final String[] BLACK_MAKEUP = {
        "0000001111", "000011001000", "000011001001", "000001011011", "000000110011", "000000110100", "000000110101", "0000001101100",
        "0000001101101", "0000001001010", "0000001001011", "0000001001100", "0000001001101", "0000001110010", "0000001110011", "0000001110100",
        "0000001110101", "0000001110110", "0000001110111", "0000001010010", "0000001010011", "0000001010100", "0000001010101", "0000001011010",
        "0000001011011", "0000001100100", "0000001100101"};
    /**
     * Index k holds the code for 1792 + 64k, so index 12 is 2560, the largest single make-up run
     * writeRun uses.
     */
    private static final String[] EXTENDED_MAKEUP = {
        "00000001000", "00000001100", "00000001101", "000000010010", "000000010011", "000000010100", "000000010101",
        "000000010110", "000000010111", "000000011100", "000000011101", "000000011110", "000000011111"};

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Bits not yet written as a byte, and how many of them there are (0 to 7); writeBit empties
     * both when a byte is full.
     */
    private int bits;
    private int bitCount;
    private final byte[] data;

    CcittStripData(TiffIfd ifd, int[] stripOffsets, int[] stripByteCounts, boolean reverseBitOrder,
            int width, int height, int rowsPerStrip) {
        // rowsPerStrip must be positive for the row arithmetic below, and every strip offset needs
        // a matching byte count.
        if (rowsPerStrip <= 0 || stripByteCounts == null || stripByteCounts.length < stripOffsets.length) {
            throw new ImageParsingException("Invalid TIFF strips.");
        }
        try {
            for (int strip = 0; strip < stripOffsets.length; strip++) {
                // The last strip may be short: with height 100 and 40 rows per strip the strips
                // hold 40, 40 and 20 rows, and any further offset gives -20 and ends the loop.
                int rows = Math.min(rowsPerStrip, height - strip * rowsPerStrip);
                if (rows <= 0) {
                    break;
                }
                // two zero bytes after the strip keep the decoder inside the array at its end
                byte[] bytes = new byte[stripByteCounts[strip] + 2];
                ifd.copyBytes(stripOffsets[strip], bytes, 0, stripByteCounts[strip]);
                if (reverseBitOrder) {
                    // FillOrder 2 data is turned around here, before the decoder or the copy loop
                    // below read any bit.
                    PdfImageBase.reverseBitOrder(bytes);
                }
                CcittFaxDecoder decoder = new CcittFaxDecoder(bytes, width, rows, strip > 0);
                if (strip > 0) {
                    // the first line: pairs of white and black runs
                    for (int i = 0; i + 1 < decoder.getFirstCount(); i += 2) {
                        this.writeCode("001");
                        this.writeRun(decoder.getFirstChange(i), WHITE_TERMINATING, WHITE_MAKEUP);
                        this.writeRun(decoder.getFirstChange(i + 1), BLACK_TERMINATING, BLACK_MAKEUP);
                    }
                }
                // copyBits fills rest and returns how many bits it wrote; they are copied one at a
                // time because the rewritten first line can leave the output at any bit position.
                byte[] rest = new byte[bytes.length + 1];
                int restBits = decoder.copyBits(rest, 0);
                for (int i = 0; i < restBits; i++) {
                    this.writeBit(rest[i >> 3] >> (7 - (i & 7)) & 1);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ImageParsingException("Invalid CCITT data.");
        }
        // The EOFB, then zero bits up to the next byte boundary so the last partial byte reaches
        // the stream.
        this.writeCode("000000000001000000000001");
        while (this.bitCount != 0) {
            this.writeBit(0);
        }
        // The stream is fixed here; getData returns this same array on each call.
        this.data = this.out.toByteArray();
    }

    /**
     * Splits a run into make-up codes and one terminating code. For 3000, one 2560 code leaves
     * 440, then makeup[5] codes 384 and terminating[56] codes the remaining 56. For 1800,
     * EXTENDED_MAKEUP[0] codes 1792 and terminating[8] codes the rest.
     */
    private void writeRun(int run, String[] terminating, String[] makeup) {
        while (run > 2560) {
            this.writeCode(EXTENDED_MAKEUP[12]);
            run -= 2560;
        }
        if (run >= 1792) {
            this.writeCode(EXTENDED_MAKEUP[run / 64 - 28]);
            run %= 64;
        } else if (run >= 64) {
            this.writeCode(makeup[run / 64 - 1]);
            run %= 64;
        }
        this.writeCode(terminating[run]);
    }

    /**
     * Each character '0' or '1' of the code becomes one bit, in order.
     */
    private void writeCode(String code) {
        for (int i = 0; i < code.length(); i++) {
            this.writeBit(code.charAt(i) - '0');
        }
    }

    /**
     * Shifts the bit in at the bottom; the eighth bit completes a byte, whose value 0 to 255 is
     * written before the accumulator is reset.
     */
    private void writeBit(int bit) {
        this.bits = this.bits << 1 | bit;
        if (++this.bitCount == 8) {
            this.out.write(this.bits);
            this.bits = 0;
            this.bitCount = 0;
        }
    }

    /** Gets the coded stream. */
    byte[] getData() {
        return this.data;
    }

    /** Gets the length of the coded stream. */
    int getLength() {
        return this.data.length;
    }
}
