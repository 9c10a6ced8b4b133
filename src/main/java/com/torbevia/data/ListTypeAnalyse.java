/*
 * Twenty-one constants, ordinals 0 to 20; the three Attestation constants hold 14, 15 and 16.
 */
package com.torbevia.data;

public enum ListTypeAnalyse
{
	AnalyseCombustion, 
	TemperatureAmbiante,
	TemperatureFumees, 
	TemperatureInterne, 
	DepartRetour, 
	PressionTirage,
	PressionDifferentielle, 
	VitesseFumees, 
	MesureCO, 
	MesureCO2,
	CourantIonisation,
	DetectionFuiteCH4, 
	MesureCOMax, 
	MesureOpacite, 
	AttestationGaz, 
	AttestationLiquide,
	AttestationSolide,
	EtancheiteReseau, 
	DebitGaz,
	PuissanceThermique,
	ProcPerso
}
