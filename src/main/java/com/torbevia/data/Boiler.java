package com.torbevia.data;

/**
 * Chaudière de l'intervention. Each field carries the PDF variable tag of its boiler line, between
 * idx_min_chaudiere and idx_max_chaudiere; dates are TaggedDate and print as short dates.
 */
public class Boiler extends DataBackBone
{
	private static final long serialVersionUID = 4420719203645181977L;

	private TaggedString boilerAdresse = new TaggedString("", ListVariablesPDF.ADRESSECHAUDIERE.toString());
	private TaggedString boilerLocal = new TaggedString("", ListVariablesPDF.LOCALCHAUDIERE.toString());
	private TaggedString boilerMarque = new TaggedString("", ListVariablesPDF.MARQUE.toString());
	private TaggedString boilerModele = new TaggedString("", ListVariablesPDF.MODELE.toString());
	private TaggedString boilerEnergie = new TaggedString("", ListVariablesPDF.ENERGIE.toString());
	private TaggedString boilerEvacuation = new TaggedString("", ListVariablesPDF.EVACUATION.toString());
	private TaggedString boilerNumSerie = new TaggedString("", ListVariablesPDF.NUMSERIE.toString());
	private TaggedDate boilerDateService = new TaggedDate(ListVariablesPDF.DATESERVICECHAUDIERE.toString());
	private TaggedString boilerPuissance = new TaggedString("", ListVariablesPDF.PUISSANCE.toString());
	private TaggedDate boilerDateEntretien = new TaggedDate(ListVariablesPDF.DATEENTRETIEN.toString());
	private TaggedDate boilerDateRamonage = new TaggedDate(ListVariablesPDF.DATERAMONAGE.toString());

	public Boiler()
	{
		super();
	}

	/**
	 * Must run before FindValueByTag. Clearing first keeps repeated calls from adding duplicates.
	 */
	public void CreateListOfFields()
	{
		taggedFields.clear();
		taggedFields.add(boilerAdresse);
		taggedFields.add(boilerLocal);
		taggedFields.add(boilerMarque);
		taggedFields.add(boilerModele);
		taggedFields.add(boilerEnergie);
		taggedFields.add(boilerEvacuation);
		taggedFields.add(boilerNumSerie);
		taggedFields.add(boilerDateService);
		taggedFields.add(boilerPuissance);
		taggedFields.add(boilerDateEntretien);
		taggedFields.add(boilerDateRamonage);
	}
}
