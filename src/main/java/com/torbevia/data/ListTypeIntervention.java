package com.torbevia.data;

//cette variable est en interne dans l'application et doit être transformée en chaine pour faire un titre par exemple
public enum ListTypeIntervention
{
	/**
	 * Intervention's decoding sets only Analyse or Attestion; before that, typeIntervention is
	 * null.
	 */
	Online,	
	Analyse,
	Attestion
}
