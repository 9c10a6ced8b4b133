/*
 * Parses a byte-encoded character mapping table into lookup structures, then uses them to turn the
 * bytes of a string value into text. Construction runs parse, which collects codespace lines, then
 * fills codeValues and multiCharMappings from every range section and then every single-code
 * section. It also clears singleByteCodes when it meets keys wider than one byte. decode picks
 * decodeVariable for literal values, which holds raw bytes, or decodeFixed, which holds hex digit
 * characters. Both take the code width from the codespace lines and try, per code, the
 * multi-character table, then codeValues, then ByteUtil, then a blank.
 */
package com.dravomex.dynamicpdf.merger;

import java.util.ArrayList;
import java.util.Hashtable;

class ToUnicodeCMapParser {
	/**
	 * Eight strings built at class load through toXorChars and decodeChars; parse uses index 7 as
	 * a charset name, index 2 as an error message and the rest as paired start and end search
	 * markers (1/0, 6/4, 5/3).
	 */
	private static String[] lookupStrings = { decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")),
			decodeChars(toXorChars("")), };

	static int state = 0;

	/**
	 * Allocated with 65536 slots by whichever section parser runs first; the index is a source
	 * code and the value is its mapped code, where 0 means unmapped because mapCode treats zero as
	 * absent.
	 */
	private long[] codeValues;
	/**
	 * Keyed by Integer source code, holding the bare hex digits of targets longer than four
	 * digits; it stays null until such a target is parsed, and the decoders branch on that null.
	 */
	private Hashtable multiCharMappings;
	/**
	 * Holds raw lines from the codespace section; detectCodeLength rereads them on every decode
	 * call.
	 */
	private ArrayList codespaceLines = new ArrayList();
	/**
	 * Starts true and is cleared when a parsed key is wider than two hex digits; while set, both
	 * decoders force the code length to 1.
	 */
	private boolean singleByteCodes = true;

	ToUnicodeCMapParser(byte[] data) {
		parse(data);
	}

	/**
	 * Returns the smallest end-code byte width over all codespace lines, starting from 4, so with
	 * no lines the result is 4. For example, "<00> <FF>" gives "FF", that is 2 digits / 2 = 1, and
	 * "<0000> <FFFF>" gives 2.
	 */
	private int detectCodeLength() {
		int codeLen = 4;

		for (int i = 0; i < codespaceLines.size(); i++) {
			String beginCode, endCode;
			// Lines with a space are split on it, and only the first two tokens are used.
			if (((String) codespaceLines.get(i)).indexOf(" ") > -1) {
				String[] ranges = ((String) codespaceLines.get(i)).split(" ");
				beginCode = stripAngleBrackets(ranges[0]);
				endCode = stripAngleBrackets(ranges[1]);
			} else {
				// Without a space the codes are cut by offset arithmetic; for "<00><FF>" (length
				// 8, '<' at 0, '>' at 3) beginCode is substring(1,3) = "00" and endCode is
				// substring(5,7) = "FF".
				beginCode = ((String) (codespaceLines.get(i)))
						.substring(
								((String) (codespaceLines.get(i))).indexOf('<') + 1,
								((String) (codespaceLines.get(i))).indexOf('<')
										+ 1
										+ ((String) (codespaceLines.get(i))).length()
										- ((String) (codespaceLines.get(i))).indexOf('>')
										- 3);
				endCode = ((String) (codespaceLines.get(i)))
						.substring(
								((String) (codespaceLines.get(i))).indexOf('>') + 2,
								((String) (codespaceLines.get(i))).indexOf('>')
										+ 2
										+ ((String) (codespaceLines.get(i))).length()
										- ((String) (codespaceLines.get(i))).indexOf('>')
										- 3);
			}


			// Only the end code's digit count decides the width; beginCode is not read afterwards.
			int charCodeLength = endCode.length();

			if ((charCodeLength / 2) < codeLen)
				codeLen = charCodeLength / 2;
		}

		return codeLen;
	}


