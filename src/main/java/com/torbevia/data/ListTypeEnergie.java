/*
 * Three constants: Gaz 0, Liquide 1, Solide 2 by ordinal.
 */
package com.torbevia.data;

public enum ListTypeEnergie
{
	Gaz,     
	Liquide, 
	Solide
}
