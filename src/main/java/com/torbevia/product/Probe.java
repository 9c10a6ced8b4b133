/*
 * Lists probe types by one-byte code, with labels taken from Sonde_ string resources, and matches
 * raw codes back to constants with NoProbe as the fallback. Given a Unit, the two range methods
 * read the local SQLite database. They list that unit's keys from UNITES, skip keys whose number
 * is below 200, and read a min/max pair from PROPRIETES. The property key is built from a prefix,
 * the unit key and this probe's code. Each call opens its own database handle and closes it before
 * returning.
 */
package com.torbevia.product;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torbevia.global.KistockMobileApp;

public enum Probe {
	NoProbe((byte)0x00),
	Kthermocouple((byte)0x01),
	Jthermocouple((byte)0x02),
	Tthermocouple((byte)0x03),
	Nthermocouple((byte)0x04),
	Sthermocouple((byte)0x05),
	CurrentProbe_0_20_mA((byte)0x06),
	CurrentProbe_4_20_mA((byte)0x07),
	VoltageProbe_0_5_V((byte)0x08),
	VoltageProbe_0_10_V((byte)0x09),
	PulseProbe((byte)0x0A),
	CurrentClamp_0_50_A((byte)0x0B),
	CurrentClamp_0_100_A((byte)0x0C),
	CurrentClamp_0_200_A((byte)0x0D),
	CurrentClamp_0_600_A((byte)0x0E),
	NTCexternalTemperatureProbe((byte)0x0F),
	PT100temperatureProbe((byte)0x10),
	InternalTemperatureProbe((byte)0x11),
	WaterPressureSensor((byte)0x12),
	SensirionTemperatureHumidityProbe((byte)0x13),
	StainlessSteelTemperatureHumidityProbe((byte)0x14),
	ABStemperatureHumidityProbe((byte)0x15),
	InternalTemperatureHumidityProbe((byte)0x16),
	InternalLightProbe((byte)0x17),
	InternalCO2probe((byte)0x18),
	AtmosphericPressureProbe((byte)0x19),
	InternalPressureProbe_1000_Pa((byte)0x1A),
	InternalPressureProbe_10000_Pa((byte)0x1B);

	private byte value;
	private Probe(byte value)
	{
		this.value = value;
	}

	public byte getValue() {
		return value;
	}
	
	/**
	 * Enum constants are process-wide singletons, so this changes the code for every holder of the
	 * constant, and later findValue and getText calls see the new code.
	 */
	public void setValue(byte value) {
		 this.value = value;
	}
	
	public String getText()
	{
	   Context context = KistockMobileApp.getContext();
	   Resources resources = context.getResources();
	   // Kthermocouple, code 1, resolves Sonde_1. If that string is missing, getString throws
	   // Resources.NotFoundException, and the exception reaches callers of getText and toString.
	   int resourceId = resources.getIdentifier("Sonde_" + value,
            "string", context.getPackageName());
       String result = resources.getString(resourceId);
       return result;                		 
	}
	
    public String toString() {
        return this.getText();
    }
    
    public static Probe findValue(byte value) {
        Probe[] probes = Probe.values();
        for (int i = 0; i < probes.length; i++) {
            if (probes[i].getValue() == value)
                return probes[i];
        }
        return NoProbe;
    }
    
	/**
	 * Every code here lies between 0 and 0x1B, so 17 returns InternalTemperatureProbe and any int
	 * outside that set returns NoProbe.
	 */
	public static Probe findValue(int value) {
        Probe[] probes = Probe.values();
        for (int i = 0; i < probes.length; i++) {
            if (probes[i].getValue() == value)
                return probes[i];
        }
        return NoProbe;
	}