	/**
	 * Splits at the first '>', keeping it in the first part, so "<01> <0041>" becomes "<01>" and
	 * "<0041>"; blanks inside the second part are removed.
	 */
	private String[] splitEntry(String entry) {
		String[] mapEntry = new String[2];
		mapEntry[0] = entry.substring(0, entry.indexOf('>') + 1);
		mapEntry[1] = entry.substring(entry.indexOf('>') + 1).trim();
		mapEntry[1] = mapEntry[1].replaceAll(" ", "");

		return mapEntry;
	}

	/**
	 * Maps a signed byte to 0..255, for example -1 becomes 255.
	 */
	private int toUnsigned(byte b) {
		int val = b;

		if (val < 0) {
			val = val + 256;
		}
		return val;
	}

	/**
	 * Returns Integer.MIN_VALUE as a "no mapping" marker when the array is absent, the code is out
	 * of range or the slot is 0. Callers cast the result to char, so only its low 16 bits survive.
	 */
	private int mapCode(int code) {

		if (codeValues != null && code >= 0 && code < codeValues.length
				&& codeValues[code] != 0) {
			return (int) (codeValues[code]);
		}

		else {
			return Integer.MIN_VALUE;
		}
	}

	/**
	 * Widens each byte to a char by sign extension, so negative bytes become chars at 0xFF80 and
	 * above; the array must hold offset+length bytes.
	 */
	private String bytesToChars(byte[] bytes, int offset, int length) {
		char[] chars = new char[length];

		for (int i = offset, j = 0; i < (offset + length); i++, j++) {
			chars[j] = (char) bytes[i];
		}

		return new String(chars);
	}

