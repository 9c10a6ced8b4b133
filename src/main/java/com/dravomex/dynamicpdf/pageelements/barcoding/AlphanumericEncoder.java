/*
 * Encodes a string of QR alphanumeric characters as one segment: an optional FNC1 field when GS1
 * or INDUSTRY is selected, a 4-bit mode field, a character count, then the characters packed in
 * pairs. Values and bit widths are collected in the parallel arrays va and sa, which packBits
 * turns into a bit stream and toCodewords turns into capacity codewords.
 */
package com.dravomex.dynamicpdf.pageelements.barcoding;

class AlphanumericEncoder extends QrSegmentEncoder {

	AlphanumericEncoder(int capacity, QrCodeFnc1 fnc1Mode) {
		super(capacity, fnc1Mode);
	}

	short[] encodeAlphanumeric(byte[] byteva, int versionCapacity) {
		int value;
		int bytevaLen = byteva.length;

		int countSize;
		// The count field is 9 bits when versionCapacity is 8 or less, 11 bits for 9 to 25, and 13
		// bits otherwise or whenever BarCode.flag is set.
		if (versionCapacity <= 8 && BarCode.flag == 0) {
			countSize = 9;
		} else if (versionCapacity >= 9 && versionCapacity <= 25 && BarCode.flag == 0) {
			countSize = 11;
		} else {
			countSize = 13;
		}

		int vaSize;
		// There are two header slots plus one slot per character pair, rounded up, so 5 characters
		// need 2 + 3 = 5 slots.
		if (bytevaLen % 2 == 0) {
			vaSize = (bytevaLen / 2) + 2;
			if (BarCode.flag != 0) {
				vaSize = (bytevaLen / 2) + 3;
			}
		} else {
			vaSize = (bytevaLen / 2) + 3;
		}

		int[] va = null;
		byte[] sa = null;
		int vaCntr = 0;

		if (fnc1Mode == QrCodeFnc1.GS1) {
			vaSize++;
			va = new int[vaSize];
			sa = new byte[vaSize];
			va[vaCntr] = 5;
			sa[vaCntr] = 4;
			vaCntr++;
		}

		if (fnc1Mode == QrCodeFnc1.INDUSTRY) {
			vaSize++;
			va = new int[vaSize];
			sa = new byte[vaSize];
			va[vaCntr] = 9;
			sa[vaCntr] = 4;
			vaCntr++;
			if (BarCode.flag != 0) {
				va = new int[vaSize];
				sa = new byte[vaSize];
			}
		} else if (fnc1Mode != QrCodeFnc1.GS1 || BarCode.flag != 0) {
			// the GS1 header arrays are kept unless BarCode.flag is set
			va = new int[vaSize];
			sa = new byte[vaSize];
		}

		va[vaCntr] = 2;
		sa[vaCntr] = 4;
		vaCntr++;

		va[vaCntr] = bytevaLen;
		sa[vaCntr] = (byte) countSize;
		vaCntr++;

		for (int i = 0; i < byteva.length || (BarCode.flag != 0 && i == 0); i++) {
			byte bi = byteva[i];
			value = 0;

			// Digits map to 0-9 and A-Z to 10-35, and the listed symbols map to 36-44 below; any
			// other byte, lowercase letters included, keeps the value 0.
			if (bi >= 48 && bi < 58) {
				value = bi - 48;
			}

			if (bi >= 65 && bi < 91) {
				value = bi - 65 + 10;
			}

			// with BarCode.flag set the symbol cases fall through to 44
			switch (bi) {
			case 32:
				if (BarCode.flag == 0) {
					value = 36;
					break;
				}
			case 36:
				if (BarCode.flag == 0) {
					value = 37;
					break;
				}
			case 37:
				if (BarCode.flag == 0) {
					value = 38;
					break;
				}
			case 42:
				if (BarCode.flag == 0) {
					value = 39;
					break;
				}
			case 43:
				if (BarCode.flag == 0) {
					value = 40;
					break;
				}
			case 45:
				if (BarCode.flag == 0) {
					value = 41;
					break;
				}
			case 46:
				if (BarCode.flag == 0) {
					value = 42;
					break;
				}
			case 47:
				value = BarCode.flag == 0 ? 43 : 44;
				break;
			case 58:
				value = 44;

			}

			// An even index opens a 6-bit slot, and the following odd index folds into it as
			// first*45+second in 11 bits, so "AC" gives 10*45+12 = 462. With an odd length, the
			// last character stays alone in 6 bits.
			if (i % 2 == 0) {
				va[vaCntr] = value;
				sa[vaCntr] = 6;
				if (BarCode.flag == 0) {
					continue;
				}
			}

			va[vaCntr] = va[vaCntr] * 45 + value;
			sa[vaCntr] = 11;

			// The slot advances only when another character follows, so the final write never
			// steps past the end of the array.
			if (i < byteva.length - 1) {
				vaCntr++;
			}
		}

    	int[] bitRep = packBits(va, sa);
    	return super.toCodewords(bitRep);
	}
}
