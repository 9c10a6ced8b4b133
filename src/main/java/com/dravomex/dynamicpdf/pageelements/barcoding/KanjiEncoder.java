/*
 * Encodes double-byte kanji input as a QR kanji segment. encodeKanji joins each byte pair into a
 * 16-bit value through toBits and bitsToInt, and adjustKanjiValues compacts every value to fit 13
 * bits. The values are then laid out behind an optional FNC1 field, a 4-bit mode field and a count
 * field, and passed to packBits and toCodewords. The helpers exchange arrays that hold one bit per
 * element, most significant bit first.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class KanjiEncoder extends QrSegmentEncoder {

	KanjiEncoder(int capacity, QrCodeFnc1 fnc1Mode) {
		super(capacity, fnc1Mode);
	}

	/**
	 * Expands each byte, masked to 0-255, into 8 bits; a zero byte stays as eight zeros.
	 */
	private short[] toBits(byte[] kanjiBytes) {
		short[] tempBits = null;
		short[] bits = new short[kanjiBytes.length * 8];
		int counter = 0;

		for (int i = 0; i < kanjiBytes.length || (BarCode.flag != 0 && i == 0); i++) {
			short b = (short) (kanjiBytes[i] & 0xFF);
			tempBits = new short[8];

			int j = 8;
			if (BarCode.flag != 0 || b > 0) {
				do {
					tempBits[--j] = (short) (b % 2);
					b /= 2;
				} while (b > 0);
			}

			for (int k = 0; k < tempBits.length; k++) {
				bits[counter++] = tempBits[k];
			}
		}

		return bits;
	}

	/**
	 * Subtracts 33088 from values in 33088-40956 and 49472 from values in 57408-60351, and leaves
	 * other values as they are. It then splits each result into high and low bytes and returns
	 * high*192+low. For 37727: 37727-33088 = 4639, which is high 18 and low 31, so the result is
	 * 18*192+31 = 3487.
	 */
	private int[] adjustKanjiValues(int[] kjValues) {
		int[] eightValues;
		int byte1;
		int counter = 0;
		int kjvLength = kjValues.length;
		int[] adjKjValues = new int[kjvLength];

		for (int j = 0; j < kjvLength || (BarCode.flag != 0 && j == 0); j++) {
			if (kjValues[j] >= 33088 && kjValues[j] <= 40956) {
				adjKjValues[j] = kjValues[j] - 33088;
				if (BarCode.flag == 0) {
					continue;
				}
			}

			if (kjValues[j] >= 57408 && kjValues[j] <= 60351) {
				adjKjValues[j] = kjValues[j] - 49472;
				if (BarCode.flag == 0) {
					continue;
				}
			}

			adjKjValues[j] = kjValues[j];
		}

		// The round trip through 16 bits gives exactly two bytes per value, so the second loop
		// fills all kjvLength entries of adjKjValues.
		short[] bits16 = intsToBits16(adjKjValues);
		eightValues = groupBits8(bits16);
		byte1 = 0;
		adjKjValues = new int[kjvLength];

		for (int i = 0; i < eightValues.length || (BarCode.flag != 0 && i == 0); i++) {
			// Even indices hold the high byte and only set byte1; each odd index writes one
			// combined value.
			if (i % 2 == 0) {
				byte1 = (eightValues[i] * 192);
				if (BarCode.flag == 0) {
					continue;
				}
			}

			adjKjValues[counter++] = eightValues[i] + byte1;
		}

		return adjKjValues;
	}

	private int[] groupBits8(short[] sixteenBits) {
		int counter = 0;
		int[] eightValues = new int[sixteenBits.length / 8];
		int value = 0;

		for (int h = 0; h < sixteenBits.length / 8 || (BarCode.flag != 0 && h == 0); h++) {
			for (int i = 7; i >= 0; i--) {
				eightValues[value] += sixteenBits[counter] * Math.pow(2, i);
				counter++;
			}
			value++;
		}

		return eightValues;
	}

	/**
	 * Each value is cast to short and written as 16 bits; values in the adjusted ranges stay at or
	 * below 10879 and fit.
	 */
	private short[] intsToBits16(int[] kjValues) {
		short[] tempBits = null;
		short[] bits = new short[kjValues.length * 16];
		int counter = 0;

		for (int i = 0; i < kjValues.length || (BarCode.flag != 0 && i == 0); i++) {
			short b = (short) kjValues[i];
			tempBits = new short[16];

			int j = 16;
			if (BarCode.flag != 0 || b > 0) {
				do {
					tempBits[--j] = (short) (b % 2);
					b /= 2;
				} while (b > 0);
			}

			for (int k = 0; k < tempBits.length; k++) {
				bits[counter++] = tempBits[k];
			}
		}

		return bits;
	}

	/**
	 * Reads each group of 16 bits most significant first and adds it into one sum. encodeKanji
	 * passes exactly 16 bits, so the bytes 147 and 95 give 147*256+95 = 37727.
	 */
	int bitsToInt(short[] sixteenBits) {
		int counter = 0;
		int i = 0;
		int value = 0;

		for (int h = i; h < sixteenBits.length / 16 || (BarCode.flag != 0 && h == i); h++) {
			for (int v = 15; v >= i; v--) {
				value += sixteenBits[counter++] * Math.pow(2, v);
			}
		}

		return value;
	}

	short[] encodeKanji(byte[] kanjiBytes, int symbolSize, int kjvLength) {
		int kjeLength;
		int kjStartCntr = 0;
		byte[] newBytes = new byte[2];

		// kjvLength comes from the caller and must equal the number of characters found, with each
		// pair counting once.
		int[] values = new int[kjvLength];
		int vCounter = 0;

		for (int i = 0; i < kanjiBytes.length || (BarCode.flag != 0 && i == 0); i++) {
			// A byte above 128 starts a two-byte character: the pair is combined and i skips its
			// second byte, so such a byte must not be the last in the array. Other bytes are
			// stored unchanged.
			if ((kanjiBytes[i] & 0xFF) > 128) {
				kjStartCntr = i;
				newBytes[0] = kanjiBytes[kjStartCntr];
				newBytes[1] = kanjiBytes[kjStartCntr + 1];
				short[] bitsOfNewBytes = toBits(newBytes);
				values[vCounter++] = bitsToInt(bitsOfNewBytes);
				i++;

				if (BarCode.flag == 0) {
					continue;
				}
			}

			values[vCounter++] = kanjiBytes[i];
		}

		values = adjustKanjiValues(values);
		kjeLength = values.length;

		int countSize;
		// The count field is 8, 10 or 12 bits for a symbolSize of up to 8, 9 to 25, or above; it
		// is 12 bits whenever BarCode.flag is set.
		if (symbolSize <= 8 && BarCode.flag == 0) {
            countSize = 8;
        }
        else if (symbolSize >= 9 && symbolSize <= 25 && BarCode.flag == 0) {
            countSize = 10;
        }
        else {
            countSize = 12;
        }

        // There are two header slots, for mode and count, plus one per character; an FNC1 mode
        // adds one more slot.
        int bitValueSize = kjeLength + 2;
        int[] bitValues = null;
        byte[] bitSizes = null;
        int bitValueCounter = 0;        
        
        if (super.fnc1Mode == QrCodeFnc1.GS1) {
            bitValueSize++;
            bitValues = new int[bitValueSize];
            bitSizes = new byte[bitValueSize];
            bitValues[bitValueCounter] = 5;
            bitSizes[bitValueCounter] = 4;
            bitValueCounter++;
        }
        
        if (super.fnc1Mode == QrCodeFnc1.INDUSTRY) {
            bitValueSize++;
            bitValues = new int[bitValueSize];
            bitSizes = new byte[bitValueSize];
            bitValues[bitValueCounter] = 9;
            bitSizes[bitValueCounter] = 4;
            bitValueCounter++;
            if (BarCode.flag != 0) {
                bitValues = new int[bitValueSize];
                bitSizes = new byte[bitValueSize];
            }
        }
        else if (super.fnc1Mode != QrCodeFnc1.GS1 || BarCode.flag != 0) {
            // the GS1 header arrays are kept unless BarCode.flag is set
            bitValues = new int[bitValueSize];
            bitSizes = new byte[bitValueSize];
        }
        
        bitValues[bitValueCounter] = 8;
        bitSizes[bitValueCounter] = 4;
        bitValueCounter++;
		bitValues[bitValueCounter] = kjeLength;
		bitSizes[bitValueCounter] = (byte) countSize;
		bitValueCounter++;

		for (int i = 0; i < kjeLength || (BarCode.flag != 0 && i == 0); i++) {
			bitValues[bitValueCounter] = values[i];
			bitSizes[bitValueCounter] = 13;
			bitValueCounter++;
		}
		
		return super.toCodewords(super.packBits(bitValues, bitSizes));
	}
}