	/**
	 * Treats the bytes as raw codes, reading codeLength bytes per code; widths above 3 leave the
	 * buffer empty.
	 */
	private String decodeVariable(byte[] bytes, ByteUtil util) {
		StringBuffer buffer = new StringBuffer();
		int codeLength = detectCodeLength();
		if (codeLength > 1 && singleByteCodes) {
			codeLength = 1;
		}

		if (codeLength == 1) {
			if (multiCharMappings != null) {
				for (int i = 0; i < bytes.length; i++) {
					// The key is unpadded hex, so 0x0A gives "a"; mapToText parses it back in base
					// 16, so the missing zero does not matter.
					String mapKey = Integer.toHexString(toUnsigned(bytes[i]));

					if (multiCharMappings.containsKey(new Integer(toUnsigned(bytes[i])))) {
						buffer.append(mapToText(mapKey));
					} else if (mapCode(ByteUtil.codeForByte(bytes[i])) != Integer.MIN_VALUE) {
						char c = (char) mapCode(ByteUtil.codeForByte(bytes[i]));
						buffer.append(c);
					}

					else if (util.charForByte(bytes[i]) != ' ') {
						buffer.append(util.charForByte(bytes[i]));
					}

					else {
						// Both an unknown byte and a ByteUtil blank end up as one space.
						buffer.append(' ');
					}
				}
			} else {
				for (int i = 0; i < bytes.length; i++) {
					if (mapCode(ByteUtil.codeForByte(bytes[i])) != Integer.MIN_VALUE) {
						char c = (char) mapCode(ByteUtil.codeForByte(bytes[i]));
						buffer.append(c);
					} else if (util.charForByte(bytes[i]) != ' ') {
						char c = util.charForByte(bytes[i]);
						buffer.append(c);
					}

					else {
						buffer.append(' ');
					}
				}
			}

		}

		else if (codeLength == 2) {
			if (multiCharMappings == null) {
				for (int i = 0; i < bytes.length; i += 2) {
					String value;

					if ((i + 1) < bytes.length) {
						// Joins two bytes into one code; OR-ing with 0x100 and dropping the first
						// digit pads the second byte to two digits. For example, 0x01,0x05 becomes
						// "1"+"05" = "105", that is 0x105 = 261. An odd trailing byte is used
						// alone.
						value = new StringBuffer().append(
								Integer.toHexString(toUnsigned(bytes[i])))
								.append(Integer.toHexString(0x100 | toUnsigned(bytes[i + 1])).substring(1))
								.toString();
					}

					else {
						value = Integer.toHexString(toUnsigned(bytes[i]));
					}

					int code = parseHex(value);

					if (mapCode(code) != Integer.MIN_VALUE) {
						char c = (char) mapCode(code);
						buffer.append(c);
						continue;
					}

					// unmapped: fall back to a single byte and step one byte ahead
					if (util.charForByte(bytes[i]) != ' ') {
						char c = util.charForByte(bytes[i]);
						buffer.append(c);
						i--;
						continue;
					}

					// A blank consumes both bytes, unlike the ByteUtil fallback above, which steps
					// back one.
					buffer.append(' ');
				}
			}

			else {
				for (int i = 0; i < bytes.length; i += 2) {
					String mapKey;
					String value;

					if ((i + 1) < bytes.length) {
						value = new StringBuffer().append(
								Integer.toHexString(toUnsigned(bytes[i])))
								.append(

								Integer.toHexString(0x100 | toUnsigned(bytes[i + 1])).substring(1))
								.toString();
					}

					else {
						value = Integer.toHexString(toUnsigned(bytes[i]));
					}

					mapKey = value;
					int code = parseHex(value);

					// Multi-character targets are checked before codeValues, because their
					// codeValues slot holds a concatenated decimal number rather than a character.
					if (multiCharMappings.containsKey(new Integer(code))) {
						buffer.append(mapToText(mapKey));
						continue;
					}

					if (mapCode(code) != Integer.MIN_VALUE) {
						char c = (char) mapCode(code);
						buffer.append(c);
						continue;
					}

					if (util.charForByte(bytes[i]) != ' ') {
						char c = util.charForByte(bytes[i]);
						buffer.append(c);
						i--;
						continue;
					}

					buffer.append(' ');
				}
			}
		} else if (codeLength == 3) {
			if (multiCharMappings == null) {
				for (int i = 0; i < bytes.length; i += 3) {
					// Three bytes form one code, and bytes past the end are left out. The fallback
					// below subtracts 2, so the net step is one byte.
					String value = new StringBuffer().append(
							Integer.toHexString(toUnsigned(bytes[i])))
							.append(

							(i + 1) < bytes.length ? Integer.toHexString(0x100 | toUnsigned(bytes[i + 1])).substring(1) : "")
							.append((i + 2) < bytes.length ? Integer.toHexString(0x100 | toUnsigned(bytes[i + 2])).substring(1) : "")
							.toString();

					int code = parseHex(value);

					if (mapCode(code) != Integer.MIN_VALUE) {
						char c = (char) mapCode(code);
						buffer.append(c);
						continue;
					}

					if (util.charForByte(bytes[i]) != ' ') {
						char c = util.charForByte(bytes[i]);
						buffer.append(c);
						i -= 2;
						continue;
					}

					buffer.append(' ');
				}
			}

			else {
				for (int i = 0; i < bytes.length; i += 3) {
					String value = new StringBuffer().append(
							Integer.toHexString(toUnsigned(bytes[i])))
							.append((i + 1) < bytes.length ? Integer.toHexString(0x100 | toUnsigned(bytes[i + 1])).substring(1) : "")
							.append((i + 2) < bytes.length ? Integer.toHexString(0x100 | toUnsigned(bytes[i + 2])).substring(1) : "")
							.toString();

					int code = parseHex(value);

					if (multiCharMappings.containsKey(new Integer(code))) {
						buffer.append(mapToText(value));
						continue;
					}

					if (mapCode(code) != Integer.MIN_VALUE) {
						char c = (char) mapCode(code);
						buffer.append(c);
						continue;
					}

					if (util.charForByte(bytes[i]) != ' ') {
						char c = util.charForByte(bytes[i]);
						buffer.append(c);
						i -= 2;
						continue;
					}

					buffer.append(' ');
				}
			}
		}

		return buffer.toString();
	}

