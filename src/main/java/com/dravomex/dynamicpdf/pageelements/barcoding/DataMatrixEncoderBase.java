package com.dravomex.dynamicpdf.pageelements.barcoding;

import com.dravomex.dynamicpdf.CodewordBuffer;

import java.util.ArrayList;

/**
 * Base of the Data Matrix (ECC 200) encoders: the current encodation mode and its latches,
 * C40/Text value packing, the pad codewords, and the symbols of a structured append when the
 * data is limited to symbols of a given number of data codewords.
 */
abstract class DataMatrixEncoderBase {
    private final int capacity;
    private final boolean padded;
    private final boolean limited;
    private DataMatrixEncodingType mode = DataMatrixEncodingType.AUTOASCII;
    private final ArrayList<CodewordBuffer> symbols = new ArrayList<CodewordBuffer>();

    /**
     * @param capacity the number of data codewords of a symbol
     * @param encodingType the encodation the encoder is made for (the mode starts in ASCII)
     * @param padded whether a finished symbol is filled up with pad codewords
     * @param limited whether the data is cut into symbols of the capacity (structured append)
     * @param option the caller's option flag, unused here
     */
    DataMatrixEncoderBase(int capacity, DataMatrixEncodingType encodingType, boolean padded, boolean limited, boolean option) {
        this.capacity = capacity;
        this.padded = padded;
        this.limited = limited;
    }

    int getCapacity() {
        return this.capacity;
    }

    int getSymbolCapacity() {
        return this.capacity;
    }

    int getDataCodewordCount() {
        return this.capacity;
    }

    boolean isPadded() {
        return this.padded;
    }

    boolean needsFinishing() {
        return this.padded;
    }

    boolean requiresPostProcessing() {
        return this.padded;
    }

    boolean isLimited() {
        return this.limited;
    }

    boolean isStructuredAppend() {
        return this.limited;
    }

    boolean isOptimalBestFit() {
        return this.limited;
    }

    /** Gets the symbols finished so far, before the one being encoded. */
    ArrayList<CodewordBuffer> getSymbols() {
        return this.symbols;
    }

    /** Gets the encodation mode the codewords are in now. */
    DataMatrixEncodingType getMode() {
        return this.mode;
    }

    DataMatrixEncodingType getEncodingType() {
        return this.mode;
    }

    /** Writes the latch to a mode (none for ASCII) and enters it. */
    void switchMode(DataMatrixEncodingType type, CodewordBuffer codewords) {
        switch (type.getValue()) {
            case DataMatrixEncodingType.VAR_C40:
                codewords.add((byte) 230);
                break;
            case DataMatrixEncodingType.VAR_BASE256:
                codewords.add((byte) 231);
                break;
            case DataMatrixEncodingType.VAR_ANSIX12:
                codewords.add((byte) 238);
                break;
            case DataMatrixEncodingType.VAR_TEXT:
                codewords.add((byte) 239);
                break;
            case DataMatrixEncodingType.VAR_EDIFACT:
                codewords.add((byte) 240);
                break;
            default:
                type = DataMatrixEncodingType.AUTOASCII;
                break;
        }
        this.mode = type;
    }

    void switchEncoding(DataMatrixEncodingType type, CodewordBuffer codewords) {
        this.switchMode(type, codewords);
    }

    void latch(DataMatrixEncodingType type, CodewordBuffer codewords) {
        this.switchMode(type, codewords);
    }

    /** Writes the unlatch of a mode (254, or the EDIFACT value 31) and returns to ASCII. */
    void endMode(DataMatrixEncodingType type, CodewordBuffer codewords) {
        switch (type.getValue()) {
            case DataMatrixEncodingType.VAR_C40:
            case DataMatrixEncodingType.VAR_TEXT:
            case DataMatrixEncodingType.VAR_ANSIX12:
                codewords.add((byte) 254);
                break;
            case DataMatrixEncodingType.VAR_EDIFACT:
                codewords.add((byte) (31 << 2));
                break;
            default:
                break;
        }
        this.mode = DataMatrixEncodingType.AUTOASCII;
    }

    void endEncoding(DataMatrixEncodingType type, CodewordBuffer codewords) {
        this.endMode(type, codewords);
    }

    void unlatch(DataMatrixEncodingType type, CodewordBuffer codewords) {
        this.endMode(type, codewords);
    }

    /** Gets the number of codewords C40 or Text values take: two for each three. */
    int codewordCount(int values) {
        return (values + 2) / 3 * 2;
    }

    int getTextCodewordCount(int values) {
        return this.codewordCount(values);
    }

    boolean fits(int codewords, int capacity) {
        return codewords <= capacity;
    }

