/*
 * Eleven constants, ordinals 0 to 10; inserting one shifts every later ordinal.
 */
package com.torbevia.data;

public enum ListTypeChaudiere
{
	ChaudiereAncienne,
	ChaudiereAtmos,
	ChaudiereRadiant,
	ChaudiereNormes,
	ChaudiereSouffle,
	ChaudiereLiquideAncienne,
	ChaudiereJaune,
	ChaudiereJauneRecirculation,
	ChaudiereBleue,
	ChaudiereLiquideRadiant,
	ChaudiereLiquideNorme
	
}
