/*
 * Decodes GIF bytes once, in the constructor, into the size, palette, one-byte-per-pixel colour
 * indexes and optional transparent index that draw and the getters read later. parse walks the
 * header, skips extension blocks while noting a transparency index, reads the first image
 * descriptor, collects its LZW data and hands it to decode, then puts interlaced rows in order.
 * draw deflates the indexes and writes them with an indexed RGB colour space built from the
 * palette. Reading past the end of the data surfaces as an ImageParsingException.
 */
package com.dravomex.dynamicpdf.imaging;

import com.dravomex.dynamicpdf.Resource;
import com.dravomex.dynamicpdf.io.DocumentWriter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * A GIF picture (the first image of the file), decoded and written as an indexed image over
 * its palette, Flate-compressed; its transparent colour, if any, is masked.
 */
public class GifImageData extends ImageData {
    private int width;
    private int height;
    private byte[] palette;
    private byte[] pixels;
    private int transparent = -1;

    GifImageData(byte[] data) {
        try {
            this.parse(data);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new ImageParsingException("Truncated GIF data");
        }
    }

    private static int word(byte[] data, int at) {
        return (data[at] & 255) | (data[at + 1] & 255) << 8;
    }

    private void parse(byte[] data) {
        int at = 13;
        byte[] globalPalette = null;
        if ((data[10] & 0x80) != 0) {
            // Bit 7 of the packed byte marks a global palette of 2 << n entries of 3 bytes, n
            // being its low three bits; n = 7 gives 256 entries, 768 bytes.
            globalPalette = Arrays.copyOfRange(data, at, at + 3 * (2 << (data[10] & 7)));
            at += globalPalette.length;
        }
        // A graphic control extension (label 0xF9) whose packed byte has bit 0 set gives the
        // transparent index at offset 6; if several appear, the last before the image wins.
        while (data[at] == 0x21) {
            if ((data[at + 1] & 255) == 0xF9 && (data[at + 3] & 1) != 0) {
                this.transparent = data[at + 6] & 255;
            }
            at += 2;
            while (data[at] != 0) {
                at += (data[at] & 255) + 1;
            }
            at++;
        }
        if (data[at] != 0x2C) {
            throw new ImageParsingException("No image in GIF data");
        }
        this.width = word(data, at + 5);
        this.height = word(data, at + 7);
        // Bit 7 marks a local palette that replaces the global one, bit 6 interlacing; the low
        // three bits size the palette as for the global one.
        int flags = data[at + 9];
        at += 10;
        this.palette = globalPalette;
        if ((flags & 0x80) != 0) {
            this.palette = Arrays.copyOfRange(data, at, at + 3 * (2 << (flags & 7)));
            at += this.palette.length;
        }
        if (this.palette == null || this.width == 0 || this.height == 0) {
            throw new ImageParsingException("GIF without palette or size");
        }
        int minCodeSize = data[at++];
        ByteArrayOutputStream codes = new ByteArrayOutputStream();
        while (data[at] != 0) {
            codes.write(data, at + 1, data[at] & 255);
            at += (data[at] & 255) + 1;
        }
        byte[] rows = this.decode(codes.toByteArray(), minCodeSize);
        this.pixels = rows;
        if ((flags & 0x40) != 0) {
            // interlaced: rows come in four passes
            this.pixels = new byte[rows.length];
            int row = 0;
            for (int pass = 0; pass < 4; pass++) {
                // Pass 0 fills every 8th row from 0, pass 1 every 8th from 4, pass 2 every 4th
                // from 2, pass 3 every 2nd from 1; for a height of 10 the stored rows land on 0,
                // 8, 4, 2, 6, 1, 3, 5, 7, 9.
                for (int y = pass == 0 ? 0 : 4 >> (pass - 1); y < this.height; y += pass == 0 ? 8 : 8 >> (pass - 1)) {
                    System.arraycopy(rows, row++ * this.width, this.pixels, y * this.width, this.width);
                }
            }
        }
    }