	/**
	 * Obtenir la gamme de mesure de la sonde
	 * @param unit L'unite de la mesure
	 * @return La gamme de mesure
	 */
	public Range measurementRange(Unit unit)
	{
		// The unit-key loop stops after the first property that yields a pair; if none does, the
		// freshly constructed Range is returned unchanged.
		Boolean bFound = false;
    	Range range = new  Range();
    
    	SQLiteDatabase db = KistockMobileApp.openDataBase();
    	// Masking makes the unit id unsigned, so Unit.C (0x10) queries UN_ID = '16'; the loop
    	// handles any number of returned keys.
    	Cursor cursor = db.rawQuery(String.format("SELECT UN_KEY FROM UNITES WHERE UN_ID = '%d'", Integer.valueOf(unit.getValue() & 0xFF)), new String[]{});
    	Cursor c2 = null;
    	try
    	{
	      	while(cursor.moveToNext())
	      	{
	      	    String unite = cursor.getString(cursor.getColumnIndex("UN_KEY"));
	      	    // Drops the first character and parses the rest, so a key like X205 gives 205,
	      	    // which passes the filter; a non-numeric remainder throws NumberFormatException.
	      	    int value = Integer.parseInt(unite.substring(1, unite.length()));
	      	    if (value < 200)
	      	    	continue;
	      	    // Kthermocouple, code 1, gives S1, forming keys such as GAMME_X205_S1.
	      	    String sSonde = "S" + String.valueOf(this.value & 0xFF);
	      	    String sRequest = "SELECT PR_VALUE FROM PROPRIETES WHERE PR_KEY = 'GAMME_" + unite + "_" + sSonde + "'";
	      	    // Closes the previous key's cursor before reusing the variable, so at most two
	      	    // cursors are open at once.
	      	    if (c2 != null)
	      	    	c2.close();
	      	    c2 = db.rawQuery(sRequest, new String[]{});
	      	    if (c2.moveToNext())
	      	    {
                    String tabValues = c2.getString(c2.getColumnIndex("PR_VALUE"));
                    // The stored value reads min/max, e.g. -40/85 sets minimum -40 and maximum 85;
                    // a value without a slash throws ArrayIndexOutOfBoundsException.
                    String[] elementValue = tabValues.split("/");
                    range.setMinimum(Float.parseFloat(elementValue[0]));
                    range.setMaximum(Float.parseFloat(elementValue[1]));
                    bFound = true;
	      	    }
	      	    if (bFound)
	      	    	break;
	      	}
    	}
    	finally
    	{
			// Runs even when parsing throws, so neither cursor nor the database outlives the call.
			if(c2 != null)
				c2.close();
    		if (cursor != null)
    			cursor.close();
    		if (db != null)
    			db.close();
    	}
    	return range;
  }
	
  
	/**
	 * Obtenir la plage de mesure de la sonde
	 * @param unit L'unite de la mesure
	 * @return La plage de mesure
	 */
	public Range probeRange(Unit unit)
	{
		// Same steps, first-match rule and min/max parsing as measurementRange; only the property
		// prefix differs, PLAGE_ instead of GAMME_.
		Boolean bFound = false;
    	Range range = new  Range();
    
    	SQLiteDatabase db = KistockMobileApp.openDataBase();
    	Cursor cursor = db.rawQuery(String.format("SELECT UN_KEY FROM UNITES WHERE UN_ID = '%d'", Integer.valueOf(unit.getValue() & 0xFF)), new String[]{});
    	Cursor c2 = null;
    	try
    	{
	      	while(cursor.moveToNext())
	      	{
	      	    String unite = cursor.getString(cursor.getColumnIndex("UN_KEY"));
	      	    int value = Integer.parseInt(unite.substring(1, unite.length()));
	      	    if (value < 200)
	      	    	continue;
	      	    String sSonde = "S" + String.valueOf(this.value & 0xFF);
	      	  String sRequest = "SELECT PR_VALUE FROM PROPRIETES WHERE PR_KEY = 'PLAGE_" + unite + "_" + sSonde + "'";
	      	    if (c2 != null)
	      	    	c2.close();
	      	    c2 = db.rawQuery(sRequest, new String[]{});
	      	    if (c2.moveToNext())
	      	    {
                    String tabValues = c2.getString(c2.getColumnIndex("PR_VALUE"));
                    String[] elementValue = tabValues.split("/");
                    range.setMinimum(Float.parseFloat(elementValue[0]));
                    range.setMaximum(Float.parseFloat(elementValue[1]));
                    bFound = true;
	      	    }
	      	    if (bFound)
	      	    	break;
	      	}
    	}
    	finally
    	{
			if(c2 != null)
				c2.close();
    		if (cursor != null)
    			cursor.close();
    		if (db != null)
    			db.close();
    	}
    	return range;
  }
}
