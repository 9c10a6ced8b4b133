/*
 * Holds one intervention's customer, boiler, product, measure, channel list, date, fuel code and
 * measurement count, and fills part of them from a Bluetooth GATT characteristic payload.
 * DecodeTrameBluetooth reads a date string, a time string, a measure byte, an optional fuel byte
 * and a count byte, then derives the intervention type from the measure's type. FindTaggedValue
 * maps a ListVariablesPDF tag, by ordinal range, to a customer or boiler value or to the matching
 * channel's text and unit. GetDateOfPoint reads dates from the first channel added through
 * AddVoieMesure.
 */
package com.torbevia.data;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class Intervention implements Serializable
{
	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -3208291919933849928L;
	
	/**
	 * Null until set; DecodeTrameBluetooth sets it to Analyse or Attestion.
	 */
	private ListTypeIntervention typeIntervention;
	private Measure mesureIntervention;
	private int nombreMesures;
	private Product appareilIntervention;
	private Customer clientIntervention;
	private Boiler chaudiereIntervention;
	/**
	 * Raw list whose elements are cast to Channel when read, so adding any other type causes a
	 * ClassCastException there.
	 */
	private ArrayList voiesIntervention;
	private Date dateIntervention;
	
	//Propriétés du combustible
	private int typeCombustible;
	
	//Propriétés adaptable selon l'intervention
	private int pointsDeControle;
	private int recommandations;
	

	/**
	 * Starts every sub-object non-null and the date at the current time; typeIntervention stays
	 * null and the fuel code and count stay 0.
	 */
	public Intervention()
	{
		
		mesureIntervention = new Measure();
		appareilIntervention = new Product();
		clientIntervention = new Customer();
		chaudiereIntervention = new Boiler();
		voiesIntervention = new ArrayList();
		dateIntervention = Calendar.getInstance().getTime();
		
		
	}
	
	/**
	 * Delegates to the customer and boiler objects currently installed, so it acts on whatever the
	 * setters last put in place.
	 */
	public void CreateListOfTaggedFields()
	{
		clientIntervention.CreateListOfFields();
		chaudiereIntervention.CreateListOfFields();
	}
	
	public void AddVoieMesure(Channel newChannel)
	{
		voiesIntervention.add(newChannel);
	}
	
	
	public int GetTypeCombustible() {
		return typeCombustible;
	}

	public void SetTypeCombustible(int typeCombustible) {
		this.typeCombustible = typeCombustible;
	}
	
	public ListTypeIntervention getTypeIntervention() {
		return typeIntervention;
	}

	public Measure getMesureIntervention() {
		return mesureIntervention;
	}

	public int getNombreMesures() {
		return nombreMesures;
	}

	public Product getAppareilIntervention() {
		return appareilIntervention;
	}

	public Customer getClientIntervention() {
		return clientIntervention;
	}

	public Boiler getChaudiereIntervention() {
		return chaudiereIntervention;
	}

	public ArrayList getVoiesIntervention() {
		return voiesIntervention;
	}

	public void setTypeIntervention(ListTypeIntervention typeIntervention) {
		this.typeIntervention = typeIntervention;
	}

	public void setMesureIntervention(Measure mesureIntervention) {
		this.mesureIntervention = mesureIntervention;
	}

	public void setNombreMesures(int nombreMesures) {
		this.nombreMesures = nombreMesures;
	}

	public void setAppareilIntervention(Product appareilIntervention) {
		this.appareilIntervention = appareilIntervention;
	}

	public void setClientIntervention(Customer clientIntervention) {
		this.clientIntervention = clientIntervention;
	}

	public void setChaudiereIntervention(Boiler chaudiereIntervention) {
		this.chaudiereIntervention = chaudiereIntervention;
	}

	public void setVoiesIntervention(ArrayList voiesIntervention) {
		this.voiesIntervention = voiesIntervention;
	}

	public Date getDateIntervention() {
		return dateIntervention;
	}

	public void setDateIntervention(Date dateIntervention) {
		this.dateIntervention = dateIntervention;
	}
	
	/**
	 * Every point's date comes from the first channel's date list, so an empty channel list throws
	 * IndexOutOfBoundsException.
	 */
	public Date GetDateOfPoint(int index)
	{
		
	    return (Date)((Channel)voiesIntervention.get(0)).getChDates().get(index);	
				
		
	}


	/**
	 * Returns false on a null or empty value or on any decoding exception, and true when not
	 * immediate (nothing decoded) or after a full decode; fields set before a failure keep their
	 * new values.
	 */
	public boolean DecodeTrameBluetooth(
			BluetoothGattCharacteristic caracteristique_bluetooth,
			boolean IsInterventionImmediate,Context myContext) 
	{
		if(caracteristique_bluetooth.getValue() == null)
			return false;
		int taille = caracteristique_bluetooth.getValue().length;
		if(taille == 0)
			return false;
		
		if(IsInterventionImmediate == true)
		{
		    int i = 0;
		    String maDate = "";
		    String monHeure = "";
		    
		    // Any exception in here, such as reading past the end when a zero terminator is
		    // missing, or a malformed date, makes the method return false.
		    try
		    {
		    	
		    
		    	//decodage de la date
		    
		    	while(caracteristique_bluetooth.getValue()[i]!=0)
		    	{
		    		
		    		try
					{
						// Each byte becomes one character; every Java platform must support
						// ISO-8859-1, so this catch is not expected to fire.
						maDate += new String(caracteristique_bluetooth.getValue(),i,1,"ISO-8859-1");
						
					} catch (UnsupportedEncodingException e1)
					{
						e1.printStackTrace();
					}
		    		
		    		i++;
		    		
		    		
		    	}
		    	
		    
		    	// Steps over the zero that ended the date string.
		    	i+=1;
		    
		    	//decodage de l'heure
		    
		    	while(caracteristique_bluetooth.getValue()[i]!=0)
		    	{
		    		
		    		try
					{
		    			monHeure += new String(caracteristique_bluetooth.getValue(),i,1,"ISO-8859-1");
						
					} catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
					}
		    		
		    		i++;

		    		
		    	}
		    
		    	// saute le zéro de fin et l'octet qui suit
		    	i+=2;
		    	
		    	//convertion date au format java
		    	String[] monDecoupageDate = maDate.split("/"); 
		    	// Time is hours and minutes split around an h, e.g. "14h30" gives hour 14 and
		    	// minute 30.
		    	String[] monDecoupageHeure = monHeure.split("h"); 
		    	
		    	
		    	// Date is expected as day/month/year, e.g. "05/03/2020" gives year 2020, month
		    	// field 2 (March) and day 5. A missing or non-numeric part throws, and the method returns
		    	// false.
		    	GregorianCalendar  maDateIntervention = new GregorianCalendar (
		    			Integer.valueOf(monDecoupageDate[2]),		    			
		    			Integer.valueOf(monDecoupageDate[1]) - 1,// (Monthvalues), from 0-11
		    			Integer.valueOf(monDecoupageDate[0]),	    			
		    			Integer.valueOf(monDecoupageHeure[0]),
		    			Integer.valueOf(monDecoupageHeure[1]));
						
		    	    setDateIntervention(maDateIntervention.getTime());
		    	
		    	
		    	//Détermination de l'unité de mesure utilisée pour l'intervention
		    	    int numericValue = caracteristique_bluetooth.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, i++).intValue();
		    		// Reads the byte as an unsigned value 0 to 255 and advances i; past the end
		    		// getIntValue returns null, and the resulting exception yields false.
		    		setMesureIntervention(new Measure(numericValue,0,myContext));
		    	
		    	
		    	// Measure-type ordinals 14, 15 and 16 give Attestion; any other ordinal gives
		    	// Analyse.
		    	switch(getMesureIntervention().getMeasureType().ordinal())
		    	{
		    	case 14:
		    		setTypeIntervention(ListTypeIntervention.Attestion);
		    		break;
		    	case 15:
		    		setTypeIntervention(ListTypeIntervention.Attestion);
		    		break;
		    	case 16:
		    		setTypeIntervention(ListTypeIntervention.Attestion);
					break;
		    	default:
		    		setTypeIntervention(ListTypeIntervention.Analyse);
		    		
		    	}
		    
		    
		    	// A fuel byte is read only when at least two bytes remain: with taille 20 and i
		    	// 18, fuel and count are both read; with i 19, only the count. A negative signed
		    	// byte (raw 128 to 255) is stored as 0.
		    	if(taille - i > 1)
		    	{
		    		//gestion du cas du combustible
					
					if(caracteristique_bluetooth.getValue()[i] < 0)
						SetTypeCombustible(0);
					else
						SetTypeCombustible(caracteristique_bluetooth.getValue()[i]);
					
					i++;
					

		    	}
				// Read as a signed Java byte; if no byte remains, the index error makes the method
				// return false.
				setNombreMesures(caracteristique_bluetooth.getValue()[i]);
				
		    	return true;				
		   
		    }
			catch (Exception e)
			{
				return false;
				
			} 
		}
		return true;

	}
	
	
	/**
	 * Throws IllegalArgumentException from valueOf when the tag is not a ListVariablesPDF constant
	 * name. Bounds are exclusive, so the idx_min_ and idx_max_ markers match no range; burner and
	 * procedure tags, and tags outside every range, give an empty string.
	 */
	public String FindTaggedValue(String tag, int measure_code)
	{
		
		
		int Ligne;
		Channel myCh;
		String ret = null;
		// Infos clients
		Ligne = ListVariablesPDF.valueOf(tag).ordinal();
		if((Ligne > ListVariablesPDF.idx_min_client.ordinal()) && (Ligne < ListVariablesPDF.idx_max_client.ordinal()))
		{
			ret = clientIntervention.FindValueByTag(tag);
		}
				
		//infos chaudiere
		if((Ligne > ListVariablesPDF.idx_min_chaudiere.ordinal()) && (Ligne < ListVariablesPDF.idx_max_chaudiere.ordinal()))
		{
			ret = chaudiereIntervention.FindValueByTag(tag);
		}
		
		if((Ligne > ListVariablesPDF.idx_min_bruleur.ordinal()) && (Ligne < ListVariablesPDF.idx_max_bruleur.ordinal()))
		{
			// aucune valeur pour les balises brûleur
		}
		
		if((Ligne > ListVariablesPDF.idx_min_mesures.ordinal()) && (Ligne < ListVariablesPDF.idx_max_mesures.ordinal()))
		{
			// Takes the first channel whose measure code ordinal equals measure_code and builds
			// its GetMoyenneAsString text, a space and its unit; no match gives an empty string.
			for (int i=0; i<voiesIntervention.size();i++)
			{
				myCh = (Channel)voiesIntervention.get(i);
				if(myCh.getChMeasureCode().ordinal() == measure_code)
				{
					ret = myCh.GetMoyenneAsString() + " " + myCh.getChUnit();
					break;
				}
			}
			
			if(ret == null)
				ret = "";
			
		}
		if((Ligne > ListVariablesPDF.idx_min_procedures.ordinal()) && (Ligne < ListVariablesPDF.idx_max_procedures.ordinal()))
		{
			// aucune valeur pour les balises procédures
			
		}
		
		
		// Never returns null, so the result can be used without a null check.
		return ret != null ? ret : "";
	}
	
	
}
