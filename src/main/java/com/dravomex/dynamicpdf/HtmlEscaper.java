/*
 * Escapes text for markup. It replaces four special characters, and every character above 0x7e,
 * with entries of a string table built once when the class loads; all other characters are copied
 * unchanged.
 */
package com.dravomex.dynamicpdf;

public class HtmlEscaper	{
	private static String[] encodedStrings = { 
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars(""))
	};

	public static String escape(String text) {
		StringBuffer buf = new StringBuffer();
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			switch (ch) {
			case '<':
				buf.append(encodedStrings[2]);
				break;
			case '>':
				buf.append(encodedStrings[1]);
				break;
			case '&':
				buf.append(encodedStrings[3]);
				break;
			case '"':
				buf.append(encodedStrings[0]);
				break;
			default:
				// A character above 0x7e becomes table entry 4 followed by its decimal code, so
				// 'é' (233) yields entry 4 then "233"; control characters below 0x7e are appended
				// as they are.
				if (ch > 0x7e) {
					buf.append(encodedStrings[4] + (int)ch + "");
				}
				else {
					buf.append(ch);
				}
				break;	
			}
		}	
		return buf.toString();		
	}

	/**
	 * XORs each character in place with a key chosen by its index modulo 5, then returns the
	 * interned string.
	 */
	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			char c = chars[i];
			int key;
			switch (i % 5) {
			case 0:
				key = 22;
				break;
			case 1:
				key = 75;
				break;
			case 2:
				key = 24;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 101;
				break;
			}
			chars[i] = (char) (c ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * A one-character input is XORed with 0x65 here, before decode applies its own key.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x65;
		}
		return chars;
	}
}
