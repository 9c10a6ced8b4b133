/*
 * Gives fourteen constants fixed numeric codes between 128 and 161, with gaps, read through
 * getNumericType.
 */
package com.torbevia.data;

public enum ListGroupeMesure
{
	COMBUSTION(128),
	TEMPERATUREAMBIANTE(130),
	TEMPERATUREFUMEES(131),
	TEMPERATUREINTERNE(132),
	DELTAT(133),
	PRESSIONFUMEES(140),
	PRESSIONDIFFERENTIELLE(141),
	VITESSEFUMEES(142),
	MESURECO(150),
	MESURECO2(151),
	MESUREION(152),
	MESURECH4(153),
	MESURECOMAX(160),
	MESUREOPACITE(161);
	
	private int mValue;
	
	private ListGroupeMesure(int mValue) 
	{
	    this.mValue = mValue;
	}
	
	public int getNumericType() {
		return mValue;
	}
	
	/**
	 * Enum constants are shared singletons, so this changes the code process-wide.
	 */
	public void setNumericType(int value) {
		this.mValue = value;
	}
	
}
