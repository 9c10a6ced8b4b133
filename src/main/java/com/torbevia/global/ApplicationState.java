package com.torbevia.global;

/**
 * Enummeration des mods de lancement de l'application
 */
public enum ApplicationState
{
	// Configuration des paramétres de campagne
	CampaignStateConfiguration,
	
	// Téléchargement de la campagne depuis l'appareil
	CampaignStateDownload,
	
	// Campagne en AS
	CampaignDownload,
	
	// Selection de la campagne à editer
	CampaignSelection,
	
	// Selection du dossier de travail
	FolderSelection,
	
	// Visionneur de campagne
	CampaignViewer,
	
	/**
	 * Home is the state KistockMobileApp starts in.
	 */
	KistocksSelection,
	Home;
}
