/*
 * Decodes a two-dimensional fax stream (mode codes plus modified Huffman run tables) line by line
 * to find where its encoded data ends, then lets callers copy or read raw bits from that range.
 * Each line is held in changes as alternating white and black run lengths, and decodeLine hands
 * the previous line's list to refChanges as the reference that vertical and pass codes are
 * measured against. The constructor may decode the first line, then locateEndOfLine either finds a
 * trailing 24-bit marker or decodes every row through decodeTail. The stop point is saved as the
 * end bound and the shared bytePos/bitPos cursor is rewound to the start, ready for copyBits and
 * readBits.
 */
package com.dravomex.dynamicpdf.imaging.tiff;

import com.dravomex.dynamicpdf.imaging.ImageParsingException;

/**
 * All decoding state lives in instance fields that every step mutates, so one instance walks one
 * stream; after the constructor returns only the getters, copyBits and readBits are used.
 */
@SuppressWarnings("WeakerAccess")
class CcittFaxDecoder {
    /**
     * Two messages built at class load by passing fixed literals through stringToChars and
     * decryptChars; index 0 is thrown by decodeMode for an unrecognised mode code and index 1 by
     * decodeLine when a line's width is wrong.
     */
    private static String[] errorMessages = {
            decryptChars(stringToChars("")),
            decryptChars(stringToChars(""))
    };
    /**
     * Encoded bytes, kept as the caller's array; peekBit, copyBits and readBits index it through
     * bytePos, so a position past its end surfaces as ArrayIndexOutOfBoundsException.
     */
    private byte[] data;
    /**
     * Pixels per line; decodeLine requires each line's runs to add up to exactly this value, and
     * the seed reference line is a single white run of this width.
     */
    private int columns;
    /**
     * Lines decodeTail decodes when no end marker is found; lineCount, which it is compared with,
     * already includes the first line.
     */
    private int rows;
    /**
     * When true, the constructor decodes the first line before searching for the end and records
     * the cursor after it as the start position; when false the start stays at byte 0, bit 0.
     */
    private boolean byteAligned;
    /**
     * Shared read cursor: bitPos 0 is the most significant bit of data[bytePos] and 7 the least;
     * readBit, copyBits, readBits, locateEndOfLine and decodeEndOfLine all move it.
     */
    private int bytePos = 0;
    private int bitPos = 0;
    /**
     * Bits of the code being matched; the first bit read lands in bit 0, so each switch value is
     * the code written backwards, e.g. the bit sequence 0,1,1 gives 0 + 2 + 4 = 6.
     */
    private int code = 0;
    private int bitsRead = 0;
    /**
     * Weight of the next bit added to code: 1, 2, 4 and so on, doubled by readBit and reset to 1
     * by resetBitReader.
     */
    private int bitMask = 1;

    /**
     * Run lengths of the line being decoded, white first and then alternating; a stored length
     * includes any pass-mode pixels and makeup total folded in by addChange.
     */
    private int[] changes;
    /**
     * Number of used entries in changes; addChange grows the array when this reaches its length.
     */
    private int changeCount;
    /**
     * Absolute column of the reference-line change being tracked, built by summing refChanges
     * entries up to refIndex; vertical codes place the new change relative to it and pass mode
     * reads the run after it.
     */
    private int currentPos;
    /**
     * Columns skipped by pass mode since the last stored run; addChange adds them to the next
     * stored length but not to decodedColumns, which pass mode has already moved.
     */
    private int pendingPixels;
    /**
     * Total of makeup codes read for the current run; decodeHorizontal adds to it and addChange
     * adds it to both the stored length and decodedColumns before clearing it.
     */
    private int pendingRun;

    /**
     * Columns finished on the current line; decodeLine's loop runs until it reaches columns and
     * advanceRefIndex compares currentPos against it.
     */
    private int decodedColumns;
    /**
     * Colour of the next run to be stored; addChange flips it every time, so it also picks which
     * run table decodeHorizontal and decodeHorizontalPair read.
     */
    private boolean isWhite = true;
    /**
     * Lines decoded so far, the first included; decodeLine increments it only after the width
     * check passes.
     */
    private int lineCount = 0;
    
    /**
     * Previous line's run list, taken over from changes at the start of decodeLine; its entries
     * summed from index 0 give the reference line's change positions.
     */
    private int[] refChanges = null;
    private int refCount;
    /**
     * Index of the next refChanges entry to add to currentPos; addVerticalMode may step it back by
     * one.
     */
    private int refIndex;
    
    /**
     * Run list of the first decoded line, read through getFirstChange; it stays null until
     * initReferenceLine runs, which needs byteAligned in the constructor or a call to decodeTail.
     */
    private int[] firstChanges;
    private int firstCount;

    /**
     * Cursor position the constructor rewinds to and from which copyBits and readBits start.
     */
    private int startBytePos = 0;
    private int startBitPos = 0;

    /**
     * Cursor position reached by locateEndOfLine: the marker start, or where decoding of every row
     * stopped; copyBits copies up to it.
     */
    private int endBytePos = 0;
    private int endBitPos = 0;

    /**
     * Maps a signed byte to 0..255, e.g. -1 to 255 and -128 to 128, so masks and shifts see the
     * raw bit pattern rather than a sign-extended int.
     */
    private int toUnsigned(byte b) {
        return b < 0 ? b + 256 : b;
    }

    /**
     * Keeps the array reference as given; the order of steps below fixes where the start and end
     * bounds lie.
     */
    CcittFaxDecoder(byte[] data, int columns, int rows, boolean byteAligned) {
        this.data = data;
        this.columns = columns;
        this.rows = rows;
        this.byteAligned = byteAligned;

        // Decoding the first line here, before the end search, places the saved start position
        // just after that line's codes.
        if (byteAligned)
            initReferenceLine();

        // Leaves the cursor at the end bound: the start of a recognised marker, or the point after
        // the last row when every row had to be decoded.
        locateEndOfLine();
        endBytePos = bytePos;
        endBitPos = bitPos;
        // Rewinding to the recorded start leaves the cursor where copyBits and readBits expect it.
        bytePos = startBytePos;
        bitPos = startBitPos;
    }
    
