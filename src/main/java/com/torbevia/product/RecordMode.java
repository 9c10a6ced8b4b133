/*
 * Maps one-byte recording-mode codes to constants, labels them from Trad_modEnre string resources,
 * and converts raw codes back with NoMode as the fallback.
 */
package com.torbevia.product;

import android.content.Context;
import android.content.res.Resources;

import com.torbevia.global.KistockMobileApp;

public enum RecordMode {
	NoMode((byte)0x00),
    Instant((byte)0x01),
    Minimum((byte)0x02),
    Maximum((byte)0x03),
    Average((byte)0x04),
    Surveillance((byte)0x05);

	private byte value;
	private RecordMode(byte value)
	{
		this.value = value;
	}
	
	public byte getValue()
	{
		return value;
	}

	public String getText()
	{
	  	 Context context = KistockMobileApp.getContext();
	     Resources resources = context.getResources();
	     // Average, code 4, resolves Trad_modEnre4; a missing string makes getString throw, and
	     // nothing here catches it.
	     int resourceId = resources.getIdentifier("Trad_modEnre" + value,
	    		 													"string", context.getPackageName());
	     String result = resources.getString(resourceId);
	     return result;   
		
	}

	public String toString() {
		return this.getText();
	}
	
	public void setValue(byte value)
	{
		this.value = value;
	}

   public static RecordMode FindValue(byte value)
   {
     RecordMode[] values = RecordMode.values();
     for (int i = 0; i < values.length; i++) {
		if (values[i].getValue() == value)
			return values[i];			
	}
     return RecordMode.NoMode;
   }

  public static RecordMode FindValue(int value)
   {
     // The cast keeps only the low byte, so 0x104 becomes 4 and returns Average; unmatched codes
     // return NoMode.
     return FindValue((byte)value);
   }
}
