package com.torbevia.data;

import android.content.Context;

import java.io.Serializable;

/**
 * Objet type mesure
 */
public class Measure implements Serializable
{
	/**
	 * UID
	 */
	private static final long serialVersionUID = -5055082881573661569L;
	
	private ListTypeAnalyse measureType;
	private String          measureName         = "";
	private Boolean         measureUnique       = false;
	private Boolean         measureNeedAutoZero = false;
	/**
	 * Stays null until setMeasureCombustible is called; neither constructor sets it.
	 */
	private Fuel            measureCombustible  = null;
	private int             indexAppareil;
	
	/**
	 * Leaves measureType null, so any helper that switches on it or reads its ordinal would throw
	 * NullPointerException.
	 */
	public Measure()
	{
	}
	
	/**
	 * Construction de la mesure à partir du type
	 * 
	 * @param mesureType
	 * @param context
	 */
	public Measure(int mesureType, int idxAppareil, Context context)
	{
		// Conversion de l'indice
		if( mesureType < 14 )
		{
			// The int-to-ordinal mapping is not uniform. Values 1..13 give ordinals 0..12 (5 gives
			// 4), and 0 or below throws. Values 14..16 and 17..19 keep the same number (15 gives
			// 15). Ordinal 13 is reachable only through the ListTypeAnalyse constructor.
			measureType = ListTypeAnalyse.values()[mesureType - 1];
		}
		else if( mesureType > 13 && mesureType < 17 )
		{
			measureType = ListTypeAnalyse.values()[mesureType];
		}
		else if( mesureType >= 20 )
		{
			// Tous les indices à partir de 20 donnent le type 20
			measureType = ListTypeAnalyse.values()[20];
		}
		else
		{
			// Only 17, 18 and 19 reach this branch.
			measureType = ListTypeAnalyse.values()[mesureType];
		}
		
		// Recherche du nom de la mesure
		measureName = FindMesureName(context);
		
		// Verifier si la mesure doit etre enregistrer de manière unique
		measureUnique = IsMesureUnique();
		
		// Verifier si la mesure nécessite un départ
		measureNeedAutoZero = IsAutoZeroNeeded();
		
		// Assigned last; the helpers above use only measureType, which must already be set when
		// they run.
		indexAppareil = idxAppareil;
	}
	
	/**
	 * Construction de la mesure à partir du type
	 * 
	 * @param mesureType
	 * @param context
	 */
	public Measure(ListTypeAnalyse mesureType, int idxAppareil, Context context)
	{
		// Sauvegarde du type
		this.measureType = mesureType;
		
		// Recherche du nom de la mesure
		measureName = FindMesureName(context);
		
		// Verifier si la mesure doit etre enregistrer de manière unique
		measureUnique = IsMesureUnique();
		
		// Verifier si la mesure nécessite un départ
		measureNeedAutoZero = IsAutoZeroNeeded();
		
		indexAppareil = idxAppareil;
	}
	
	public ListTypeAnalyse getMeasureType()
	{
		return measureType;
	}
	
	public String getMeasureName()
	{
		return measureName;
	}
	
	public Boolean getMeasureUnique()
	{
		return measureUnique;
	}
	
	public Boolean getMeasureNeedAutoZero()
	{
		return measureNeedAutoZero;
	}
	
	public Fuel getMeasureCombustible()
	{
		return measureCombustible;
	}
	
	public int getIdxAppareil()
	{
		return indexAppareil;
	}
	
	public void setMeasureCombustible(Fuel fuel)
	{
		this.measureCombustible = fuel;
	}

	/*
	 * Recherche du nom de la mesure dans les ressources
	 */
	private String FindMesureName(Context context)
	{
		// The resource name comes from the ordinal, so ordinal 4 looks up "MES_4". Reordering
		// ListTypeAnalyse therefore changes every displayed name.
		int     index       = measureType.ordinal();
		String  strId       = "MES_" + index;
		String  packName    = context.getPackageName();
		int     _id         = context.getResources().getIdentifier(strId, "string", packName);
		
		// getIdentifier returns 0 when no "MES_n" string exists, and getString(0) then throws
		// Resources.NotFoundException.
		return context.getString(_id);
	}

	/*
	 * Teste si la mesure doit etre enregistrer une fois
	 */
	private Boolean IsMesureUnique()
	{
		Boolean reponse = false;
		// Only these four types may be recorded more than once; every other type is unique.
		switch (measureType)
		{
			case AnalyseCombustion:
			case DepartRetour:
			case VitesseFumees:
			case MesureCOMax:
				reponse = false;
				break;
			default:
				reponse = true;
				break;
		}
		
		return reponse;
	}
	
	/*
	 * Teste si la mesure doit faire un départ auto
	 */
	private Boolean IsAutoZeroNeeded()
	{
		Boolean reponse = false;
		// AnalyseCombustion is the only type that needs an auto zero.
		switch (measureType)
		{
			case AnalyseCombustion:
				reponse = true;
				break;
			default:
				reponse = false;
				break;
		}
		
		return reponse;
	}
}
