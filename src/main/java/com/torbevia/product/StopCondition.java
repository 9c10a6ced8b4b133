/*
 * Maps one-byte stop-condition codes to constants, labels them from Trad_conditionArret string
 * resources, and converts raw codes back with NoCondition as the fallback.
 */
package com.torbevia.product;

import android.content.Context;
import android.content.res.Resources;

import com.torbevia.global.KistockMobileApp;

public enum StopCondition {

	  NoCondition((byte)0x00),
	  Date((byte)0x01),
	  Duration((byte)0x02),
	  RecordNumber((byte)0x03),
	  TotalMemory((byte)0x04),
	  Loop((byte)0x05),
	  Online((byte)0x06);
	  
	  private byte value;
	  private StopCondition(byte value)
	  {
	    this.value = value;
	  }
	  
	  public byte getValue() {return value;}

      
	  public String getText() {
		      // A missing resource or an unavailable context yields an empty label instead of an
		      // exception; Loop, code 5, looks up Trad_conditionArret5.
		      try 
		      {
		        Context context = KistockMobileApp.getContext();
		        Resources resources = context.getResources();
		        int resourceId = resources.getIdentifier("Trad_conditionArret" + value,
		                                              "string", context.getPackageName());
		        String result = resources.getString(resourceId);
		        return result;         
		      }
		      catch(Exception e) {return "";}		
	}
	  
	/**
	 * Returns the localized label, so string concatenation and anything relying on toString show
	 * that text rather than the constant name.
	 */
	@Override
	public String toString() 
	{
		return getText();
	}
	
	/**
	 * Changes the code of a shared singleton, which alters what FindValue matches and which label
	 * getText reads for every user.
	 */
	public void setValue(byte value) {this.value = value;}

	  public static StopCondition FindValue(byte value)
	  {
	    StopCondition[] values = StopCondition.values();
	    for (int i = 0; i < values.length; i++) {
			if (values[i].getValue() == value)
				return values[i];			
		}
	    return StopCondition.NoCondition;
	  }

	  public static StopCondition FindValue(int value)
	  {
	    // Narrows to the low byte: 262 (0x106) becomes 6 and returns Online; an unmatched code
	    // returns NoCondition.
	    return FindValue((byte)value);
	  }
}
