package com.torbevia.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.torbevia.global.ConfigurationState;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

/**
 * Hosts the device, record and channel configuration tabs. Each tab has its own
 * TabDeviceConfigListener, which displays that tab's fragment.
 */
public class Activity_deviceConfigTabs extends FragmentActivity {

    /**
     * Reference sur l'application.
     */
    private KistockMobileApp app = null;
    /**
     * Barre d'action
     */
    private ActionBar actionBar = null;
    /**
     * Les différents onglets
     */
    private ActionBar.Tab cfgTabAppareil = null, cfgTabEnreg = null, cfgTabVoies = null;
    /**
     * References sur les different fragments affichés.
     */
    private Fragment fragmentTabApp = new Fragment_configAppareil(), fragmentTabEnr = new Fragment_configEnregistrement(), fragmentTabVoies = new Fragment_configMasterVoies();
	
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_config);
		
		// Stockage de la reference sur l'activity pour les fragments utilisant les onglets
		app = (KistockMobileApp) getApplication();
		// Publishes this activity on the application so the tab fragments can reach it.
		app.config = this;
		
		// Mise en place de la barre d'action
        actionBar = super.getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		//Creation des onglets
		cfgTabAppareil = actionBar.newTab().setText(R.string.Trad_Appareil);
		cfgTabEnreg = actionBar.newTab().setText(R.string.Trad_enregistrement);
		cfgTabVoies = actionBar.newTab().setText(R.string.Trad_voies);
		
		// Ajout des gestionnaires d'onglets
		cfgTabAppareil.setTabListener(new TabDeviceConfigListener(fragmentTabApp, this));
		cfgTabEnreg.setTabListener(new TabDeviceConfigListener(fragmentTabEnr, this));
		cfgTabVoies.setTabListener(new TabDeviceConfigListener(fragmentTabVoies, this));
		
		// Ajout des onglets
		actionBar.addTab(cfgTabAppareil);
		actionBar.addTab(cfgTabEnreg);
		actionBar.addTab(cfgTabVoies);
		
		// currentConfigIndex is saved in onPause, so a recreated activity reopens the last tab. It
		// must be 0 to 2 because only three tabs are added.
		actionBar.selectTab(actionBar.getTabAt(app.currentConfigIndex));
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.FragmentActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back walks the steps in reverse: summary to channels (tab 2), channels to record (tab
		// 1), record to device (tab 0). Only the device step leaves the activity. The tab indexes
		// follow the order the tabs were added.
		switch(app.configurationState)
		{
			case channel:
				//Passe vers la page d'enregistrement
				app.configurationState = ConfigurationState.record;
				//Affiche le fragment d'enregistrement
				actionBar.setSelectedNavigationItem(1);
				break;
			case device:
				//Sort de l'activity
				finish();
				break;
			case record:
				//Passe vers la page d'appareil
				app.configurationState = ConfigurationState.device;
				//Affiche le fragment d'appareil
				actionBar.setSelectedNavigationItem(0);
				break;
			case summary:
				//Passe vers la page de configuration des voies
				app.configurationState = ConfigurationState.channel;
				//Change le fragment afficher
				actionBar.setSelectedNavigationItem(2);
				break;
			default:break;
		}
	}
	
    /* (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
    	//Récupere la position de l'onglet affiché actuellement.
    	app.currentConfigIndex = actionBar.getSelectedTab().getPosition();
    	super.onPause();
    }
    
    /**
     * Returns the bar captured in onCreate, so it is null before onCreate has run.
     */
    @Override
	public ActionBar getActionBar() {
    	return actionBar;
	}
}
