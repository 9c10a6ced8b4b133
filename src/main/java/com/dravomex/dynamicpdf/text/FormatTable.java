/*
 * Holds one charset table in a layout chosen by the format byte and serializes it to a
 * ContentStream. Format 0 writes each int as a 16-bit code, format 1 writes each range as a 16-bit
 * start and an 8-bit length, and any other format writes each range as a 16-bit start and a 16-bit
 * length. computeSize predicts the byte count for formats 0 to 2, maxValue finds the highest value
 * covered, and getGlyphCount totals the glyphs named. Ranges build up one at a time through
 * addPair or addRange, or are replaced wholesale by setPairs.
 */
package com.dravomex.dynamicpdf.text;

class FormatTable extends CffCharset
{
    /**
     * Kept apart from the value passed to super; setFormat changes only this field.
     */
    private byte format;
    private int[] ints;
    private EncodingRange[] pairs;
    /**
     * Number of ranges held; addPair and setPairs keep it equal to pairs.length.
     */
    private int count;
    
    FormatTable(final byte format) {
        super(format);
        this.pairs = new EncodingRange[0];
        this.count = 0;
        this.format = format;
    }
    
    /**
     * Examples: format 0 with 4 codes gives 4*2+1 = 9; format 1 with 3 ranges gives 3*3+1 = 10;
     * format 2 with 3 ranges gives 3*4+1 = 13.
     */
    int computeSize() {
        int size = 0;
        switch (this.format) {
            case 0: {
                if (this.ints != null) {
                    size = this.ints.length * 2;
                    break;
                }
                break;
            }
            case 1:
            case 2: {
                if (this.pairs != null) {
                    if (this.format == 1) {
                        size = this.pairs.length * 3;
                        break;
                    }
                    size = this.pairs.length * 4;
                    break;
                }
                break;
            }
            default: {
                break;
            }
        }
        // One extra byte for the format itself.
        return size + 1;
    }
    
    void setFormat(final byte format) {
        this.format = format;
    }
    
    void addPair(final EncodingRange encodingRange) {
        // Each call copies the whole array into one a slot longer, so adding n ranges costs O(n
        // squared) copying.
        final EncodingRange[] pairs = new EncodingRange[this.count + 1];
        System.arraycopy(this.pairs, 0, pairs, 0, this.pairs.length);
        this.pairs = pairs;
        this.pairs[this.count++] = encodingRange;
    }
    
    void writeTo(final ContentStream contentStream) {
        int index = 0;
        contentStream.writeByte(this.format);
        // Format 2, and every value other than 0 and 1, takes the default branch.
        switch (this.format) {
            case 0: {
                if (ControlFlags.forceLoops || index < this.ints.length) {
                    do {
                        contentStream.writeShort(this.ints[index]);
                    } while (++index < this.ints.length);
                    break;
                }
                break;
            }
            case 1: {
                if (ControlFlags.forceLoops || index < this.pairs.length) {
                    do {
                        contentStream.writeShort(this.pairs[index].getStart());
                        // The cast keeps only the low 8 bits of the length.
                        contentStream.writeByte((byte)this.pairs[index].getLength());
                    } while (++index < this.pairs.length);
                    break;
                }
                break;
            }
            default: {
                if (ControlFlags.forceLoops || index < this.pairs.length) {
                    do {
                        contentStream.writeShort(this.pairs[index].getStart());
                        contentStream.writeShort(this.pairs[index].getLength());
                    } while (++index < this.pairs.length);
                    break;
                }
                break;
            }
        }
    }
    
    void setInts(final int[] ints) {
        this.ints = ints;
    }
    
    void setPairs(final EncodingRange[] pairs) {
        this.pairs = pairs;
        // Stores the caller's array by reference and resets count to match it.
        this.count = pairs.length;
    }
    
    /**
     * Format 0 returns the largest code, so {3, 9, 7} gives 9; for ranges it returns the largest
     * start plus length, so (10,5) and (40,2) give 42. A null or empty table gives 0.
     */
    int maxValue() {
        int start = 0;
        int max = 0;
        if (this.format == 0) {
            if (this.ints != null) {
                if (ControlFlags.forceLoops || start < this.ints.length) {
                    int index = start;
                    do {
                        if (max < this.ints[index]) {
                            max = this.ints[index];
                        }
                        ++index;
                    } while (index < this.ints.length);
                }
            }
        }
        else if (this.pairs != null && (ControlFlags.forceLoops || start < this.pairs.length)) {
            int index = start;
            do {
                if (max < this.pairs[index].getStart() + this.pairs[index].getLength()) {
                    max = this.pairs[index].getStart() + this.pairs[index].getLength();
                }
                ++index;
            } while (index < this.pairs.length);
        }
        return max;
    }
    
    byte getFormat() {
        return this.format;
    }
    
    int getCount() {
        return this.count;
    }
    
    int[] getInts() {
        return this.ints;
    }
    
    EncodingRange[] getPairs() {
        return this.pairs;
    }
    
    void addRange(final EncodingRange range) {
        this.addPair(range);
    }
    
    int[] getCodes() {
        return this.ints;
    }
    
    void setCodes(final int[] codes) {
        this.ints = codes;
    }
    
    // Gets the number of glyphs the charset names so far (all but .notdef).
    @Override
    int getGlyphCount() {
        // Each range names length+1 glyphs, so ranges (10,5) and (40,2) give 6 + 3 = 9.
        if (this.format == 0) {
            return this.ints == null ? 0 : this.ints.length;
        }
        int count = 0;
        for (int i = 0; i < this.count; i++) {
            count += this.pairs[i].getLength() + 1;
        }
        return count;
    }
}
