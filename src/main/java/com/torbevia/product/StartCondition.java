/*
 * Maps one-byte start-condition codes to constants, labels them from Trad_conditionDepart string
 * resources, and converts raw codes back with NoCondition as the fallback.
 */
package com.torbevia.product;

import android.content.Context;
import android.content.res.Resources;

import com.torbevia.global.KistockMobileApp;

public enum StartCondition {
	
	NoCondition((byte)0x00),
	Date((byte)0x01),
	Button((byte)0x02),
	PC((byte)0x03),
	Online((byte)0x04);
	
	private byte value;
	private StartCondition(byte value)
	{
		this.value = value;
	}
	
	public byte getValue()
	{
		return value;
	}
	
	public String getText()
	{
        // Any failure while resolving the label, for example a missing Trad_conditionDepart2 for
        // Button, yields an empty string, so getText and toString do not throw.
        try {
          Context context = KistockMobileApp.getContext();
          Resources resources = context.getResources();
          int resourceId = resources.getIdentifier("Trad_conditionDepart" + value,
                                              "string", context.getPackageName());
          String result = resources.getString(resourceId);
          return result;         
        }
        catch(Exception e) {return "";}		 		
	}

	public String toString() {
		return this.getText();
	}
	
	/**
	 * Mutates the shared constant, so later FindValue lookups match the new code instead of the
	 * declared one, and getText uses it too.
	 */
	public void setValue(byte value)
	{
		this.value = value;
	}

	public static StartCondition FindValue(byte value)
	{
		StartCondition[] values = StartCondition.values();
		for (int i = 0; i < values.length; i++) {
			if (values[i].getValue() == value)
				return values[i];			
		}
		return StartCondition.NoCondition;
	}

	public static StartCondition FindValue(int value)
	{
		// Narrows to the low byte, so 258 (0x102) returns Button.
		return FindValue((byte)value);
	}
}