    // Finds the end of the encoded data by scanning back from the last non-zero byte;
    // when no end marker is recognised, all rows are decoded instead.
    private void locateEndOfLine() {
        // Starts at the last byte, or the one before it when PdfImageBase.isParsingByte0 is set,
        // and skips zero bytes going back; every path through the switch reaches a return, so the
        // first non-zero byte ends the search.
        for (int eolPos = data.length - 1 - (PdfImageBase.isParsingByte0 ? 1 : 0); true; eolPos--) {
            // A byte with one set bit can be the last byte of a 24-bit marker made of two 12-bit
            // codes, each eleven 0 bits then a 1; each case derives from that bit's place where
            // the marker would begin.
            if (data[eolPos] != 0)
                switch (toUnsigned(data[eolPos])) {
                    // Value 1 puts the marker's last bit at place 7, so the marker fills three
                    // whole bytes 0x00, 0x10, 0x01 and begins at bit 0 of eolPos - 2.
                    case 1:
                        // Too few bytes before this one, or a failed comparison with the expected
                        // preceding bytes, means no marker is taken, and every row is decoded to
                        // find the end instead.
                        if (eolPos <= 2 || data[eolPos - 1] != 16 && data[eolPos - 2] != 0) {
                            decodeTail();
                            if (!PdfImageBase.isParsingByte0)
                                return;
                        }
                        bitPos = 0;
                        bytePos = eolPos - 2;
                        // With the flag false the marker start just set is final; with it set,
                        // control falls through into the next case's test and assignments.
                        if (!PdfImageBase.isParsingByte0)
                            return;
                    // Value 2 puts the last bit at place 6, so the marker begins at bit 7 of
                    // eolPos - 3; that byte's lowest bit must be 0, which (b | 0xFE) == 254 tests.
                    case 2:
                        if (eolPos <= 3 || (data[eolPos - 1] != 32 && data[eolPos - 2] != 0 || (toUnsigned(data[eolPos - 3]) | 0xFE) != 254)) {
                            decodeTail();
                            if (!PdfImageBase.isParsingByte0)
                                return;
                        }
                        bitPos = 7;
                        bytePos = eolPos - 3;
                        if (!PdfImageBase.isParsingByte0)
                            return;
                    // Value 4: the marker begins at bit 6 of eolPos - 3, whose low two bits must
                    // be 0 as (b | 0xFC) == 252 tests, and the byte just before this one holds
                    // 0x40.
                    case 4:
                        if (eolPos <= 3 || (data[eolPos - 1] != 64 && data[eolPos - 2] != 0 || (toUnsigned(data[eolPos - 3]) | 0xFC) != 252)) {
                            decodeTail();
                            if (!PdfImageBase.isParsingByte0)
                                return;
                        }
                        bitPos = 6;
                        bytePos = eolPos - 3;
                        if (!PdfImageBase.isParsingByte0)
                            return;
                    // Value 8: the marker begins at bit 5 of eolPos - 3; laying the 24 bits out
                    // gives a start byte with low three bits 0, then 0x00, then 0x80, then this
                    // 0x08.
                    case 8:
                        if (eolPos <= 3 || (toUnsigned(data[eolPos - 1]) != 128 && data[eolPos - 2] != 0 || (toUnsigned(data[eolPos - 3]) | 0xF8) != 248)) {
                            decodeTail();
                            if (!PdfImageBase.isParsingByte0)
                                return;
                        }
                        bitPos = 5;
                        bytePos = eolPos - 3;
                        if (!PdfImageBase.isParsingByte0)
                            return;
                    // Value 16: the marker begins at bit 4 of eolPos - 3, giving a start byte with
                    // low four bits 0, then 0x01, 0x00 and this 0x10.
                    case 16:
                        if (eolPos <= 3 || (data[eolPos - 1] != 0 && data[eolPos - 2] != 1) || (toUnsigned(data[eolPos - 3]) | 0xF0) != 240) {
                            decodeTail();
                            if (!PdfImageBase.isParsingByte0)
                                return;
                        }
                        bitPos = 4;
                        bytePos = eolPos - 3;
                        if (!PdfImageBase.isParsingByte0)
                            return;
                    // Value 32: the marker begins at bit 3 of eolPos - 3, giving a start byte with
                    // low five bits 0, then 0x02, 0x00 and this 0x20.
                    case 32:
                        if (eolPos <= 3 || (data[eolPos - 1] != 0 && data[eolPos - 2] != 2) || (toUnsigned(data[eolPos - 3]) | 0xE0) != 224) {
                            decodeTail();
                            if (!PdfImageBase.isParsingByte0)
                                return;
                        }
                        bitPos = 3;
                        bytePos = eolPos - 3;
                        if (!PdfImageBase.isParsingByte0)
                            return;
                    // Value 64: the marker begins at bit 2 of eolPos - 3, giving a start byte with
                    // low six bits 0, then 0x04, 0x00 and this 0x40.
                    case 64:
                        if (eolPos <= 3 || (data[eolPos - 1] != 0 && data[eolPos - 2] != 4) || (toUnsigned(data[eolPos - 3]) | 0xC0) != 192) {
                            decodeTail();
                            if (!PdfImageBase.isParsingByte0)
                                return;
                        }
                        bitPos = 2;
                        bytePos = eolPos - 3;
                        if (!PdfImageBase.isParsingByte0)
                            return;
                    // Value 128: the marker begins at bit 1 of eolPos - 3, giving a start byte
                    // with low seven bits 0, then 0x08, 0x00 and this 0x80.
                    case 128:
                        if (eolPos <= 3 || (data[eolPos - 1] != 0 && data[eolPos - 2] != 8) || (toUnsigned(data[eolPos - 3]) | 0x80) != 128) {
                            decodeTail();
                            if (!PdfImageBase.isParsingByte0)
                                return;
                        }
                        bitPos = 1;
                        bytePos = eolPos - 3;
                        if (!PdfImageBase.isParsingByte0)
                            return;
                    // A last non-zero byte with more than one set bit cannot end the marker, so
                    // the end is found by decoding every row.
                    default:
                        decodeTail();
                        return;
                }
        }
    }

