package com.torbevia.global;

/**
 * Enummeration des différents onglets du menu de configuration
 */
public enum ConfigurationState
{
	/**
	 * device is the tab KistockMobileApp starts on.
	 */
	device,
	record,
	channel, 
	summary;
}
