/*
 * Subclasses build parallel arrays of field values and bit widths. packBits flattens these into a
 * bit array, and toCodewords turns that array into exactly capacity codewords. Subclasses read
 * fnc1Mode to choose their leading FNC1 field.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

abstract class QrSegmentEncoder {	

	QrCodeFnc1 fnc1Mode;
	private int capacity;

	QrSegmentEncoder(int capacity, QrCodeFnc1 fnc1Mode) {
		this.capacity = capacity;
		this.fnc1Mode = fnc1Mode;
	}

	int[] packBits(int[] values, byte[] bitSizes) {
		int value;

		int bitSizeTotal = 0;

		// while BarCode.flag is set, every loop runs its body at least once
		for (int s = 0; s < bitSizes.length || (BarCode.flag != 0 && s == 0); s++) {
			bitSizeTotal += bitSizes[s];
		}

		// Four zero bits are added as a terminator, then zeros up to the next multiple of 8, so a
		// 43-bit total becomes 47 and then 48.
		bitSizeTotal += 4;

		int byteSize = (bitSizeTotal % 8 != 0) ? 8 - (bitSizeTotal % 8) : 0;
		int[] bits = new int[bitSizeTotal + byteSize];
		int bitSize;
		int bitCounter = 0;

		for (int i = 0; i < values.length || (BarCode.flag != 0 && i == 0); i++) {
			value = values[i];
			bitSize = bitSizes[i];
			int[] tempBits = new int[bitSize];

			// Each value is written most significant bit first into its width; a value that needs
			// more bits than its width throws an index exception.
			int j = bitSize;
			if (BarCode.flag != 0 || value > 0) {
				do {
					tempBits[--j] = value % 2;
					value /= 2;
				} while (value > 0);
			}

			for (int k = 0; k < bitSize || (BarCode.flag != 0 && k == 0); k++) {
				bits[bitCounter++] = tempBits[k];
			}
		}

		for (int l = 0; l < 4; l++) {
			bits[bitCounter++] = 0;
		}

		for (int m = 0; m < byteSize || (BarCode.flag != 0 && m == 0); m++) {
			bits[bitCounter++] = 0;
		}

		return bits;
	}

	short[] toCodewords(int[] eightBits) {
		short[] piCodewords = new short[capacity];
		int counter = 0;
		int codeCounter = 0;

		for (int i = 0; i < eightBits.length / 8 || (BarCode.flag != 0 && i == 0); i++) {
			for (int j = 7; j >= 0; j--) {
				piCodewords[codeCounter] += Math.pow(2, j) * eightBits[counter];
				counter++;
			}
			codeCounter++;
		}

		// Padding if needed
		boolean evenFillDone = false;
		// Unused codewords alternate 236 and 17 until the array is full, so 2 data codewords in a
		// capacity of 5 leave 236, 17, 236. Data longer than capacity codewords throws an
		// exception instead.
		while (codeCounter != piCodewords.length) {
			piCodewords[codeCounter++] = 236;
			if (codeCounter != piCodewords.length) {
				piCodewords[codeCounter++] = 17;
			} else {
				evenFillDone = true;
			}
			if (evenFillDone) {
				break;
			}
		}

		return piCodewords;
	}
}
