/*
 * Maps one-byte measure codes to constants, reads each constant's label from an Android string
 * resource named after its code, and turns raw codes back into constants, returning NoMeasure when
 * none matches.
 */
package com.torbevia.product;

import android.content.Context;
import android.content.res.Resources;

import com.torbevia.global.KistockMobileApp;

public enum MeasureType {
	Pression((byte)0),
	Pression_Atmo((byte)1),
	CO((byte)2),
	CO2((byte)3), 
	Hygro((byte)4), 
	Temperature((byte)5), 
	Velo((byte)6), 
	Flow((byte)7), 
	Sol((byte)8), 
	Lux((byte)9), 
	Tachy((byte)10), 
	Humidite((byte)11), 
	CFC((byte)12), 
	CH4((byte)13), 
	Tension((byte)14), 
	Courant((byte)15), 
	CoeffU((byte)16), 
	WBGT((byte)17), 
	Psychro((byte)18), 
	Temperature_humide((byte)19), 
	Point_de_rosee((byte)20),
	NoMeasure((byte)255);
	
	private byte value;
	private MeasureType(byte value)
	{
		this.value = value;
	}
	
	public int getValue()
	{
		// Masking to 0–255 makes NoMeasure report 255 instead of the signed byte -1.
		return value & 0xFF;
	}
	
	public String getText()
	{
		 Context context = KistockMobileApp.getContext();
	  	 Resources resources = context.getResources();
	  	 // Concatenation uses the signed byte, so Hygro looks up Mes_4 and NoMeasure looks up
	  	 // Mes_-1. A missing name gives id 0, and getString then throws
	  	 // Resources.NotFoundException, which is not caught here.
	  	 int resourceId = resources.getIdentifier("Mes_" + value, "string", context.getPackageName());
	  	 String result = resources.getString(resourceId);
	  	 return result;
	}
	
    public static MeasureType FindValue(byte value)
    {
    	MeasureType[] values = MeasureType.values();
    	for (int i = 0; i < values.length; i++) {
			// A byte above 127 arrives negative and cannot equal a masked code, so it falls
			// through to NoMeasure.
			if (values[i].getValue() == value)
				return values[i];
		}
    	return MeasureType.NoMeasure;
    }
    
    public static MeasureType FindValue(int value)
    {
    	MeasureType[] values = MeasureType.values();
    	for (int i = 0; i < values.length; i++) {
			if (values[i].getValue() == value)
				return values[i];
		}
    	return MeasureType.NoMeasure;
    }
}