	/**
	 * Takes the text starting 11 characters past the found start index and ending one character
	 * before the end index.
	 */
	private void parseBfChar(int nextBfChar_Index, int nextEnd_Index,
			String unicodeText) {
		int startBfCharOperator = nextBfChar_Index;
		int endBfCharOperator = nextEnd_Index;

		String charMappings = unicodeText.substring(startBfCharOperator
				+ 11, startBfCharOperator
				+ (endBfCharOperator - startBfCharOperator) - 1);

		if (charMappings.equals("") == false) {

			String[] charMappingLines = charMappings.trim().split("\n");
			if (codeValues == null) {
				codeValues = new long[65536];
			}
			// A single line may use bare carriage returns, so it is split again on '\r'.
			if (charMappingLines == null || charMappingLines.length == 1) {
				charMappingLines[0] = charMappingLines[0].trim();
				if (charMappingLines[0].indexOf('\r') >= 0) {
					charMappingLines = charMappingLines[0].split("\r");
				}

			}

			for (int i = 0; i < charMappingLines.length; i++) {

				charMappingLines[i] = charMappingLines[i].trim();

				String[] mapEntry = splitEntry(charMappingLines[i]);
				// Drops the angle brackets, so "<01>" becomes "01".
				String key = mapEntry[0]
						.substring(1, (mapEntry[0].length() - 2) + 1);

				// A wide key clears singleByteCodes unless it is the section's last line, the flag
				// is still set and the key starts with "00".
				if (key.length() > 2) {
					if ((i == charMappingLines.length - 1 && singleByteCodes)) {
						if (key.charAt(0) != '0' || key.charAt(1) != '0') {
							singleByteCodes = false;
						}
					}

					else {
						singleByteCodes = false;
					}
				}

				if (mapEntry.length >= 2) {
					key = mapEntry[0].substring(1, (mapEntry[0].length() - 2) + 1);

					int code = Integer.valueOf(key, 16).intValue();
					long mappingValue;

					if (mapEntry[1].startsWith("")) {
						String value = stripAngleBrackets(mapEntry[1]);

						// Targets of up to four hex digits are stored directly, for example "0041"
						// becomes 65.
						if (value.length() < 5) {
							long charCode = Long.parseLong(value, 16);
							mappingValue = charCode;
						}

						else {
							// Longer targets keep their hex text in multiCharMappings, while
							// codeValues gets the decimal values of each 4-digit group
							// concatenated, for example "00660069" gives 102 and 105, stored as
							// 102105.
							if (multiCharMappings == null) {
								multiCharMappings = new Hashtable();
							}

							long firstChar = Integer.valueOf(value.substring(0, 4),
									16).intValue();
							long secondChar = Integer.valueOf(value.substring(4, 8), 16)
									.intValue();

							java.lang.StringBuffer sbMappedValue = new StringBuffer()
									.append(
											Long.valueOf(Long
													.toString(firstChar))
													.toString())
									.append(

											Long.valueOf(Long.toString(secondChar))
													.toString());

							if (value.length() > 8) {
								long thirdChar;
								thirdChar = Long.valueOf(

								value.substring(8, 12), 16).intValue();
								sbMappedValue.append(

								Long.valueOf(Long.toString(thirdChar)).toString());
							}

							if (value.length() > 13) {
								long fourthChar;
								fourthChar = Integer.valueOf(

								value.substring(12, 16), 16).intValue();
								sbMappedValue.append(

								Long.valueOf(Long.toString(fourthChar)).toString());
							}
							multiCharMappings.put(new Integer(code), value);
							mappingValue = Long
									.parseLong(sbMappedValue.toString());

						}

					}

					else if (mapEntry[1].startsWith("")
							|| mapEntry[1].startsWith("")) {
						// The mapped code comes from CharCodeLookup.getCode, applied to the text
						// after the first character.
						CharCodeLookup lookup = new CharCodeLookup();
						if (mapEntry[1].startsWith("")) {
							String value = mapEntry[1]
									.substring(1, mapEntry[1].lastIndexOf("") - 1 + 1);
							mappingValue = lookup.getCode(value);
						} else {
							mappingValue = lookup.getCode(mapEntry[1].substring(1));
						}
					}

					else {
						// Any other target is read as a decimal number.
						mappingValue = Long.parseLong(mapEntry[1]);
					}

					// Codes outside 0..65535 are parsed but not stored.
					if (code >= 0 && code < codeValues.length) {
						codeValues[code] = mappingValue;
					}

				}
			}
		}
	}