    /**
     * Seeds an all-white reference line, decodes the first line against it and keeps the result;
     * the null check makes the call from decodeTail do nothing when the constructor already ran
     * it.
     */
    private void initReferenceLine() {
        if (firstChanges != null)
            return;

        // Seed {columns, 0}: one white run across the whole line and a zero black run. With
        // columns 8, currentPos starts at 8, so a vertical-0 code yields one white run of 8.
        changes = new int[2];
        changeCount = 2;
        changes[0] = columns;
        changes[1] = 0;

        // decodeLine moves this seed into refChanges and leaves the first line's runs in changes.
        decodeLine();

        firstChanges = changes;
        firstCount = changeCount;

        // Only byte-aligned data records the start after the first line; otherwise copyBits and
        // readBits start from byte 0.
        if (byteAligned) {
            startBytePos = bytePos;
            startBitPos = bitPos;
        }
    }

    /**
     * Places the new change at currentPos + i, i from -3 to 3: the length given is currentPos + i
     * - decodedColumns - pendingRun, and addChange adds pendingRun back, so decodedColumns becomes
     * currentPos + i. Example: currentPos 8, decodedColumns 0, i -1 stores a run of 7.
     */
    private void addVerticalMode(int i) {
        addChange(currentPos - decodedColumns + i - pendingRun);
        // After the colour flip the tracked reference change has to be found again, so currentPos
        // steps back one entry and advanceRefIndex then re-scans forward two entries at a time; at
        // refIndex 0 there is no earlier entry, so it steps forward.
        if (refIndex > 0) {
            currentPos -= refChanges[--refIndex];
            // This return happens only with PdfImageBase.isParsingByte0 false; with it set, the
            // forward step below also runs.
            if (!PdfImageBase.isParsingByte0)
                return;
        }
        currentPos += refChanges[refIndex++];
    }
    
    /**
     * Called when no end marker is recognised: decodes lines until lineCount reaches rows, so the
     * cursor ends just past the last row and becomes the end bound.
     */
    private void decodeTail() {
        initReferenceLine();
        // With PdfImageBase.isParsingByte0 set, one line is decoded before the counted loop, on
        // top of the rows it decodes.
        if (PdfImageBase.isParsingByte0)
            decodeLine();
        
        while (lineCount < rows)
            decodeLine();
    }

    // Adds a makeup run and reads the following code of the current colour.
    private void decodeHorizontal(int i) {
        pendingRun += i;
        resetBitReader();
        // With PdfImageBase.isParsingByte0 set, a black code is read as well after the white one.
        if (isWhite) {
            decodeWhiteRun();
            if (!PdfImageBase.isParsingByte0)
                return;
        }
        decodeBlackRun();
    }

    /**
     * Turns the previous line's runs into the reference, then reads one mode code after another
     * until the line's width is reached; advanceRefIndex after each keeps currentPos on a
     * reference change to the right of decodedColumns.
     */
    private void decodeLine() {
        refChanges = changes;
        refCount = changeCount;

        // currentPos starts at the end of the reference line's first white run, its first change,
        // and refIndex at the entry after it.
        int i = refChanges[0];
        // A fresh array, so refChanges keeps the old one intact while this line is built.
        changes = new int[16];
        changeCount = 0;
        currentPos = i;
        refIndex = 1;
        decodedColumns = 0;
        // decodedColumns is 0 here, so the loop is entered whenever columns is positive or the
        // flag is set, and the do/while decodes at least one mode.
        if (PdfImageBase.isParsingByte0 || decodedColumns < columns) {
            do {
                decodeMode();
                advanceRefIndex();
            } while (decodedColumns < columns);
        }

        // A line ending in a white run leaves isWhite false; storing a zero-length black run turns
        // it back, so every line begins with a white run as decodeLine and the seed reference
        // assume.
        if (!isWhite)
            addChange(0);
        
        // Codes that overrun or fall short of the width leave decodedColumns off columns and
        // reject the data with errorMessages[1].
        if (decodedColumns != columns)
            throw new ImageParsingException(errorMessages[1]);
        
        lineCount++;
    }

    /**
     * Closes the current run: the stored length is pass-mode pixels plus makeup total plus the
     * terminating length given, while decodedColumns gains only makeup plus terminating. Example:
     * pendingPixels 4, pendingRun 64, length 3 stores 71 and adds 67.
     */
    private void addChange(int newCurrentPos) {
        // When full, the entries move into an array four times larger, e.g. 16 to 64, keeping
        // every stored length.
        if (changeCount >= changes.length) {
            int[] tempChanges = new int[changes.length * 4];
            System.arraycopy(changes, 0, tempChanges, 0, changes.length);
            changes = tempChanges;
        }
        changes[changeCount++] = pendingPixels + pendingRun + newCurrentPos;
        decodedColumns += pendingRun + newCurrentPos;
        pendingPixels = 0;
        pendingRun = 0;
        // The flip makes the next run the other colour, which selects the table for the next
        // horizontal code.
        isWhite = !isWhite;
    }

    /**
     * Moves currentPos right while it is at or left of decodedColumns and still inside the line,
     * adding two entries per step so it keeps the same kind of colour change.
     */
    private void advanceRefIndex() {
        while (true) {
            // Example: reference {3, 2, 3}, columns 8, currentPos 3, decodedColumns 4: adding 2
            // then 3 gives 8, which is not inside the line, so the loop stops.
            if (currentPos <= decodedColumns && currentPos < columns) {
                currentPos += refChanges[refIndex++];
                // The second add is skipped once the first reaches the line end, leaving refIndex
                // on the entry after it.
                if (currentPos < columns)
                    currentPos += refChanges[refIndex++];
            } else
                return;
        }
    }
    
