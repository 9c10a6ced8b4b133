/*
 * Maps one-byte unit codes to constants, takes labels from Unit_ string resources named after the
 * unsigned code, and converts raw codes back with NoUnit as the fallback. Each constant also
 * carries a mutable accuracy byte that callers set and read. Probe's range queries use the
 * unsigned code of a Unit as the database unit id.
 */
package com.torbevia.product;

import android.content.Context;
import android.content.res.Resources;

import com.torbevia.global.KistockMobileApp;

public enum Unit {

	NoUnit((byte)0x00),
	HumidityPercent((byte)1),
	W_m2K((byte)2),
	FreeUnit((byte)3),
	Unknow((byte)0x0F),
	C((byte)0x10),
	F((byte)0x11),
	K((byte)0x12),
	Delta_T_C((byte)0x13),
	Delta_T_F((byte)0x14),
	HR((byte)0x20),
	g_Kg((byte)0x21),
	Kj_Kg((byte)0x22),
	C_Td((byte)0x23),
	F_Td((byte)0x24),
	C_Tw((byte)0x25),
	F_Tw((byte)0x26),
	g_m3_hygro((byte)0x27),
	bar((byte)0x30),
	PSI((byte)0x31),
	kPa((byte)0x32),
	inWg((byte)0x33),
	hPa((byte)0x34),
	mbar((byte)0x35),
	mmHg((byte)0x36),
	mmH2O((byte)0x37),
	daPa((byte)0x38),
	Pa((byte)0x39),
	m_s((byte)0x40),
	fpm((byte)0x41),
	km_h((byte)0x42),
	mph((byte)0x43),
	m3_h((byte)0x50),
	l_s((byte)0x51),
	cfm((byte)0x52),
	m3_s((byte)0x53),
	Nm3_h((byte)0x54),
	dam3_h((byte)0x55),
	Hz((byte)0x60),
	tr_min((byte)0x61),
	rpm((byte)0x62),
	m_min((byte)0x63),
	in_min((byte)0x64),
	ft_min((byte)0x65),
	m_se((byte)0x66),
	ppm((byte)0x70),
	mg_m3((byte)0x71),
	mg_kWh((byte)0x72),
	g_kWh((byte)0x73),
	g_GJ((byte)0x74),
	g_m3((byte)0x75),
	percent((byte)0x76),
	LIE_percent((byte)0x77),
	g_an((byte)0x78),
	lux((byte)0x80),
	fc((byte)0x81),
	W_m2((byte)0x82),
	klux((byte)0x83),
	kfc((byte)0x84),
	dB((byte)0x90),
	mV((byte)0xA0),
	V((byte)0xA1),
	uA((byte)0xA2),
	mA((byte)0xA3),
	A((byte)0xA4),
	ohms((byte)0xA5),
	wbgt((byte)0xB0),
	W_m2_K((byte)0xB1),
	seconde((byte)0xC0),
	minute((byte)0xC1),
	hour((byte)0xC2),
	mm((byte)0xD0),
	inch((byte)0xD1),
	meter((byte)0xD2),
	Counting((byte)0xFF);

	private byte value;
	/**
	 * The constructor never sets it, so it starts at 0 for every constant; because constants are
	 * singletons, a value set through setAccuracy is seen by every user of that unit.
	 */
	private byte accuracy;
	private Unit(byte value)
	{
		this.value = value;
	}
	
	public byte getValue() {return this.value;}
	
	public byte getAccuracy() {return accuracy;}

	public void setAccuracy(byte accuracy) {this.accuracy = accuracy;}
	
	public String getText() {
	        Context context = KistockMobileApp.getContext();
	        Resources resources = context.getResources();
	        // Masking makes resource names unsigned, so Pa (0x39) looks up Unit_57 and Counting
	        // looks up Unit_255 rather than Unit_-1.
	        int resourceId = resources.getIdentifier("Unit_" + (value & 0xFF),
	                                              "string", context.getPackageName());
	        // Only getString is guarded, so a missing Unit_ string yields an empty label.
	        try
	        {
	          String result = resources.getString(resourceId);
	          return result;                		 
	        }
	        catch(Exception e) {return "";}		
	}		
	
	public String toString() 
	{
		return getText();
	}		
	
	public static Unit FindValue(byte value)
	{
		Unit[] values = Unit.values();
		for (int i = 0; i < values.length; i++) {
			// Both sides are signed bytes, so a byte 0xFF matches Counting.
			if (values[i].getValue() == value)
				return values[i];			
		}
		return Unit.NoUnit;
	}

	public static Unit FindValue(int value)
	{
		// Keeps the low byte: 161 (0xA1) returns V, and so does 417 (0x1A1).
		return FindValue((byte)value);
	}	
}
