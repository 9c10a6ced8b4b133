/*
 * Defines an int-backed enumeration of imported action kinds with values 0 through 17. Each kind
 * is exposed both as a VAR_ int constant and as a shared instance built from it. Equality compares
 * only the numeric value. getName maps each value to an entry of a string table filled at class
 * load by passing stored character data through decode, and toString returns that name.
 */
package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Enums;

public final class ImportedActionType extends Enums
{
	/**
	 * Private, so the static constants are the only instances of this final class; the value
	 * itself is held by Enums.
	 */
	private ImportedActionType(int val)
	{
		super(val);
	}
	
	/** 
	 * Go To	
	 */
	public static final int VAR_GO_TO = 0;
	
	/** 
	 * Go To Remote
	 */
	public static final int VAR_GO_TO_REMOTE = 1;
	
	/** 
	 * Go To Embedded 
	 */
	public static final int VAR_GO_TO_EMBEDDED = 2;
	
	/** 
	 * Launch 
	 */
	public static final int VAR_LAUNCH = 3;
	
	/** 
	 * Thread 
	 */
	public static final int VAR_THREAD = 4;
	
	/** 
	 * URI
	 */
	public static final int VAR_URI = 5;
	
	/** 
	 * Sound
	 */
	public static final int VAR_SOUND = 6;
	
	/** 
	 * Movie 
	 */
	public static final int VAR_MOVIE = 7;
	
	/** 
	 * Hide 
	 */
	public static final int VAR_HIDE = 8;
	
	/** 
	 * Named 
	 */
	public static final int VAR_NAMED = 9;
	
	/** 
	 * Submit Form 
	 */
	public static final int VAR_SUBMIT_FORM = 10;
	
	/** 
	 * Reset Form 
	 */
	public static final int VAR_RESET_FORM = 11;
	
	/** 
	 * Import Data 
	 */
	public static final int VAR_IMPORT_DATA = 12;
	
	/** 
	 * JavaScript 
	 */
	public static final int VAR_JAVA_SCRIPT = 13;
	
	/** 
	 * Set OCG State 
	 */
	public static final int VAR_SET_OCG_STATE = 14;
	
	/** 
	 * Rendition 
	 */
	public static final int VAR_RENDITION = 15;
	
	/** 
	 * Transition 
	 */
	public static final int VAR_TRANSITION = 16;
	
	/** 
	 * Go to 3D view 
	 */
	public static final int VAR_GO_TO_3DVIEW = 17;
	
	
	/** 
	 * Go To	
	 */
	public static final ImportedActionType GO_TO = new ImportedActionType(VAR_GO_TO);
	
	/** 
	 * Go To Remote
	 */
	public static final ImportedActionType GO_TO_REMOTE = new ImportedActionType(VAR_GO_TO_REMOTE);
	
	/** 
	 * Go To Embedded 
	 */
	public static final ImportedActionType GO_TO_EMBEDDED = new ImportedActionType(VAR_GO_TO_EMBEDDED);
	
	/** 
	 * Launch 
	 */
	public static final ImportedActionType LAUNCH = new ImportedActionType(VAR_LAUNCH);
	
	/** 
	 * Thread 
	 */
	public static final ImportedActionType THREAD = new ImportedActionType(VAR_THREAD);
	
	/** 
	 * URI
	 */
	public static final ImportedActionType URI = new ImportedActionType(VAR_URI);
	
	/** 
	 * Sound
	 */
	public static final ImportedActionType SOUND = new ImportedActionType(VAR_SOUND);
	
	/** 
	 * Movie 
	 */
	public static final ImportedActionType MOVIE = new ImportedActionType(VAR_MOVIE);
	
	/** 
	 * Hide 
	 */
	public static final ImportedActionType HIDE = new ImportedActionType(VAR_HIDE);
	
	/** 
	 * Named 
	 */
	public static final ImportedActionType NAMED = new ImportedActionType(VAR_NAMED);
	
	/** 
	 * Submit Form 
	 */
	public static final ImportedActionType SUBMIT_FORM = new ImportedActionType(VAR_SUBMIT_FORM);
	
	/** 
	 * Reset Form 
	 */
	public static final ImportedActionType RESET_FORM = new ImportedActionType(VAR_RESET_FORM);
	