	/**
	 * Appends each line between start index + 19 and end index - 1 to codespaceLines, so lines
	 * gathered earlier are kept.
	 */
	private void parseCodespaceRange(String unicodeText, int nextBegin_Index,
			int nextEnd_Index) {
		if (codespaceLines == null) {
			codespaceLines = new ArrayList();
		}

		int startCodespaceRange = nextBegin_Index;
		int endCodespaceRange = nextEnd_Index;

		String codespaceLines1 = unicodeText.substring(startCodespaceRange
				+ 19, startCodespaceRange
				+ (endCodespaceRange - startCodespaceRange) - 1);

		String[] codespaceLines2 = codespaceLines1.trim().split("\n");

		for (int i = 0; i < codespaceLines2.length; i++) {
			codespaceLines.add(codespaceLines2[i]);
		}
	}

	/**
	 * A failure to decode with the charset becomes a MergerException carrying lookupStrings[2].
	 * Only the first codespace section is read. Range sections are processed before single-code
	 * sections, so a single-code entry overwrites a range entry for the same code.
	 */
	private void parse(byte[] data) {
		String unicodeText;

		try {
			unicodeText = new String(data, lookupStrings[7]);
		} catch (Exception ex) {

			throw new MergerException(lookupStrings[2]);
		}
		int nextCodespaceRange_Index = unicodeText.indexOf(lookupStrings[1]);
		int nextEnd_Index = unicodeText.indexOf(lookupStrings[0]);

		if (nextCodespaceRange_Index != -1 && nextEnd_Index != -1) {

			parseCodespaceRange(unicodeText, nextCodespaceRange_Index,
					nextEnd_Index);
		}

		int nextBfRange_Index = -1;
		int nextEndBfRange_Index = -1;

		// Each pass searches past the previous hits, pairing the n-th start marker with the n-th
		// end marker; the loop stops once no further start marker is found.
		do {
			nextBfRange_Index = unicodeText.indexOf(lookupStrings[6],
					nextBfRange_Index + 1);
			nextEndBfRange_Index = unicodeText.indexOf(lookupStrings[4],
					nextEndBfRange_Index + 1);

			if (nextBfRange_Index != -1 && nextEndBfRange_Index != -1) {
				parseBfRange(nextBfRange_Index, nextEndBfRange_Index, unicodeText);
			}
		}

		while (nextBfRange_Index != -1);

		int nextBfChar_Index = -1;
		int nextEndBfChar_Index = -1;

		do {
			nextBfChar_Index = unicodeText.indexOf(lookupStrings[5],
					nextBfChar_Index + 1);
			nextEndBfChar_Index = unicodeText.indexOf(lookupStrings[3],
					nextEndBfChar_Index + 1);

			if (nextBfChar_Index != -1 && nextEndBfChar_Index != -1) {
				parseBfChar(nextBfChar_Index, nextEndBfChar_Index, unicodeText);
			}
		}

		while (nextBfChar_Index != -1);
	}

	// Removes line breaks and blanks inside <...> and [...] groups; the last character is not copied.
	private String normalize(String input) {
		// Built by repeated string concatenation, so cost grows with the square of the input
		// length.
		String normalizedInput = "";
		int i = 0;
		while (i < input.length() - 1) {
			char c = input.charAt(i);
			char endChar = ' ';
			if (c == '<') {
				endChar = '>';
			}

			if (c == '[')
				endChar = ']';

			if (endChar != ' ') {
				// Inside a group, copying continues until the closing character, which must be
				// present.
				while (input.charAt(i) != endChar) {
					if ((input.charAt(i) != '\n') && (input.charAt(i) != '\r')
							&& (input.charAt(i) != ' ')) {
						normalizedInput = new StringBuffer().append(normalizedInput)
								.append(input.charAt(i)).toString();
					}
					i++;
				}
				if (input.charAt(i) == endChar) {
					normalizedInput = new StringBuffer().append(normalizedInput)
							.append(input.charAt(i)).toString();
					i++;
				}
				continue;
			}
			if (c == '/') {
				if ((input.charAt(i + 1) == ' ') && (input.charAt(i + 1) == '\r')
						&& (input.charAt(2) == '\n')) {
					i++;
					continue;
				}

			}

			normalizedInput = new StringBuffer().append(normalizedInput).append(
					input.charAt(i)).toString();
			i++;
		}

		return normalizedInput;
	}