    /**
     * Reads one mode code a bit at a time, testing the reversed value at 1, 3, 4, 6, 7 and 10
     * bits; vertical codes reach addVerticalMode with runOffset, while horizontal and pass codes
     * return from their own branches.
     */
    private void decodeMode() {
        int runOffset;

        resetBitReader();
        readBit();
        // A single 1 bit is vertical 0: the new change sits right under currentPos.
        if (code == 1) {
            addVerticalMode(0);
            return;
        }


        // At three bits, 0,1,0 gives 2 for offset -1, 0,0,1 gives 4 for horizontal mode, and 0,1,1
        // gives 6 for offset +1.
        readBit();
        readBit();
        switch (code) {
            case 2:
                runOffset = -1;
                break;
            case 4:
                decodeHorizontalPair();
                return;
            case 6:
                addVerticalMode(1);
                return;
            default:
                readBit();
                // Four bits 0,0,0,1 give 8, pass mode, which adds no change.
                if (code == 8) {
                    decodePassMode();
                    return;
                }


                // At six bits, 0,0,0,0,1,0 gives 16 for offset -2 and 0,0,0,0,1,1 gives 48 for
                // offset +2.
                readBit();
                readBit();
                switch (code) {
                    case 16:
                        runOffset = -2;
                        break;
                    case 48:
                        addVerticalMode(2);
                        return;
                    default:
                        // At seven bits, 32 is offset -3 and 96 is offset +3.
                        readBit();
                        switch (code) {
                            case 32:
                                runOffset = -3;
                                break;
                            case 96:
                                runOffset = 3;
                                break;
                            default:
                                // At ten bits only 960, the bits 0,0,0,0,0,0,1,1,1,1, is accepted;
                                // any other pattern throws errorMessages[0].
                                readBit();
                                readBit();
                                readBit();
                                if (code == 960)
                                    decodeEndOfLine();
                                else
                                    throw new ImageParsingException(errorMessages[0]);

                                return;
                        }
                }
                break;
        }
        // Reached only from the vertical cases that set runOffset and broke out of the switch.
        addVerticalMode(runOffset);
    }

    /**
     * Horizontal mode carries two runs, current colour first; because addChange flips isWhite
     * after the first, the second call reads the other table.
     */
    private void decodeHorizontalPair() {
        if (isWhite) {
            decodeWhiteRun();
            decodeBlackRun();
            // Returns only with PdfImageBase.isParsingByte0 false; with it set, a black and then a
            // white code are read after the first pair.
            if (!PdfImageBase.isParsingByte0)
                return;
        }
        
        decodeBlackRun();
        decodeWhiteRun();
    }

