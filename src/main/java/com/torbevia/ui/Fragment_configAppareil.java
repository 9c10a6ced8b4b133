package com.torbevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.torbevia.customui.StyledTextView;
import com.torbevia.global.ConfigurationState;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.DisplayMode;

import java.util.Locale;

/**
 * Fragment de configuration du dispositif, qui propose
 * l'affichage des informations de configuration sur le dispositif : 
 * - Information sur le produit
 * - Configuration de l'affichage module (Disabled, Enabled or Protected)
 * - Configuration de la LED de fonctionnement
 * - Configuration de la LED d'alarme
 * 
 * Ces options sont propres au produit.
 * 
 */
public class Fragment_configAppareil extends Fragment{
	
	/**
	 * Global application instance. Every switch below writes straight into the campaign of its
	 * connectedDevice as soon as it flips; this fragment has no confirm step.
	 */
	KistockMobileApp app;
	
	StyledTextView txtTitle;
	StyledTextView txtSubTitle;
	ImageView imgDevice;
	TextView txtName;
	TextView txtSerialNum;
	TextView txtVersion;
	Switch swDisplay;
	Switch swProtectedDisplay;
	Switch swONLED;
	Switch swAlarmLED;
	Button btnNext;
	Button btnPrevious;

	/**
	 *  Création de la vue du fragment et définition des listeners
	 *  sur les switchs et les boutons.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		//Vue inflatée
		View view = inflater.inflate(R.layout.form_cfg_appareil, container, false);
		
		app = ((KistockMobileApp)getActivity().getApplication());
		
		// Récupération de tous les eléments de la vue et assignation à des variables
		txtTitle = (StyledTextView) view.findViewById(R.id.form_header_titre);
		txtSubTitle = (StyledTextView) view.findViewById(R.id.form_header_soustitre);
		imgDevice = (ImageView) view.findViewById(R.id.imgDevice);
		txtName = (TextView) view.findViewById(R.id.fieldCfgAppNom);
		txtSerialNum = (TextView) view.findViewById(R.id.fieldCfgAppSerial);
		txtVersion = (TextView) view.findViewById(R.id.fieldCfgAppVersion);
		swDisplay = (Switch) view.findViewById(R.id.switchCfgAffichage);
		swProtectedDisplay = (Switch) view.findViewById(R.id.switchCfgAffProtected);
		swONLED = (Switch) view.findViewById(R.id.switchCfgLedFonctionnement);
		swAlarmLED = (Switch) view.findViewById(R.id.switchCfgLedAlarme);
		btnNext = (Button) view.findViewById(R.id.buttonCfgNext);
		btnPrevious = (Button) view.findViewById(R.id.buttonCfgPrevious);
		
		// Ajout des traduction sur tous les éléments de la vue 
		txtTitle.setText(R.string.Trad_configApp);   //Titre
		// Battery-life warning. Whether it is visible is decided by refreshAutonomy, not here.
		txtSubTitle.setText(R.string.Trad_capaPileInsuff); //Avertissement sur la durée de vie de la pile
		txtSubTitle.setTextColor(getResources().getColor(R.color.blue_sauermann));
				
		// Définition des listeners sur Switchs
		// Lors d'un changement d'état de la LED de fonctionnement
		swONLED.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					app.connectedDevice.getCampaign().setWorkingLed(isChecked);						
				}});
		
		//Changement d'état de la Led d'alarme
		swAlarmLED.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				app.connectedDevice.getCampaign().setAlarmLed(isChecked);						
			}});
		
		//Changement de configuration de l'affichage
		swDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Display mode comes from both switches. Display off gives Disabled whatever the
				// protection switch shows. Display on gives Enabled, or Protected if protection is
				// also on.
				DisplayMode displayState = DisplayMode.Disabled;
				if (isChecked) {
					displayState = DisplayMode.Enabled;
					// The protection switch only counts while display is on. Its state is kept
					// while display is off, so switching display back on restores Protected.
					if (swProtectedDisplay.isChecked())
						displayState = DisplayMode.Protected;
				} 
				app.connectedDevice.getCampaign().setDisplayMode(displayState);	
				// The device image depends on the display mode, so it is refreshed after the mode
				// is written.
				refreshDeviceImage();
			}});
			
		//Changement de configuration de la protection de l'affichage
		swProtectedDisplay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same mapping as the display listener, seen from the other switch. The two must
				// stay in step or the mode will depend on which switch was touched last.
				DisplayMode displayState = DisplayMode.Disabled;
				if (swDisplay.isChecked()) {
					displayState = DisplayMode.Enabled;
					if (isChecked)
						displayState = DisplayMode.Protected;
				} 
				app.connectedDevice.getCampaign().setDisplayMode(displayState);	
				refreshDeviceImage();
			}});
			
		// Définition des listeners sur les Bouttons
		btnNext.setText(R.string.Trad_Suivant);
		// Marks the configuration as being at the record step, then moves to tab 1.
		btnNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Validation de la configution appareil
				app.configurationState = ConfigurationState.record;
				//Passage au fragment suivant
				((Activity_deviceConfigTabs) getActivity()).getActionBar().setSelectedNavigationItem(1);
			}});
		
		btnPrevious.setText(R.string.Trad_Precedent);
		btnPrevious.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {  
				//Clic sur le bouton "Précédent", on quitte l'activité
				getActivity().finish();
			}});
	
		// Rafraichissement de l'ensemble de la vue
		refreshCampaignInfos();
		
		//Vérification de la durée de vie de la pile
		refreshAutonomy();

	return view;
	}	// end onCreateView
	
	/**
	 * Méthode appelée dès lors que des paramètres de la campagne doivent être rafraichis
	 * pour affichage.
	 */
	public void refreshCampaignInfos(){
		
		//Rafraichissement de l'image du produit
		refreshDeviceImage();
		
		//Valeur des champs textuels
		txtName.setText(app.connectedDevice.getDesignation());
		txtSerialNum.setText(app.connectedDevice.getSerialNumber());
		txtVersion.setText(app.connectedDevice.getFullVersionString());
		
		// Switch associé au privilèges d'affichage
		switch (app.connectedDevice.getCampaign().getDisplayMode()){
		// setChecked fires the listeners above when the state changes, so these calls also write
		// the display mode back. The protection switch is set last. Its listener then runs with
		// the display switch already in place, so the last mode written equals the mode read.
		case Disabled:
			swDisplay.setChecked(false);
			swProtectedDisplay.setChecked(false);
			break;
		case Enabled:
			swDisplay.setChecked(true);
			swProtectedDisplay.setChecked(false);
			break;
		case Protected:
			swDisplay.setChecked(true);
			swProtectedDisplay.setChecked(true);
			break;
		default:
			break;
		}
		// The LED listeners also fire on a change here and write back the value just read.
		swONLED.setChecked(app.connectedDevice.getCampaign().getWorkingLed());
		swAlarmLED.setChecked(app.connectedDevice.getCampaign().getAlarmLed());
	}
		