	/**
	 * Treats the bytes as hex digit characters, two per code when codeLength is 1 and four
	 * otherwise. For example, "0041" becomes 0x41 = 65. An odd leftover count runs past the array
	 * in bytesToChars.
	 */
	private String decodeFixed(byte[] bytes, ByteUtil util) {
		String chars;
		StringBuffer buffer = new StringBuffer();
		int codeLength = detectCodeLength();
		if (codeLength > 1 && singleByteCodes) {
			codeLength = 1;
		}

		// Without a multi-character table, only codeValues and ByteUtil.charForCode, which
		// receives the hex text itself, are consulted.
		if (multiCharMappings == null) {

			if (codeLength == 1) {
				for (int i = 0; i < bytes.length; i += 2) {
					chars = bytesToChars(bytes, i, 2);
					int code = parseHex(chars);

					if (mapCode(code) != Integer.MIN_VALUE) {
						char c = (char) mapCode(code);
						buffer.append(c);
						continue;
					}

					if (util.charForCode(chars) != ' ') {
						char c = util.charForCode(chars);
						buffer.append(c);
					}

					else {
						buffer.append(' ');
					}

				}

			}

			else {
				for (int i = 0; i < bytes.length; i += 4) {
					chars = bytesToChars(bytes, i, 4);

					int code = parseHex(chars);

					if (mapCode(code) != Integer.MIN_VALUE) {

						char c = (char) mapCode(code);
						buffer.append(c);
						continue;
					}

					if (util.charForCode(chars) != ' ') {
						char c = util.charForCode(chars);
						buffer.append(c);
					}

					else {
						buffer.append(' ');
					}

				}

			}

		}

		else if (codeLength == 1) {
			for (int i = 0; i < bytes.length; i += 2) {
				String mapKey = bytesToChars(bytes, i, 2);
				int code = parseHex(mapKey);

				if (multiCharMappings.containsKey(new Integer(code))) {
					buffer.append(mapToText(mapKey));
					continue;
				}

				if (mapCode(code) != Integer.MIN_VALUE) {
					char charCode = (char) mapCode(code);
					buffer.append(charCode);
					continue;
				}

				if (util.charForCode(mapKey) != ' ') {

					char charCode = util.charForCode(mapKey);
					buffer.append(charCode);
				}

				else {
					buffer.append(' ');
				}

			}

		}

		else {
			for (int i = 0; i < bytes.length; i += 4) {
				String mapKey = bytesToChars(bytes, i, 4);

				int code = parseHex(mapKey);

				if (multiCharMappings.containsKey(new Integer(code))) {
					buffer.append(mapToText(mapKey));
					continue;
				}

				if (mapCode(code) != Integer.MIN_VALUE) {
					char charCode = (char) mapCode(code);
					buffer.append(charCode);
					continue;
				}

				if (util.charForCode(mapKey) != ' ') {

					char charCode = util.charForCode(mapKey);
					buffer.append(charCode);
				}

				else {
					buffer.append(' ');
				}

			}

		}

		return buffer.toString();
	}

