/*
 * Eight constants with ordinals 0 to 7 in declaration order.
 */
package com.torbevia.data;

public enum ListTypeRendement
{
	Classique,
	Standard,
	BasseTemperature,
	Condensation,
	BoisTirageNaturel,
	BoisAssiste,
	Granules,
	BoisDechiquete
}