    boolean canFit(int codewords, int capacity) {
        return this.fits(codewords, capacity);
    }

    /**
     * Packs C40 or Text values three by three into pairs of codewords (1600 v1 + 40 v2 + v3 + 1);
     * a last incomplete triple is filled with shift 1 values.
     */
    void appendBuffer(CodewordBuffer values, CodewordBuffer codewords) {
        byte[] v = values.getBuffer();
        for (int i = 0; i < values.size(); i += 3) {
            int v1 = v[i] & 255;
            int v2 = i + 1 < values.size() ? v[i + 1] & 255 : 0;
            int v3 = i + 2 < values.size() ? v[i + 2] & 255 : 0;
            int packed = 1600 * v1 + 40 * v2 + v3 + 1;
            codewords.add((byte) (packed >> 8));
            codewords.add((byte) packed);
        }
    }

    void appendValues(CodewordBuffer values, CodewordBuffer codewords) {
        this.appendBuffer(values, codewords);
    }

    /**
     * Writes a structured append header from six characters: the symbol's position and the
     * number of symbols (two digits each), then the two file identification numbers (one digit
     * each, 1 to 9).
     */
    void encodeStructuredAppend(byte[] data, int start, int end, CodewordBuffer codewords) {
        if (end - start < 6) {
            throw new BarCodeException(new String(data, start, end - start));
        }
        int position = 10 * (data[start] - '0') + data[start + 1] - '0';
        int count = 10 * (data[start + 2] - '0') + data[start + 3] - '0';
        if (position < 1 || position > 16 || count < 2 || count > 16 || position > count) {
            throw new BarCodeException(new String(data, start, 6));
        }
        codewords.add((byte) 233);
        codewords.add((byte) (((position - 1) << 4) | (17 - count)));
        codewords.add((byte) (data[start + 4] - '0'));
        codewords.add((byte) (data[start + 5] - '0'));
    }

    void encodeSegment(byte[] data, int start, int end, CodewordBuffer codewords) {
        this.encodeStructuredAppend(data, start, end, codewords);
    }

    /**
     * Handles ~1 (FNC1) or ~2 (structured append) met in C40 or Text: the values collected so
     * far are written in that mode, then the mode is left and FNC1 or the header follows.
     */
    void encodeC40Segment(CodewordBuffer fitting, CodewordBuffer values, byte[] data, int start, int end, boolean fnc1, CodewordBuffer codewords, DataMatrixEncodingType type) {
        if (values.size() > 0) {
            if (this.mode != type) {
                this.endMode(this.mode, codewords);
                this.switchMode(type, codewords);
            }
            this.appendBuffer(values, codewords);
        }
        this.endMode(this.mode, codewords);
        if (fnc1) {
            codewords.add((byte) 232);
        } else {
            this.encodeStructuredAppend(data, start, end, codewords);
        }
    }

    void encodeTildeSequence(CodewordBuffer fitting, CodewordBuffer values, byte[] data, int start, int end, boolean fnc1, CodewordBuffer codewords, DataMatrixEncodingType type) {
        this.encodeC40Segment(fitting, values, data, start, end, fnc1, codewords, type);
    }

    /**
     * Fills the symbol up to its capacity: the unlatch of the mode, then 129 and the pad
     * codewords randomised by their position (253-state algorithm).
     */
    CodewordBuffer pad(CodewordBuffer codewords) {
        if (codewords.size() < this.capacity) {
            this.endMode(this.mode, codewords);
        }
        if (codewords.size() < this.capacity) {
            codewords.add((byte) 129);
        }
        while (codewords.size() < this.capacity) {
            int value = 129 + (149 * (codewords.size() + 1)) % 253 + 1;
            codewords.add((byte) (value > 254 ? value - 254 : value));
        }
        return codewords;
    }

    CodewordBuffer finish(CodewordBuffer codewords) {
        return this.pad(codewords);
    }

    CodewordBuffer postProcess(CodewordBuffer codewords) {
        return this.pad(codewords);
    }

    /** Closes the full symbol (padded) and starts the next one, in ASCII. */
    CodewordBuffer startNewBuffer(CodewordBuffer codewords) {
        if (codewords.size() < this.capacity) {
            this.endMode(this.mode, codewords);
        }
        this.mode = DataMatrixEncodingType.AUTOASCII;
        this.symbols.add(this.pad(codewords));
        return new CodewordBuffer(this.capacity);
    }

    CodewordBuffer nextSymbol(CodewordBuffer codewords) {
        return this.startNewBuffer(codewords);
    }

    CodewordBuffer prepareBuffer(CodewordBuffer codewords) {
        return this.startNewBuffer(codewords);
    }
}