	/**
	 * rafraichissement de l'image signifiant le dispositif connecté
	 * L'image est choisie en fonction de la désignation du produit et du mode 
	 * d'affichage (suffixe "_sa" si l'affichage est désactivé)
	 */
	private void refreshDeviceImage(){
		
		// The drawable name is the designation in lower case. getIdentifier returns 0 when no
		// drawable of that name exists.
		String productDesignation = app.connectedDevice.getDesignation().toLowerCase(Locale.ROOT);
		if (app.connectedDevice.getCampaign().getDisplayMode() != DisplayMode.Disabled){
			int imgId = getResources().getIdentifier(productDesignation, "drawable", 
					getActivity().getPackageName());	
			imgDevice.setImageResource(imgId);
		}
		else{
			// With display Disabled the "_sa" variant is used, e.g. designation "ABC" gives "abc"
			// when on and "abc_sa" when off.
			productDesignation+="_sa";
			int imgId = getResources().getIdentifier(productDesignation, "drawable",
					getActivity().getPackageName());	
			imgDevice.setImageResource(imgId);
		}
	}
		
	
	private void refreshAutonomy(){
		// The warning is hidden when verifyCampaignDuration returns true and shown otherwise.
		if (app.connectedDevice.verifyCampaignDuration())
			txtSubTitle.setVisibility(View.GONE);
		else txtSubTitle.setVisibility(View.VISIBLE);
		
	}
}