    // LZW decoding of the image's colour indexes, codes packed from the least significant bit.
    private byte[] decode(byte[] codes, int minCodeSize) {
        // Decoding stops when the output is full or the bits run out; pixels never reached stay
        // index 0.
        byte[] out = new byte[this.width * this.height];
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        // With a minimum size of 8, clear is 256, end is 257, new codes start at 258 and codes
        // begin 9 bits wide.
        int clear = 1 << minCodeSize;
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        int old = -1;
        int first = 0;
        int count = 0;
        for (int bit = 0; bit + codeSize <= codes.length * 8 && count < out.length; ) {
            int code = 0;
            for (int i = 0; i < codeSize; i++, bit++) {
                // Bit n of the stream is bit n & 7 of byte n >> 3, so codes are read least
                // significant bit first.
                code |= (codes[bit >> 3] >> (bit & 7) & 1) << i;
            }
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == clear + 1) {
                break;
            }
            if (old == -1) {
                out[count++] = (byte) code;
                old = first = code;
                continue;
            }
            int top = 0;
            int c = code;
            // A code not yet in the table can only be the previous string plus that string's first
            // colour, so that colour is pushed and the previous code expanded.
            if (code >= next) {
                stack[top++] = (byte) first;
                c = old;
            }
            // Following prefixes yields the string backwards; the stack reverses it into the
            // output.
            while (c >= clear) {
                stack[top++] = suffix[c];
                c = prefix[c];
            }
            first = c;
            stack[top++] = (byte) c;
            while (top > 0 && count < out.length) {
                out[count++] = stack[--top];
            }
            // Each new entry is the previous string plus the current string's first colour; at
            // 4096 entries the table stops growing until a clear code.
            if (next < 4096) {
                prefix[next] = (short) old;
                suffix[next++] = (byte) first;
                // Codes widen when the next entry needs another bit, e.g. from 9 to 10 bits as
                // next reaches 512, never past 12.
                if (next == 1 << codeSize && codeSize < 12) {
                    codeSize++;
                }
            }
            old = code;
        }
        return out;
    }

    @Override
    public void draw(DocumentWriter writer) {
        Deflater deflater = new Deflater();
        deflater.setInput(this.pixels);
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        writer.writeBeginObject();
        writer.writeDictionaryOpen();
        writer.writeName(Resource.text_Type);
        writer.writeName(Resource.text_XObject);
        writer.writeName(Resource.text_SubType);
        writer.writeName(Resource.text_Image);
        writer.writeName(widthKey);
        writer.writeNumber(this.width);
        writer.writeName(heightKey);
        writer.writeNumber(this.height);
        writer.writeName(bitsPerComponentKey);
        writer.writeNumber(8);
        writer.writeName(colorSpaceKey);
        writer.writeArrayOpen();
        writer.writeName(indexedName);
        writer.writeName(deviceRgbName);
        writer.writeNumber(this.palette.length / 3 - 1);
        writer.writeText(this.palette);
        writer.writeArrayClose();
        // A mask range from the transparent index to itself hides exactly that palette entry.
        if (this.transparent >= 0) {
            writer.writeName(colorMaskKey);
            writer.writeArrayOpen();
            writer.writeNumber(this.transparent);
            writer.writeNumber(this.transparent);
            writer.writeArrayClose();
        }
        writer.writeName(Resource.text_Filter);
        writer.writeName(Resource.text_FlateDecode);
        writer.writeName(Resource.text_Length);
        writer.writeStreamLength(compressed.size());
        writer.writeDictionaryClose();
        writer.writeStream(compressed.toByteArray(), compressed.size());
        writer.writeEndObject();
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public float getScaleX() {
        return 0.75F;
    }

    @Override
    public float getScaleY() {
        return 0.75F;
    }
}
