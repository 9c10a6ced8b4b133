/*
 * Runs the three-button footer that drives navigation between screens. Each click handler first
 * checks the shared app.applicationState to decide whether to do nothing, only move the indicator,
 * refresh the current campaign summary in place, or swap the main fragment through
 * app.main.changeFragment. setActiveButton shows one of three indicator strips and stores its
 * index in app.footerIndex, and onCreateView reads that index back so a recreated footer shows the
 * same button. The handlers also read app.backToCampaignSummary and app.listeAppareils, which
 * other screens set.
 */
package com.torbevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torbevia.global.ApplicationState;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

public class Fragment_footer extends Fragment {

	private View view;
	private KistockMobileApp app = null;
	/**
	 * Only one of the three indicator layouts is visible at a time; setActiveButton sets them and
	 * getActiveButton reads them back.
	 */
	private LinearLayout lyt_indicateurReConfiguration = null;
	private LinearLayout lyt_indicateurDechargement = null;
	private LinearLayout lyt_indicateurCampagnes = null;
	private Button btn_reConfiguration = null;
	private Button btn_dechargement = null;
	private Button btn_campagnes = null;

	public Fragment_footer() {
		// Constructeur public vide obligatoire.
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		try {
			view = inflater.inflate(R.layout.fragment_footer, container, false);
		} catch (Exception e) {
		}

		// The application object holds the shared state that every listener below reads and
		// writes, so the fragment must be attached to an activity here.
		app = (KistockMobileApp) getActivity().getApplication();

		//Getion des boutons du footer
		btn_reConfiguration = (Button) view.findViewById(R.id.button_configuration);
		btn_dechargement = (Button) view.findViewById(R.id.button_dechargement);
		btn_campagnes = (Button) view.findViewById(R.id.button_campagnes);

		lyt_indicateurReConfiguration = (LinearLayout) view.findViewById(R.id.indicateur_configuration);
		lyt_indicateurDechargement = (LinearLayout) view.findViewById(R.id.indicateur_dechargement);
		lyt_indicateurCampagnes = (LinearLayout) view.findViewById(R.id.indicateur_campagnes); 

		//***************************** BTN RE-CONFIGURATION *********************
		btn_reConfiguration.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// While a campaign is downloading or the summary is already in configuration
				// state, a click changes neither the indicator nor the screen.
				if( (app.applicationState == ApplicationState.CampaignDownload) ||
					(app.applicationState == ApplicationState.CampaignStateConfiguration) ){

					//Rien ne se passe

				}
				else if( (app.applicationState == ApplicationState.Home) ||
						 (app.applicationState == ApplicationState.KistocksSelection) ){

					// On the home or device selection screens only the indicator moves and the
					// current screen stays.
					setActiveButton(0);

				}
				else if( (app.applicationState == ApplicationState.CampaignStateDownload) ){

					setActiveButton(0);
					// The summary is switched in place: the state changes first, then the fragment
					// tagged "mainFrag", if present, is cast to Fragment_campaignSummary and
					// redraws itself through updateUI.
					app.applicationState = ApplicationState.CampaignStateConfiguration;

					Fragment_campaignSummary analyseFragment = (Fragment_campaignSummary) app.main.getSupportFragmentManager().findFragmentByTag("mainFrag");
					if (analyseFragment != null) {
						analyseFragment.updateUI();
					}

				}
				else if( (app.applicationState == ApplicationState.CampaignViewer) && (app.backToCampaignSummary == true ) ){

					// From the viewer this branch applies only when backToCampaignSummary is true;
					// otherwise the click falls through to the final branch and opens the
					// connection screen.
					setActiveButton(0);
					Fragment_campaignSummary analyseFragment = new Fragment_campaignSummary();
					app.main.changeFragment(analyseFragment, ApplicationState.CampaignStateConfiguration);

				}

				//Dans tous les autres cas
				else{

					setActiveButton(0);

					// Both branches open Fragment_connect; only the state differs:
					// KistocksSelection when at least one device is in app.listeAppareils, Home
					// when the list is empty.
					if(app.listeAppareils.size() > 0){

						Fragment_connect configurationFragment = new Fragment_connect();
						app.main.changeFragment(configurationFragment, ApplicationState.KistocksSelection);

					}
					else{

						Fragment_connect configurationFragment = new Fragment_connect();
						app.main.changeFragment(configurationFragment, ApplicationState.Home);

					}
				}
			}
		});

		//***************************** BTN DECHARGEMENT *********************
		btn_dechargement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirrors the configuration button: nothing happens while downloading or when the
				// summary already shows the download state.
				if( (app.applicationState == ApplicationState.CampaignDownload) ||
					(app.applicationState == ApplicationState.CampaignStateDownload) ){

					//Rien ne se passe

				}
				else if( (app.applicationState == ApplicationState.Home) ||
						 (app.applicationState == ApplicationState.KistocksSelection) ){

					setActiveButton(1);

				}
				else if( (app.applicationState == ApplicationState.CampaignStateConfiguration) ){

					setActiveButton(1);
					// Same in-place switch as the configuration button, in the other direction.
					app.applicationState = ApplicationState.CampaignStateDownload;

					Fragment_campaignSummary analyseFragment = (Fragment_campaignSummary) app.main.getSupportFragmentManager().findFragmentByTag("mainFrag");
					if (analyseFragment != null) {
						analyseFragment.updateUI();
					}

				}
				else if( (app.applicationState == ApplicationState.CampaignViewer) && (app.backToCampaignSummary == true ) ){

					setActiveButton(1);
					Fragment_campaignSummary analyseFragment = new Fragment_campaignSummary();
					app.main.changeFragment(analyseFragment, ApplicationState.CampaignStateDownload);

				}

				//Dans tous les autres cas
				else{

					setActiveButton(1);

					if(app.listeAppareils.size() > 0){

						Fragment_connect decharFragment = new Fragment_connect();
						app.main.changeFragment(decharFragment, ApplicationState.KistocksSelection);

					}
					else{

						Fragment_connect decharFragment = new Fragment_connect();
						app.main.changeFragment(decharFragment, ApplicationState.Home);

					}
				}
			}
		});

		//***************************** BTN CAMPAGNE *********************
		btn_campagnes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The campaigns button is ignored in these four states; from any other state it
				// opens folder selection.
				if( ((app.applicationState != ApplicationState.CampaignDownload)	 && 
					 (app.applicationState != ApplicationState.FolderSelection)      && 
					 (app.applicationState != ApplicationState.CampaignSelection)    && 
					 (app.applicationState != ApplicationState.CampaignViewer) )  ){ 

					//**********************EN MODE ANALYSE********************************
					setActiveButton(2);

					//Redirection de l'utilisateur vers le mode analyse
					app.backToCampaignSummary = false;
					// Clearing the flag means that, once in the viewer, the configuration and
					// dechargement buttons take their final branch instead of returning to a
					// summary.
					Fragment_folderSelection analyseFragment = new Fragment_folderSelection();
					app.main.changeFragment(analyseFragment, ApplicationState.FolderSelection);
				}
			}
		});

		// Restores the indicator saved by the last setActiveButton call.
		setActiveButton(app.footerIndex);

		return view;
	}

	/**
	 * All three indicators are hidden first, then the one for the index is shown; an index other
	 * than 0, 1 or 2 leaves all hidden but is still stored in app.footerIndex.
	 */
	public void setActiveButton(int buttonIndex){

		lyt_indicateurReConfiguration.setVisibility(View.INVISIBLE);
		lyt_indicateurDechargement.setVisibility(View.INVISIBLE);
		lyt_indicateurCampagnes.setVisibility(View.INVISIBLE);

		switch(buttonIndex){
		case 0 : {
			lyt_indicateurReConfiguration.setVisibility(View.VISIBLE);
		}
		break;

		case 1 : {
			lyt_indicateurDechargement.setVisibility(View.VISIBLE);
		}
		break;

		case 2 : {
			lyt_indicateurCampagnes.setVisibility(View.VISIBLE);
		}
		break;
		}

		app.footerIndex = buttonIndex;
	}

	/**
	 * Checks the indicators in order and returns 0 when none is visible, so an unknown stored
	 * index reads back as 0.
	 */
	public int getActiveButton(){

		int activeButton = 0;

		if(lyt_indicateurReConfiguration.getVisibility() == View.VISIBLE)
		{
			activeButton = 0;
		}
		else if(lyt_indicateurDechargement.getVisibility() == View.VISIBLE)
		{
			activeButton = 1;
		}
		else if(lyt_indicateurCampagnes.getVisibility() == View.VISIBLE)
		{
			activeButton = 2;
		}

		return activeButton;
	}
}