	/** 
	 * Import Data 
	 */
	public static final ImportedActionType IMPORT_DATA = new ImportedActionType(VAR_IMPORT_DATA);
	
	/** 
	 * JavaScript 
	 */
	public static final ImportedActionType JAVA_SCRIPT = new ImportedActionType(VAR_JAVA_SCRIPT);
	
	/** 
	 * Set OCG State 
	 */
	public static final ImportedActionType SET_OCG_STATE = new ImportedActionType(VAR_SET_OCG_STATE);
	
	/** 
	 * Rendition 
	 */
	public static final ImportedActionType RENDITION = new ImportedActionType(VAR_RENDITION);
	
	/** 
	 * Transition 
	 */
	public static final ImportedActionType TRANSITION = new ImportedActionType(VAR_TRANSITION);
	
	/** 
	 * Go to 3D view 
	 */
	public static final ImportedActionType GO_TO_3DVIEW = new ImportedActionType(VAR_GO_TO_3DVIEW);
	
	/**
	 * Filled during class initialization. Its eighteen slots are not in value order, so getName
	 * selects the slot for each value explicitly.
	 */
	private static String[] encodedNames = {
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray("")),
		decode(toCharArray(""))
	};
	
	/**
	 * Rewrites the array in place, XORing each character with one of five keys chosen by its index
	 * modulo 5, so indices 0, 5 and 10 share a key. The result is interned, so equal names share
	 * one String instance.
	 */
	private static String decode(char[] chars)
	{
		int n = chars.length;
		int i = -1;

		while(n > ++i)
		{
			char c = chars[i];
			int a = (i % 5);
			switch(a)
			{
				case(0): c ^= 116; break;
				case(1): c ^= 63; break;
				case(2): c ^= 35; break;
				case(3): c ^= 93; break;
				default: c ^= 44;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}
	
	private static char[] toCharArray(String value)
	{
		char[] chars = value.toCharArray();
		// A one-character input is XORed once here, before decode applies its own position key.
		if(chars.length == 1) chars[0] ^= 44;
		return chars;
	}

	/**
	 * Override equals.
	 * 
	 * @param obj Object to check equality.
	 * @return Is object equal.
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Two instances are equal exactly when getValue matches. Any other type, including null,
		// gives false.
		if (obj instanceof ImportedActionType)
		{
			return ((((ImportedActionType)obj).getValue() == this.getValue()));
		}
		else
		{
			return false;
		}
	}

	/**
	 * Gets the name of the enumeration.
	 * 
	 * @return The name of the enumeration.
	 */
	@Override
	public String getName()
	{
		// Each known value reads a fixed slot of encodedNames; VAR_GO_TO, for instance, reads slot
		// 2.
		switch (this.getValue())
		{
			case VAR_GO_TO_REMOTE:
				return encodedNames[13];
			case VAR_GO_TO_EMBEDDED:
				return encodedNames[15];
			case VAR_GO_TO:
				return encodedNames[2];
			case VAR_LAUNCH:
				return encodedNames[7];
			case VAR_THREAD:
				return encodedNames[5];
			case VAR_URI:
				return encodedNames[16];
			case VAR_SOUND:
				return encodedNames[4];
			case VAR_MOVIE:
				return encodedNames[9];
			case VAR_HIDE:
				return encodedNames[12];
			case VAR_NAMED:
				return encodedNames[10];
			case VAR_SUBMIT_FORM:
				return encodedNames[17];
			case VAR_RESET_FORM:
				return encodedNames[1];
			case VAR_IMPORT_DATA:
				return encodedNames[3];
			case VAR_JAVA_SCRIPT:
				return encodedNames[0];
			case VAR_SET_OCG_STATE:
				return encodedNames[6];
			case VAR_RENDITION:
				return encodedNames[8];
			case VAR_TRANSITION:
				return encodedNames[11];
			case VAR_GO_TO_3DVIEW:
				return encodedNames[14];
			// Values without a table entry fall back to their decimal text, so 42 would give "42".
			default:
				return String.valueOf(this.getValue());
		}
	}

	/**
	 * Override to String.
	 * 
	 * @return Name of enumeration.
	 */
	@Override
	public String toString()
	{
		// The string form is the same as getName.
		return this.getName();
	}
}
