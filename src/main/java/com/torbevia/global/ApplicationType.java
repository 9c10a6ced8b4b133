package com.torbevia.global;

/**
 * Enummeration des types de logiciels
 */
public enum ApplicationType
{
	/**
	 * Ordinals follow declaration order: KIMO is 0, Sauermann 1.
	 */
	KIMO,
	Sauermann;
}