	/**
	 * Takes the text from start index + 12 to end index - 1 and normalizes it, so each range fits
	 * on one line, split by '\n' or, failing that, '\r'.
	 */
	private void parseBfRange(int startBfRangeOperator, int endBfRangeOperator,
			String unicodeText) {
		if (codeValues == null) {
			codeValues = new long[65536];
		}

		String ranges = unicodeText.substring(startBfRangeOperator
				+ 12, startBfRangeOperator
				+ (endBfRangeOperator - startBfRangeOperator) - 1);

		ranges = ranges.trim();

		ranges = normalize(ranges);

		if (ranges == null)
			return;

		String[] rangeLines = ranges.split("\n");
		if (rangeLines == null || rangeLines.length == 1) {
			rangeLines = ranges.split("\r");
		}

		CharCodeLookup lookup = null;

		for (int i = 0; i < rangeLines.length; i++) {

			String[] rangeValues = null;

			rangeLines[i] = rangeLines[i].trim();
			String firstCharacter;
			if (rangeLines[i].indexOf(" ") >= 0 && rangeLines[i].indexOf("") < 0)
				rangeValues = rangeLines[i].split(" ");

			else {
				// Otherwise the line is cut by positions of its closing character: the first
				// token, the second token, and the remainder as the target.
				rangeValues = new String[3];
				String rangeLine = rangeLines[i].trim();
				firstCharacter = rangeLine.substring(0, 1);

				char endRangeCharacter = ' ';
				if (firstCharacter.equals("")) {
					endRangeCharacter = ')';
				}

				else if (firstCharacter.equals("")) {
					endRangeCharacter = '>';
				}

				rangeValues[0] = rangeLine.substring(0, rangeLine
						.indexOf(endRangeCharacter) + 1);

				// A start token longer than 4 characters (such as "<0000>") means multi-byte keys.
				if (rangeValues[0].length() > 4) {
					singleByteCodes = false;
				}

				rangeValues[1] = rangeLine.substring(rangeLine
						.indexOf(endRangeCharacter) + 1, rangeLine.indexOf(
						endRangeCharacter,
						rangeLine.indexOf(endRangeCharacter) + 1) + 1);

				rangeValues[2] = rangeLine.substring(rangeLine.indexOf(
						endRangeCharacter, rangeLine.indexOf(endRangeCharacter) + 1) + 1);
			}

			if (rangeValues.length > 1) {

				String startCode;
				for (int j = 0; j < rangeValues.length; j++) {
					rangeValues[j] = rangeValues[j].trim();
				}

				if (rangeValues[0].length() > 4)
					singleByteCodes = false;

				startCode = stripAngleBrackets(rangeValues[0]);

				String endCode = stripAngleBrackets(rangeValues[1]);
				int iStartCode = Integer.valueOf(startCode, 16).intValue();
				int endRangeCode = Integer.valueOf(endCode, 16).intValue();

				if (iStartCode < 0) {
					continue;
				}
				// The end is clamped to 65535 so the fill loops stay inside codeValues.
				if (endRangeCode > codeValues.length - 1) {
					endRangeCode = codeValues.length - 1;
				}

				rangeValues[2] = rangeValues[2].trim();

				if (rangeValues[2].startsWith("")) {

					String[] arrayValues;

					if (rangeValues[2].indexOf(" ") < 0) {

						String arrayValue = extractArrayText(rangeValues[2]);
						StringBuffer sbArrayValue = new StringBuffer(arrayValue);

						// Inserts a space after each inner '>', so "<0041><0042>" splits into two
						// entries; the array needs one entry per code in the range.
						for (int j = 0; j < sbArrayValue.length(); j++) {
							if (sbArrayValue.charAt(j) == '>' && j != sbArrayValue.length()
									- 1) {
								sbArrayValue.insert(j + 1, ' ');
							}
						}

						arrayValues = (sbArrayValue.toString().split(" "));
					}

					else {
						arrayValues = extractArray(rangeValues[2]);
					}

					for (int j = 0; iStartCode <= endRangeCode; j++, iStartCode++) {

						String mappedValue;

						// Each entry's first four digits give the base value. Entries longer than
						// 6 characters append the next group's decimal value, for example
						// "<00660069>" gives "102105", and keep their bare hex in
						// multiCharMappings.
						mappedValue = Long.valueOf(arrayValues[j].substring(1, 5), 16)
								.toString();
						if (arrayValues[j].length() > 6) {
							if (multiCharMappings == null) {
								multiCharMappings = new Hashtable();
							}

							if (arrayValues[j].length() > 6
									&& arrayValues[j].length() < 11) {
								mappedValue = new StringBuffer().append(mappedValue)
										.append(


										Integer.valueOf(arrayValues[j].substring(5, 9), 16)
												.toString())
										.toString();
							}
							if (arrayValues[j].length() > 10) {
								mappedValue = new StringBuffer().append(mappedValue)
										.append(


										Integer.valueOf(arrayValues[j].substring(9, 13), 16)
												.toString())
										.toString();
							}

							multiCharMappings.put(new Integer(iStartCode), stripAngleBrackets(arrayValues[j]));
						}

						codeValues[iStartCode] = Long.parseLong(mappedValue);
					}

				}

				else if (rangeValues[2].startsWith("")) {

					// A hex target counts up with the code, for example codes 0x20..0x22 with
					// "<0041>" map to 65, 66 and 67.
					long mappedValue = Long.parseLong(stripAngleBrackets(rangeValues[2]),
							16);

					for (long j = mappedValue; iStartCode <= endRangeCode; j++, iStartCode++) {

						codeValues[iStartCode] = j;
					}
				}

				else if (rangeValues[2].startsWith("")
						|| rangeValues[2].startsWith("")) {
					if (lookup == null)
						lookup = new CharCodeLookup();
					String mappedValue;

					if (rangeValues[2].startsWith("")) {
						mappedValue = rangeValues[2].substring(1);
					} else {
						mappedValue = rangeValues[2].substring(1, rangeValues[2]
								.lastIndexOf("") - 1);
					}

					// One looked-up value is copied to every code in the range.
					long code = lookup.getCode(mappedValue);
					for (; iStartCode <= endRangeCode; iStartCode++) {
						codeValues[iStartCode] = code;
					}
				}

				else {
					// A decimal target also counts up with each code.
					long mappedValue = Long.parseLong(rangeValues[2]);

					for (long j = mappedValue; iStartCode <= endRangeCode; j++, iStartCode++) {

						codeValues[iStartCode] = j;
					}
				}
			}
		}
	}

