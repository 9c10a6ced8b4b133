/*
 * Stores one measurement series as parallel lists of float values and their dates, along with
 * display data: a colour, a unit label and a number of decimals. Values are appended through
 * AddNewValue and read back as raw floats, as strings formatted with chDecimals, or as a mean. The
 * unit label is resolved from Android string resources through the stored Context:
 * ReadChannelCaracteristics picks a default unit for the measure code and then calls
 * CreateChannelUnit, which fills chUnitCode, chDecimals and chUnit. ConvertUnite2015VersUnite2012
 * is a standalone mapping between two sets of integer unit codes.
 */
package com.torbevia.data;

import android.content.Context;
import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Channel implements Serializable
{
	private static final long serialVersionUID = 40065249906050949L;
    private int chNumber;
    private String chName;
    private String chUnit;
    private ArrayList<Float> chValues;
    private int chColor;
    private ArrayList<Date> chDates;
    private ListCodesUnites chUnitCode;
    private ListCodesMesures chMeasureCode;
    /**
     * Sets how many digits follow the decimal point in every AsString method; CreateChannelUnit
     * always sets it to 1.
     */
    private int chDecimals = 0;
    
    /**
     * Public fallback value, overwritten by each AddNewValue. GetLastValue returns it when the
     * list is empty, and GetValueAt returns it for an index past the end. After ClearData it still
     * holds the last value that was added.
     */
    public float defaultValue = (float)0.0;
    
    /**
     * Because this field is transient, a deserialized Channel has a null Context, so
     * ReadChannelCaracteristics, CreateChannelUnit and setChUnitCode must not be called on it
     * until a Context is set again.
     */
    private transient Context oContext = null;
    
    public int getChNumber() {
		return chNumber;
	}
	
	public String getChName() {
		return chName;
	}
	
	public String getChUnit() {
		return chUnit;
	}
	
	public ArrayList<Float> getChValues() {
		return chValues;
	}
	
	public int getChColor() {
		return chColor;
	}

	public void setChNumber(int chNumber) {
		this.chNumber = chNumber;
	}

	public void setChName(String chName) {
		this.chName = chName;
	}

	public void setChUnit(String chUnit) {
		this.chUnit = chUnit;
	}

	public void setChColor(int chColor) {
		this.chColor = chColor;
	}

	public void setChValues(ArrayList chValues) {
		this.chValues = chValues;
	}

	/**
	 * Fixed palette of 18 opaque colours for indexes 0 to 17, so channels added in order get
	 * distinct colours.
	 */
	public void setChannelColorByIndex(int nIndex)
	{
		switch (nIndex)
		{
		    case 0:
		    	chColor = Color.argb(255, 226, 0, 26);
		    	break;
		    case 1:
		    	chColor = Color.argb(255, 168, 7, 27);
		    	break;
		    case 2:
		    	chColor = Color.argb(255, 104, 66, 15);
		    	break;
		    case 3:
		    	chColor = Color.argb(255, 153, 85, 10);
		    	break;
		    case 4:
		    	chColor = Color.argb(255, 229, 164, 21);
		    	break;
		    case 5:
		    	chColor = Color.argb(255, 211, 192, 51);
		    	break;
		    case 6:
		    	chColor = Color.argb(255, 239, 233, 27);
		    	break;
		    case 7:
		    	chColor = Color.argb(255, 177, 229, 16);
		    	break;
		    case 8:
		    	chColor = Color.argb(255, 46, 102, 20);
		    	break;
		    case 9:
		    	chColor = Color.argb(255, 35, 150, 50);
		    	break;
		    case 10:
		    	chColor = Color.argb(255, 0, 211, 60);
		    	break;
		    case 11:
		    	chColor = Color.argb(255, 5, 224, 130);
		    	break;
		    case 12:
		    	chColor = Color.argb(255, 13, 178, 165);
		    	break;
		    case 13:
		    	chColor = Color.argb(255, 57, 188, 234);
		    	break;
		    case 14:
		    	chColor = Color.argb(255, 42, 101, 186);
		    	break;
		    case 15:
		    	chColor = Color.argb(255, 40, 27, 168);
		    	break;
		    case 16:
		    	chColor = Color.argb(255, 118, 28, 168);
		    	break;
		    case 17:
		    	chColor = Color.argb(255, 195, 15, 155);
		    	break;
		    // Any index outside 0 to 17, including negative ones, gets the same colour as index 0.
		    default:
		    	chColor = Color.argb(255, 226, 0, 26);
		    	break;
		}
	}	
	
	public Channel(Context oContext)
	{
		super();
		this.chValues = new ArrayList<Float>();
		this.chDates = new ArrayList<Date>();
		this.oContext = oContext;
	}

	public ArrayList<Date> getChDates() {
		return chDates;
	}

	public void setChDates(ArrayList<Date> chDates) {
		this.chDates = chDates;
	}
	
	/**
	 * Reads the last element of chValues, or defaultValue when the list is empty.
	 */
	public float GetLastValue()
	{
		float fValue = defaultValue;
		
		int nIndex = chValues.size()-1;
		if (nIndex >= 0) fValue = chValues.get(nIndex).floatValue();
		
		return fValue;
	}

	public String GetLastValueAsString()
	{
		String strValue = "---";
		
		int nIndex = chValues.size();
		if (nIndex >= 0) 
			if (!Float.isNaN(GetLastValue()) && (GetLastValue() != 4294967296.0f) )
			{
				float fValue = GetLastValue();
				// The pattern is built from chDecimals, for example "%.1f" turns 12.345 into
				// "12.3". Locale.US keeps the decimal separator a dot whatever the device locale
				// is.
				strValue = String.format(Locale.US, "%." + Integer.toString(getChDecimals()) + "f", fValue);
			}
		
		return strValue;
	}

	public float GetValueAt(int nIndex)
	{
		float fValue = defaultValue;
		// Only the upper bound is checked: a negative index still reaches get and throws
		// IndexOutOfBoundsException.
		if (nIndex <= chValues.size()-1) {fValue = chValues.get(nIndex).floatValue();}
		return fValue;
	}

	public String GetValueAtAsString(int nIndex)
	{
		String strValue;
		// A value that is NaN or equal to 4294967296.0f is shown as "---" instead of a number.
		if (!Float.isNaN(GetValueAt(nIndex)) && (GetValueAt(nIndex) != 4294967296.0f) )
		{
			float fValue = GetValueAt(nIndex);
			strValue = String.format(Locale.US, "%." + Integer.toString(getChDecimals()) + "f", fValue);
		}
		else
		{		
			strValue = "---";
		}
		
		return strValue;
	}

	/**
	 * Values and dates are appended together so that index i in chValues matches index i in
	 * chDates, which GetLastDate relies on.
	 */
	public void AddNewValue(float fValue, Date oDate)
	{
		defaultValue = fValue;

		chValues.add(fValue);
		chDates.add(oDate);
	}

	public ListCodesUnites getChUnitCode() {
		return chUnitCode;
	}

	public ListCodesMesures getChMeasureCode() {
		return chMeasureCode;
	}

	/**
	 * Routes through CreateChannelUnit, so setting the code also overwrites chDecimals and chUnit
	 * and needs a non-null Context.
	 */
	public void setChUnitCode(ListCodesUnites chUnitCode) {
		this.CreateChannelUnit(chUnitCode);
	}

	public void setChMeasureCode(ListCodesMesures chMeasureCode) {
		this.chMeasureCode = chMeasureCode;
	}

	public int getChDecimals() {
		return chDecimals;
	}

	public void setChDecimals(int chDecimals) {
		this.chDecimals = chDecimals;
	}

	/**
	 * Looks up the string resource "DEFUNIT_" plus the measure code name. Its text must be the
	 * exact name of a ListCodesUnites constant, otherwise valueOf throws IllegalArgumentException.
	 * A missing resource gives id 0, and getString then throws Resources.NotFoundException.
	 */
	public void ReadChannelCaracteristics()
	{
        // Utiliser le type de mesure pour déterminer l'unité utilisée.
		String strPackageName = oContext.getPackageName();
		String strMeasureName = String.valueOf(chMeasureCode);
		int resid = oContext.getResources().getIdentifier("DEFUNIT_" + strMeasureName, "string", strPackageName);
		
		String s = oContext.getString(resid);
	    
	    // Valeur par défaut.
	    ListCodesUnites oUnitCode = ListCodesUnites.valueOf(s);
	    CreateChannelUnit(oUnitCode);
	}
	
	/**
	 * The unit label comes from a string resource whose name is the unit code's enum name, so
	 * every ListCodesUnites constant needs a matching string resource.
	 */
	public void CreateChannelUnit(ListCodesUnites oUnitCode)
	{
		this.chUnitCode = oUnitCode;
		String strUnit = String.valueOf(oUnitCode);
	    
		String strPackageName = oContext.getPackageName();
		oContext.getResources().getIdentifier("dec_" + strUnit, "integer", strPackageName);
	    // Le nombre de décimales est fixé à 1.
		int d = 1;
	    setChDecimals(d);
	    
	    // La référence de la ressource doit contenir le nom du package.
	    int resid = oContext.getResources().getIdentifier(strUnit, "string", strPackageName);
	    setChUnit(oContext.getString(resid));	    	
	}	
	
	/**
	 * Returns the current time when there are no dates, so callers always get a non-null Date.
	 */
	public Date GetFirstDate()
	{
		Date oFirstDate = Calendar.getInstance().getTime();
		
		if (chDates == null) return oFirstDate;
		
		if (chDates.size() <= 0) return oFirstDate; 
		
		oFirstDate = chDates.get(0); 
		
		return oFirstDate;
	}	
	
	public Date GetLastDate()
	{
		Date oLastDate = Calendar.getInstance().getTime();
		
		if (chDates == null) return oLastDate;
		
		// The last date is found with the size of chValues, which assumes both lists have the same
		// length; setChValues or setChDates with lists of different lengths breaks that
		// assumption.
		int nSize = chValues.size();
		if (nSize <= 0) return oLastDate; 
		
		oLastDate = chDates.get(nSize-1); 
		
		return oLastDate;
	}
	
	/**
	 * Empties both lists together so they stay aligned; defaultValue is left unchanged.
	 */
	public void ClearData()
	{
		this.chValues.clear();
		this.chDates.clear();
	}
	
	/**
	 * Arithmetic mean of all values, for example [1, 2, 4] gives 7 / 3 ≈ 2.33. An empty list gives
	 * 0 instead of dividing by zero.
	 */
	public float GetMoyenne()
	{
		float fValue = 0.0f;

		float oCumul = 0.0f;
		for (int i=0; i<chValues.size(); i++)
			oCumul += chValues.get(i);
		
		int nSize = chValues.size();
		if (nSize > 0)
		{
			fValue = oCumul / chValues.size();
		}
			
		return fValue;
	}
	
	public String GetMoyenneAsString()
	{
		String strValue;
		if (!Float.isNaN(GetMoyenne()) && (GetMoyenne() != 4294967296.0f) )
		{
			float fValue = GetMoyenne();
			strValue = String.format(Locale.US, "%." + Integer.toString(getChDecimals()) + "f", fValue);
		}
		else
		{		
			strValue = "---";
		}
		
		return strValue;
	}
	
    // Codes inconnus : 0.
    public int ConvertUnite2015VersUnite2012(int nUniteCode)
    {
    	switch (nUniteCode)
    	{
		case 0x01 :
			{
		    nUniteCode = 26;
	        break;
			}
		case 0x0F :
			{
		    // m.
		    nUniteCode = 27;
	        break;
			}
		case 0x10 :
			{
		    nUniteCode = 1;
	        break;
			}
		case 0x11 :
			{
		    nUniteCode = 2;
	        break;
			}
		case 0x27 :
			{
		    nUniteCode = 15;
	        break;
			}
		case 0x31 :
			{
		    nUniteCode = 9;
	        break;
			}
		case 0x33 :
			{
		    nUniteCode = 8;
	        break;
			}
		case 0x34 :
			{
		    nUniteCode = 4;
	        break;
			}
		case 0x35 :
			{
		    nUniteCode = 5;
	        break;
			}
		case 0x36 :
			{
		    nUniteCode = 7;
	        break;
			}
		case 0x37 :
			{
		    nUniteCode = 6;
	        break;
			}
		case 0x39 :
			{
		    nUniteCode = 3;
	        break;
			}
		case 0x40 :
			{
		    nUniteCode = 19;
	        break;
			}
		case 0x70 :
			{
		    nUniteCode = 10;
	        break;
			}
		case 0x71 :
			{
		    nUniteCode = 11;
	        break;
			}
		case 0x72 :
			{
		    // l.
		    nUniteCode = 12;
	        break;
			}
		case 0x73 :
			{
		    nUniteCode = 13;
	        break;
			}
		case 0x74 :
			{
		    nUniteCode = 14;
	        break;
			}
		case 0x75 :
			{
		    nUniteCode = 15;
	        break;
			}
		case 0x76 :
			{
		    nUniteCode = 16;
	        break;
			}
		case 0x77 :
			{
		    nUniteCode = 17;
	        break;
			}
		case 0x78 :
			{
		    nUniteCode = 18;
	        break;
			}
		// Unités de vitesse de l'air.
		case 0xA0 :
			{
		    // cm/s
		    nUniteCode = 24;
	        break;
			}
		case 0xA1 :
			{
		    // fpm.
		    nUniteCode = 23;
	        break;
			}
		case 0xA2 :
			{
		    // m/s.
		    nUniteCode = 22;
	        break;
			}
		case 0xA3 :
			{
		    // m/h.
		    nUniteCode = 21;
	        break;
			}
		case 0xA4 :
			{
		    // km/h.
		    nUniteCode = 20;
	        break;
			}
		case 0xA5 :
			{
		    // mph.
		    nUniteCode = 25;
	        break;
			}
		default :
			{
		    nUniteCode = 0;
	        break;
			}
		}

		return nUniteCode;
    }

}
