/*
 * Eight constants, ordinals 0 to 7, fixed by declaration order.
 */
package com.torbevia.data;

public enum ListTypeSelection
{
    Products,
	Customers,
	Boilers,
	Measurements,
	Fuels,
	Folders,
	Files,
	Interventions
}