	/**
	 * Parses the key as hex, then turns the stored hex into one char per 4-digit group: 5 to 8
	 * digits give two chars and 9 to 12 give three, for example "00660069" becomes 'f' then 'i'.
	 */
	private String mapToText(String charValue) {
		String mappedValue = (String) multiCharMappings.get(Integer
				.valueOf(charValue, 16));

		String text = new StringBuffer("").append(

		(char) Integer.valueOf(mappedValue.substring(0, 4), 16).intValue()).toString();

		if (mappedValue.length() > 4 && mappedValue.length() < 9) {
			text = new StringBuffer().append(text).append(

			(char) Integer.valueOf(mappedValue.substring(4), 16).intValue()).toString();
			return text;
		}
		if (mappedValue.length() > 8 && mappedValue.length() < 13) {
			text = new StringBuffer().append(text).append(

			(char) Integer.valueOf(mappedValue.substring(4, 8), 16).intValue())
					.toString();

			text = new StringBuffer().append(text).append(

			(char) Integer.valueOf(mappedValue.substring(8), 16).intValue()).toString();

		}

		return text;
	}

	/**
	 * Throws NumberFormatException on non-hex text, which decodeFixed does not catch.
	 */
	private int parseHex(String value) {
		int iValue = Integer.parseInt(value, 16);
		return iValue;
	}

	/**
	 * XORs each char with a key chosen by its position modulo 5, where positions 3 and 4 share a
	 * key, and interns the result.
	 */
	private static String decodeChars(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 107 : i % 5 == 1 ? 115
					: i % 5 == 2 ? 89 : 75));
		}
		return new String(chars).intern();
	}

	/**
	 * Only one-character strings are XORed with 75 here; longer strings pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 75);
		}
		return chars;
	}

	/**
	 * Literal values go through the raw-byte decoder, and all others through the hex-character
	 * decoder.
	 */
	String decode(PdfStringValue stringValue, ByteUtil util) {
		String value;
		boolean isMultibyteEncoding = stringValue.isLiteral();
		byte[] valueBytes = stringValue.getBytes();

		if (isMultibyteEncoding) {
			value = decodeVariable(valueBytes, util);
		}

		else {
			value = decodeFixed(valueBytes, util);
		}

		return value;
	}

	/**
	 * With '<' at index 0, "<0041>" gives substring(1,5) = "0041".
	 */
	String stripAngleBrackets(String value) {
		int left = value.indexOf('<');

		String stripedValue = value.substring(left + 1, left + value.indexOf('>'));
		return stripedValue;
	}

	/**
	 * Returns a single element holding the trimmed text between the brackets, for example "[<0041>
	 * <0042>]" gives "<0041> <0042>".
	 */
	String[] extractArray(String value) {
		int arrayStart = value.indexOf('[');
		int arrayEnd = value.indexOf(']');

		String array = value.substring(arrayStart + 1, arrayStart + arrayEnd).trim();
		return new String[] { array };
	}

	/**
	 * Returns the untrimmed text between the first '[' and the first ']'.
	 */
	String extractArrayText(String value) {
		int arrayStart = value.indexOf('[');
		int arrayEnd = value.indexOf(']');

		return value.substring(arrayStart + 1, arrayEnd);
	}
}
