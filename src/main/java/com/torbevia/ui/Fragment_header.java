/*
 * Fills the screen header with either the current device or a campaign name. onCreateView inflates
 * the layout, finds the views and shows "---" placeholders with both images hidden. setDevice
 * stores the device and redraws from it, setDeviceAndCampaign adds a visible campaign line after
 * that, and setCampaign shows only a campaign name. All setters use the views found in
 * onCreateView, so they have to be called after it.
 */
package com.torbevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbevia.global.ApplicationState;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Kistock;

public class Fragment_header extends Fragment  {

	private View view;
	private KistockMobileApp app = null;
	private ImageView imgInfos;
	private ImageView imgBattery;
	private TextView txtTitreL;
	private TextView txtTitreR;
	private TextView txbSousTitre;
	
	private Kistock kistock;
		
	public Fragment_header () {
		
		// Constructeur public vide obligatoire.
	}
		
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
    
        view = inflater.inflate(R.layout.fragment_header, container, false);
 
        app = (KistockMobileApp) getActivity().getApplication();
        
        //Gestion d'images
        imgInfos = (ImageView) view.findViewById(R.id.img_header_info);
        imgBattery = (ImageView) view.findViewById(R.id.img_header_battery);
        
        txtTitreL = (TextView) view.findViewById(R.id.txt_header_titreL);
        txtTitreR = (TextView) view.findViewById(R.id.txt_header_titreR);
        txbSousTitre = (TextView) view.findViewById(R.id.txt_header_sousTitre);

        //Initialisation du header
        imgInfos.setVisibility(View.GONE);
        imgBattery.setVisibility(View.GONE);
        txtTitreL.setText("---");
        txtTitreR.setText("---");
        txbSousTitre.setText("---");
		
        return view;
    }
       
	public void setDevice(Kistock appareil) {
		kistock = appareil;
  		update_Device();
	}
    
    /**
     * The order matters: update_Device hides the subtitle at its end, so the campaign name has to
     * be written and made visible after setDevice returns.
     */
    public void setDeviceAndCampaign(Kistock appareil,String campaignname) {
   	 	 setDevice(appareil);
    	 txbSousTitre.setText(campaignname);
    	 txbSousTitre.setVisibility(View.VISIBLE);
    }
        
    /**
     * Leaves the stored device and the info image untouched; the left title is cleared, the
     * campaign name goes on the right, and the subtitle is hidden.
     */
    public void setCampaign(String campaignname) {      
	   	 imgBattery.setVisibility(View.GONE);            	 
     	 txtTitreL.setText("");
    	 txtTitreR.setText(campaignname);
    	 
    	 //Versions
         txbSousTitre.setText("---");
         txbSousTitre.setVisibility(View.GONE);;
    }
    
    /**
     * A null device resets all three texts to "---" and hides the battery image.
     */
    private void update_Device() { 
    	
    	if(kistock != null){
    		
    		//Afficher le controle que si l'application est en mode CONFIGURATION OU DECHARGEMENT
			if( (app.applicationState == ApplicationState.CampaignStateConfiguration) ||
				(app.applicationState == ApplicationState.CampaignStateDownload) ){  
				// The battery image appears only in the configuration and download states of a
				// campaign.
				imgBattery.setImageDrawable(kistock.getBatteryImage());
				imgBattery.setVisibility(View.VISIBLE);
		       		
			}
			else{
				imgBattery.setVisibility(View.GONE);
			}
       	 
    		txtTitreL.setText(kistock.getDesignation());
    		txtTitreR.setText(kistock.getSerialNumber());
    		// The version text is set here but the subtitle is hidden just below, so it shows only
    		// if a caller makes it visible again.
    		txbSousTitre.setText(kistock.getFullVersionString());
    	}
    	else{
    		imgBattery.setVisibility(View.GONE);
    		txtTitreL.setText("---");
    		txtTitreR.setText("---");
    		txbSousTitre.setText("---"); 		
    	}
    	
		// Runs for both the device and null branches, so the subtitle is always hidden after a
		// redraw.
		txbSousTitre.setVisibility(View.GONE);
    }  
}