    /**
     * Matches one white code by growing it a bit at a time from 4 to 12 bits; terminating codes
     * call addChange with 0 to 63, makeup codes call decodeHorizontal, which reads the terminating
     * code after them. A 12-bit value matching no case stores nothing.
     */
    private void decodeWhiteRun() {
        resetBitReader();
        readBit();
        readBit();
        readBit();
        readBit();
        // Four-bit codes: 14 is bits 0,1,1,1 for a run of 2, 1 is bits 1,0,0,0 for 3.
        switch (code) {
            case 1:
                addChange(3);
                break;
            case 3:
                addChange(5);
                break;
            case 7:
                addChange(6);
                break;
            case 13:
                addChange(4);
                break;
            case 14:
                addChange(2);
                break;
            case 15:
                addChange(7);
                break;
            default:
                // Five bits add runs 8 to 11 and the makeups 64 and 128; 27 is bits 1,1,0,1,1, the
                // makeup for 64.
                readBit();
                switch (code) {
                    case 2:
                        addChange(11);
                        break;
                    case 5:
                        addChange(9);
                        break;
                    case 9:
                        decodeHorizontal(128);
                        break;
                    case 25:
                        addChange(8);
                        break;
                    case 27:
                        decodeHorizontal(64);
                        break;
                    case 28:
                        addChange(10);
                        break;
                    default:
                        // Six bits add runs 1 and 12 to 17 and the makeups 192 and 1664.
                        readBit();
                        switch (code) {
                            case 4:
                                addChange(12);
                                break;
                            case 6:
                                decodeHorizontal(1664);
                                break;
                            case 11:
                                addChange(14);
                                break;
                            case 21:
                                addChange(16);
                                break;
                            case 43:
                                addChange(15);
                                break;
                            case 48:
                                addChange(13);
                                break;
                            case 53:
                                addChange(17);
                                break;
                            case 56:
                                addChange(1);
                                break;
                            case 58:
                                decodeHorizontal(192);
                                break;
                            default:
                                // Seven bits add runs 18 to 28 and the makeup 256.
                                readBit();
                                switch (code) {
                                    case 8:
                                        addChange(20);
                                        break;
                                    case 10:
                                        addChange(24);
                                        break;
                                    case 12:
                                        addChange(28);
                                        break;
                                    case 16:
                                        addChange(23);
                                        break;
                                    case 18:
                                        addChange(27);
                                        break;
                                    case 24:
                                        addChange(19);
                                        break;
                                    case 96:
                                        addChange(22);
                                        break;
                                    case 100:
                                        addChange(26);
                                        break;
                                    case 106:
                                        addChange(25);
                                        break;
                                    case 114:
                                        addChange(18);
                                        break;
                                    case 116:
                                        addChange(21);
                                        break;
                                    case 118:
                                        decodeHorizontal(256);
                                        break;
                                    default:
                                        // Eight bits cover run 0, runs 29 to 63 and the makeups
                                        // 320 to 640.
                                        readBit();
                                        switch (code) {
                                            case 20:
                                                addChange(39);
                                                break;
                                            case 22:
                                                decodeHorizontal(576);
                                                break;
                                            case 26:
                                                addChange(55);
                                                break;
                                            case 32:
                                                addChange(45);
                                                break;
                                            case 36:
                                                addChange(53);
                                                break;
                                            case 38:
                                                decodeHorizontal(448);
                                                break;
                                            case 40:
                                                addChange(35);
                                                break;
                                            case 42:
                                                addChange(51);
                                                break;
                                            case 44:
                                                addChange(63);
                                                break;
                                            case 52:
                                                addChange(43);
                                                break;
                                            case 64:
                                                addChange(29);
                                                break;
                                            case 72:
                                                addChange(33);
                                                break;
                                            case 74:
                                                addChange(49);
                                                break;
                                            case 76:
                                                addChange(61);
                                                break;
                                            case 80:
                                                addChange(47);
                                                break;
                                            case 82:
                                                addChange(59);
                                                break;
                                            case 84:
                                                addChange(41);
                                                break;
                                            case 88:
                                                addChange(31);
                                                break;
                                            case 90:
                                                addChange(57);
                                                break;
                                            case 104:
                                                addChange(37);
                                                break;
                                            case 108:
                                                decodeHorizontal(320);
                                                break;
                                            case 148:
                                                addChange(40);
                                                break;
                                            case 154:
                                                addChange(56);
                                                break;
                                            case 160:
                                                addChange(46);
                                                break;
                                            case 164:
                                                addChange(54);
                                                break;
                                            case 166:
                                                decodeHorizontal(512);
                                                break;
                                            case 168:
                                                addChange(36);
                                                break;
                                            case 170:
                                                addChange(52);
                                                break;
                                            case 172:
                                                // 172 is the bits 0,0,1,1,0,1,0,1, a white run of 0,
                                                // which lets a line or horizontal pair begin with
                                                // black.
                                                addChange(0);
                                                break;
                                            case 180:
                                                addChange(44);
                                                break;
                                            case 192:
                                                addChange(30);
                                                break;
                                            case 200:
                                                addChange(34);
                                                break;
                                            case 202:
                                                addChange(50);
                                                break;
                                            case 204:
                                                addChange(62);
                                                break;
                                            case 208:
                                                addChange(48);
                                                break;
                                            case 210:
                                                addChange(60);
                                                break;
                                            case 212:
                                                addChange(42);
                                                break;
                                            case 216:
                                                addChange(32);
                                                break;
                                            case 218:
                                                addChange(58);
                                                break;
                                            case 230:
                                                decodeHorizontal(640);
                                                break;
                                            case 232:
                                                addChange(38);
                                                break;
                                            case 236:
                                                decodeHorizontal(384);
                                                break;
                                            default:
                                                // Nine bits add the makeups 704 to 1728.
                                                readBit();
                                                switch (code) {
                                                    case 50:
                                                        decodeHorizontal(1472);
                                                        break;
                                                    case 54:
                                                        decodeHorizontal(1216);
                                                        break;
                                                    case 86:
                                                        decodeHorizontal(960);
                                                        break;
                                                    case 102:
                                                        decodeHorizontal(704);
                                                        break;
                                                    case 150:
                                                        decodeHorizontal(832);
                                                        break;
                                                    case 178:
                                                        decodeHorizontal(1600);
                                                        break;
                                                    case 182:
                                                        decodeHorizontal(1344);
                                                        break;
                                                    case 214:
                                                        decodeHorizontal(1088);
                                                        break;
                                                    case 306:
                                                        decodeHorizontal(1536);
                                                        break;
                                                    case 310:
                                                        decodeHorizontal(1280);
                                                        break;
                                                    case 342:
                                                        decodeHorizontal(1024);
                                                        break;
                                                    case 358:
                                                        decodeHorizontal(768);
                                                        break;
                                                    case 406:
                                                        decodeHorizontal(896);
                                                        break;
                                                    case 434:
                                                        decodeHorizontal(1728);
                                                        break;
                                                    case 438:
                                                        decodeHorizontal(1408);
                                                        break;
                                                    case 470:
                                                        decodeHorizontal(1152);
                                                        break;
                                                    default:
                                                        // Eleven bits add the makeups 1792, 1856 and 1920,
                                                        // matched by the same values in decodeBlackRun.
                                                        readBit();
                                                        readBit();
                                                        switch (code) {
                                                            case 128:
                                                                decodeHorizontal(1792);
                                                                break;
                                                            case 384:
                                                                decodeHorizontal(1856);
                                                                break;
                                                            case 1408:
                                                                decodeHorizontal(1920);
                                                                break;
                                                            default:
                                                                // Twelve bits add the makeups 1984 to 2560, also
                                                                // shared with decodeBlackRun.
                                                                readBit();
                                                                switch (code) {
                                                                    case 640:
                                                                        decodeHorizontal(2112);
                                                                        break;
                                                                    case 896:
                                                                        decodeHorizontal(2368);
                                                                        break;
                                                                    case 1152:
                                                                        decodeHorizontal(1984);
                                                                        break;
                                                                    case 1664:
                                                                        decodeHorizontal(2240);
                                                                        break;
                                                                    case 1920:
                                                                        decodeHorizontal(2496);
                                                                        break;
                                                                    case 2688:
                                                                        decodeHorizontal(2176);
                                                                        break;
                                                                    case 2944:
                                                                        decodeHorizontal(2432);
                                                                        break;
                                                                    case 3200:
                                                                        decodeHorizontal(2048);
                                                                        break;
                                                                    case 3712:
                                                                        decodeHorizontal(2304);
                                                                        break;
                                                                    case 3968:
                                                                        decodeHorizontal(2560);
                                                                        break;
                                                                }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }
    
    /**
     * Same scheme as decodeWhiteRun with the black codes, grown from 2 up to 13 bits; short runs
     * have the shortest codes, e.g. 1 is bits 1,0 for a run of 3.
     */
    private void decodeBlackRun() {
        resetBitReader();
        readBit();
        readBit();
        switch (code) {
            case 1:
                addChange(3);
                break;
            case 3:
                addChange(2);
                break;
            default:
                // Three bits: 2 is bits 0,1,0 for a run of 1, 6 is 0,1,1 for 4.
                readBit();
                switch (code) {
                    case 2:
                        addChange(1);
                        break;
                    case 6:
                        addChange(4);
                        break;
                    default:
                        // Four bits add runs 5 and 6, five bits run 7.
                        readBit();
                        switch (code) {
                            case 4:
                                addChange(6);
                                break;
                            case 12:
                                addChange(5);
                                break;
                            default:
                                readBit();
                                if (code == 24) {
                                    addChange(7);
                                    break;
                                } else {
                                    // Six bits add runs 8 and 9, seven bits runs 10 to 12, eight
                                    // bits 13 and 14, nine bits 15.
                                    readBit();
                                    switch (code) {
                                        case 8:
                                            addChange(9);
                                            break;
                                        case 40:
                                            addChange(8);
                                            break;
                                        default:
                                            readBit();
                                            switch (code) {
                                                case 16:
                                                    addChange(10);
                                                    break;
                                                case 80:
                                                    addChange(11);
                                                    break;
                                                case 112:
                                                    addChange(12);
                                                    break;
                                                default:
                                                    readBit();
                                                    switch (code) {
                                                        case 32:
                                                            addChange(13);
                                                            break;
                                                        case 224:
                                                            addChange(14);
                                                            break;
                                                        default:
                                                            readBit();
                                                            if (code == 48) {
                                                                addChange(15);
                                                                break;
                                                            } else {
                                                                // Ten bits add run 0, runs 16 to 18 and makeup 64;
                                                                // 944 is the bits 0,0,0,0,1,1,0,1,1,1 for a black
                                                                // run of 0.
                                                                readBit();
                                                                switch (code) {
                                                                    case 64:
                                                                        addChange(18);
                                                                        break;
                                                                    case 96:
                                                                        addChange(17);
                                                                        break;
                                                                    case 928:
                                                                        addChange(16);
                                                                        break;
                                                                    case 944:
                                                                        addChange(0);
                                                                        break;
                                                                    case 960:
                                                                        decodeHorizontal(64);
                                                                        break;
                                                                    default:
                                                                        // Eleven bits add runs 19 to 25 and the makeups 1792
                                                                        // to 1920 shared with the white table.
                                                                        readBit();
                                                                        switch (code) {
                                                                            case 128:
                                                                                decodeHorizontal(1792);
                                                                                break;
                                                                            case 160:
                                                                                addChange(23);
                                                                                break;
                                                                            case 176:
                                                                                addChange(20);
                                                                                break;
                                                                            case 192:
                                                                                addChange(25);
                                                                                break;
                                                                            case 384:
                                                                                decodeHorizontal(1856);
                                                                                break;
                                                                            case 432:
                                                                                addChange(21);
                                                                                break;
                                                                            case 1408:
                                                                                decodeHorizontal(1920);
                                                                                break;
                                                                            case 1840:
                                                                                addChange(19);
                                                                                break;
                                                                            case 1856:
                                                                                addChange(24);
                                                                                break;
                                                                            case 1888:
                                                                                addChange(22);
                                                                                break;
                                                                            default:
                                                                                // Twelve bits add runs 26 to 63, the makeups 128 to
                                                                                // 448 and the shared makeups 1984 to 2560.
                                                                                readBit();
                                                                                switch (code) {
                                                                                    case 304:
                                                                                        decodeHorizontal(128);
                                                                                        break;
                                                                                    case 320:
                                                                                        addChange(56);
                                                                                        break;
                                                                                    case 352:
                                                                                        addChange(30);
                                                                                        break;
                                                                                    case 416:
                                                                                        addChange(57);
                                                                                        break;
                                                                                    case 448:
                                                                                        addChange(54);
                                                                                        break;
                                                                                    case 576:
                                                                                        addChange(52);
                                                                                        break;
                                                                                    case 608:
                                                                                        addChange(48);
                                                                                        break;
                                                                                    case 640:
                                                                                        decodeHorizontal(2112);
                                                                                        break;
                                                                                    case 672:
                                                                                        addChange(44);
                                                                                        break;
                                                                                    case 688:
                                                                                        addChange(36);
                                                                                        break;
                                                                                    case 704:
                                                                                        decodeHorizontal(384);
                                                                                        break;
                                                                                    case 816:
                                                                                        addChange(28);
                                                                                        break;
                                                                                    case 832:
                                                                                        addChange(60);
                                                                                        break;
                                                                                    case 864:
                                                                                        addChange(40);
                                                                                        break;
                                                                                    case 896:
                                                                                        decodeHorizontal(2368);
                                                                                        break;
                                                                                    case 1152:
                                                                                        decodeHorizontal(1984);
                                                                                        break;
                                                                                    case 1184:
                                                                                        addChange(50);
                                                                                        break;
                                                                                    case 1200:
                                                                                        addChange(34);
                                                                                        break;
                                                                                    case 1328:
                                                                                        addChange(26);
                                                                                        break;
                                                                                    case 1376:
                                                                                        addChange(32);
                                                                                        break;
                                                                                    case 1440:
                                                                                        addChange(61);
                                                                                        break;
                                                                                    case 1456:
                                                                                        addChange(42);
                                                                                        break;
                                                                                    case 1632:
                                                                                        addChange(62);
                                                                                        break;
                                                                                    case 1664:
                                                                                        decodeHorizontal(2240);
                                                                                        break;
                                                                                    case 1696:
                                                                                        addChange(46);
                                                                                        break;
                                                                                    case 1712:
                                                                                        addChange(38);
                                                                                        break;
                                                                                    case 1920:
                                                                                        decodeHorizontal(2496);
                                                                                        break;
                                                                                    case 2352:
                                                                                        decodeHorizontal(192);
                                                                                        break;
                                                                                    case 2400:
                                                                                        addChange(31);
                                                                                        break;
                                                                                    case 2464:
                                                                                        addChange(58);
                                                                                        break;
                                                                                    case 2656:
                                                                                        addChange(49);
                                                                                        break;
                                                                                    case 2688:
                                                                                        decodeHorizontal(2176);
                                                                                        break;
                                                                                    case 2720:
                                                                                        addChange(45);
                                                                                        break;
                                                                                    case 2736:
                                                                                        addChange(37);
                                                                                        break;
                                                                                    case 2752:
                                                                                        decodeHorizontal(448);
                                                                                        break;
                                                                                    case 2864:
                                                                                        addChange(29);
                                                                                        break;
                                                                                    case 2912:
                                                                                        addChange(41);
                                                                                        break;
                                                                                    case 2944:
                                                                                        decodeHorizontal(2432);
                                                                                        break;
                                                                                    case 3200:
                                                                                        decodeHorizontal(2048);
                                                                                        break;
                                                                                    case 3232:
                                                                                        addChange(51);
                                                                                        break;
                                                                                    case 3248:
                                                                                        addChange(35);
                                                                                        break;
                                                                                    case 3264:
                                                                                        decodeHorizontal(320);
                                                                                        break;
                                                                                    case 3376:
                                                                                        addChange(27);
                                                                                        break;
                                                                                    case 3392:
                                                                                        addChange(59);
                                                                                        break;
                                                                                    case 3424:
                                                                                        addChange(33);
                                                                                        break;
                                                                                    case 3488:
                                                                                        decodeHorizontal(256);
                                                                                        break;
                                                                                    case 3504:
                                                                                        addChange(43);
                                                                                        break;
                                                                                    case 3648:
                                                                                        addChange(55);
                                                                                        break;
                                                                                    case 3680:
                                                                                        addChange(63);
                                                                                        break;
                                                                                    case 3712:
                                                                                        decodeHorizontal(2304);
                                                                                        break;
                                                                                    case 3744:
                                                                                        addChange(47);
                                                                                        break;
                                                                                    case 3760:
                                                                                        addChange(39);
                                                                                        break;
                                                                                    case 3776:
                                                                                        addChange(53);
                                                                                        break;
                                                                                    case 3968:
                                                                                        decodeHorizontal(2560);
                                                                                        break;
                                                                                    default:
                                                                                        // Thirteen bits add the remaining makeups from 512
                                                                                        // to 1728, e.g. 1216 is the bits
                                                                                        // 0,0,0,0,0,0,1,1,0,0,1,0,0 for 1664.
                                                                                        readBit();
                                                                                        switch (code) {
                                                                                            case 1216:
                                                                                                decodeHorizontal(1664);
                                                                                                break;
                                                                                            case 1344:
                                                                                                decodeHorizontal(1408);
                                                                                                break;
                                                                                            case 1472:
                                                                                                decodeHorizontal(1024);
                                                                                                break;
                                                                                            case 1600:
                                                                                                decodeHorizontal(768);
                                                                                                break;
                                                                                            case 1728:
                                                                                                decodeHorizontal(512);
                                                                                                break;
                                                                                            case 2368:
                                                                                                decodeHorizontal(1280);
                                                                                                break;
                                                                                            case 2496:
                                                                                                decodeHorizontal(896);
                                                                                                break;
                                                                                            case 2624:
                                                                                                decodeHorizontal(640);
                                                                                                break;
                                                                                            case 2880:
                                                                                                decodeHorizontal(1536);
                                                                                                break;
                                                                                            case 3520:
                                                                                                decodeHorizontal(1152);
                                                                                                break;
                                                                                            case 5312:
                                                                                                decodeHorizontal(1728);
                                                                                                break;
                                                                                            case 5440:
                                                                                                decodeHorizontal(1472);
                                                                                                break;
                                                                                            case 5568:
                                                                                                decodeHorizontal(1088);
                                                                                                break;
                                                                                            case 5696:
                                                                                                decodeHorizontal(832);
                                                                                                break;
                                                                                            case 5824:
                                                                                                decodeHorizontal(576);
                                                                                                break;
                                                                                            case 6464:
                                                                                                decodeHorizontal(1344);
                                                                                                break;
                                                                                            case 6592:
                                                                                                decodeHorizontal(960);
                                                                                                break;
                                                                                            case 6720:
                                                                                                decodeHorizontal(704);
                                                                                                break;
                                                                                            case 6976:
                                                                                                decodeHorizontal(1600);
                                                                                                break;
                                                                                            case 7616:
                                                                                                decodeHorizontal(1216);
                                                                                                break;
                                                                                        }
                                                                                        break;
                                                                                }
                                                                                break;
                                                                        }
                                                                        break;
                                                                }
                                                            }
                                                        }
                                                }
                                        }
                                }
                        }
                }
        }
    }
    
    /**
     * Skips to the end of the reference run after currentPos without changing colour. The gap goes
     * into pendingPixels so the next addChange stores it with the run in progress. Example:
     * currentPos 5, next entry 2, decodedColumns 3 gives passEnd 7 and banks 4.
     */
    private void decodePassMode() {
      int passEnd = currentPos + refChanges[refIndex];
      pendingPixels += passEnd - decodedColumns;
      decodedColumns = passEnd;
  }
    
    /**
     * Rewinds the cursor to byte 0, bit 0 and adds a full width to decodedColumns, which stops
     * decodeLine's loop; the width check passes only if nothing had been decoded on the line
     * before.
     */
    private void decodeEndOfLine() {
        bytePos = 0;
        bitPos = 0;
        decodedColumns += columns;
    }
    
    /**
     * Adds the bit under the cursor to code with weight bitMask, then advances; bitPos wraps from
     * 7 to 0 while bytePos moves on, so a code may span two bytes.
     */
    private void readBit() {
        if (peekBit())
            code += bitMask;
        
        bitPos++;
        if (bitPos == 8) {
            bitPos = 0;
            bytePos++;
        }
        
        // Doubling the weight is what stores the code in reverse: the n-th bit read carries weight
        // 2 to the power n - 1.
        bitMask *= 2;
        bitsRead++;
    }
    
    /**
     * Must run before each new code so the accumulated value matches the switch cases;
     * decodeHorizontal and the run decoders call it for that reason.
     */
    private void resetBitReader() {
        bitMask = 1;
        bitsRead = 0; code = 0;
    }
    
    /**
     * Tests bit bitPos of data[bytePos] counting from the most significant, e.g. bitPos 2 tests
     * mask 0x20; any bitPos not in 0 to 6 tests the lowest bit.
     */
    private boolean peekBit() {
        switch (bitPos) {
            case 0:
                return (toUnsigned(data[bytePos]) & 0x80) == 128;
            case 1:
                return (toUnsigned(data[bytePos]) & 0x40) == 64;
            case 2:
                return (toUnsigned(data[bytePos]) & 0x20) == 32;
            case 3:
                return (toUnsigned(data[bytePos]) & 0x10) == 16;
            case 4:
                return (toUnsigned(data[bytePos]) & 0x08) == 8;
            case 5:
                return (toUnsigned(data[bytePos]) & 0x04) == 4;
            case 6:
                return (toUnsigned(data[bytePos]) & 0x02) == 2;
            default:
                return (toUnsigned(data[bytePos]) & 0x01) == 1;
        }
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 (103, 125, 122, 102, 26
     * for remainders 0 to 4) and returns the interned String of the result.
     */
    private static String decryptChars(char[] encodedChars) {
        for (int i = 0, len = encodedChars.length; len > i; i++)
            encodedChars[i] ^= (char)(i%5 == 0 ? 103 : i%5 == 3 ? 102 : i%5 == 2 ? 122 : i%5 == 1 ? 125 : 26);
        
        return new String(encodedChars).intern();
    }
    
    /**
     * Returns the string's characters; a one-character string first has that character XORed with
     * 26, before decryptChars applies its own key.
     */
    private static char[] stringToChars(String toCharArray) {
        char[] charArray = toCharArray.toCharArray();
        if (charArray.length == 1)
            charArray[0] ^= 26;

        return charArray;
    }

    /**
     * Number of entries in the first line's run list; 0 until initReferenceLine has run.
     */
    int getFirstCount() {
        return firstCount;
    }

    /**
     * Length of run i of the first line, white first and alternating; valid for i below
     * getFirstCount().
     */
    int getFirstChange(int i) {
        return firstChanges[i];
    }

    /**
     * Copies the bits from the cursor up to the end bound into bytes from offset, packed from the
     * most significant bit, and returns the bit count; the cursor itself does not move.
     */
    int copyBits(byte[] bytes, int offset) {
      // Cursor on a byte boundary: whole bytes are copied as they are, then at most one partial
      // byte.
      if (bitPos == 0) {
          int i;
          i = endBytePos - bytePos;
          if (i > 0) {
              System.arraycopy(data, bytePos, bytes, offset, i);
              offset += i;
          }
          if (endBitPos != 0) {
              // 0xFF << 8 - endBitPos parses as 0xFF << (8 - endBitPos); with endBitPos 3 the
              // mask's low byte is 0xE0, keeping the 3 bits before the end.
              bytes[offset] = (byte) (toUnsigned(data[endBytePos]) & 0xFF << 8 - endBitPos);
          }
          // Example: cursor at byte 10, end at byte 12 bit 3 copies 2 bytes and a 3-bit tail,
          // returning 19.
          return i * 8 + endBitPos;
          
      } else {
          // Cursor mid-byte: each output byte joins the rest of one input byte with the top of the
          // next, and the last partial byte is always written.
          int i, j;
          int pos = bytePos;
          i = endBytePos - pos;
          j = 8 - bitPos;
          // With PdfImageBase.isParsingByte0 set, the do/while writes one joined byte even when
          // the cursor is already in the end byte.
          if (PdfImageBase.isParsingByte0 || pos < endBytePos) {
              do {
                  // Java evaluates the left operand first, so data[pos++] reads the current byte
                  // and data[pos] the next; with bitPos 3, j is 5 and the next byte's top 3 bits
                  // fill the bottom.
                  bytes[offset++] = (byte) (toUnsigned(data[pos++]) << bitPos | toUnsigned(data[pos]) >> j);
                  
              } while (pos < endBytePos);
          }
          // The final output byte holds the end byte shifted up by bitPos.
          bytes[offset] = (byte) (toUnsigned(data[pos]) << bitPos);
          // Equals the end bit position minus the start bit position: start at byte 5 bit 3 and
          // end at byte 7 bit 2 give 16 + 2 + 5 - 8 = 15.
          return i * 8 + endBitPos + j - 8;
      }
  }

    /**
     * Moves the cursor i bits forward and returns those bits right-aligned; 255 >> 8 - i parses as
     * 255 >> (8 - i), keeping the low i bits, so i from 1 to 8 gives up to a full byte.
     */
    byte readBits(int i) {
        boolean isParsing = PdfImageBase.isParsingByte0;
        int k = 0;
        bitPos += i;

        // The bits end exactly at the byte's end: the whole byte is taken and the cursor moves to
        // the next, e.g. from bit 5 with i 3 the mask 0x07 keeps the last 3 bits.
        if (bitPos == 8) {
            k = toUnsigned(data[bytePos]);
            bitPos = 0;
            bytePos++;
            
            // Returns only with PdfImageBase.isParsingByte0 false; with it set, the branches below
            // also run from the new cursor.
            if (!isParsing)
                return (byte) (255 >> 8 - i & k);
        }

        // The bits end inside the current byte: shifting right by 8 - bitPos drops what follows
        // them, e.g. from bit 1 with i 3, bitPos becomes 4 and the shift is 4.
        if (bitPos < 8){
          k = toUnsigned(data[bytePos ]) >> 8 - bitPos;
          
          if (!isParsing)
              return (byte) (255 >> 8 - i & k);
        }

        // The bits cross into the next byte: bitPos becomes the number of bits taken from that
        // byte.
        bitPos -= 8;
        bytePos++;

        // Example: from bit 6 with i 4, bitPos 10 becomes 2; the previous byte shifted left 2
        // joins the next byte's top 2 bits, and the mask keeps the 4 bits.
        k = toUnsigned(data[bytePos - 1]) << bitPos | toUnsigned(data[bytePos]) >> 8 - bitPos;

        return (byte) (255 >> 8 - i & k);
    }
}
