/*
 * Screen shown while a campaign is downloaded from the connected device, then saved and optionally
 * opened. Three BackgroundWorker chains run in order. downloadDataTask connects, reads the
 * campaign state and downloads, posting progress to the UI thread; on success its workCompleted
 * starts saveTask. saveTask writes the campaign to the data file; on success a yes/no dialog lets
 * the user start openTask. openTask reloads the campaign into app.selectedCampaign and shows
 * Fragment_mesure. Every error or cancel path returns to Fragment_campaignSummary.
 * app.IS_UNLOADING is set when the download begins, and while it is set onCreateView does not
 * start the download again.
 */
package com.torbevia.ui;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torbevia.global.ApplicationState;
import com.torbevia.global.BackgroundWorker;
import com.torbevia.global.BackgroundWorkerFunctions;
import com.torbevia.global.GeneralOptions;
import com.torbevia.global.GraphicsOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Campaign;

import java.io.File;

public class Fragment_unloading extends Fragment {
	

	private View view;
	private KistockMobileApp app = null;
	private TextView txtDechargement;
	private TextView txtPetienter;
	private TextView txtNbPoints;
	private TextView txtSamplingView;
	private TextView txtWarning; 
	private TextView txtWarningSample; 
	private Fragment_header header;
	private Fragment_headerBar headerBar;
	private Button btnAnnuler;
	private ProgressBar pbDechargement;
	private File datasetFile;
	private View layoutAttention;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		try {
			view = inflater.inflate(R.layout.fragment_unloading,container,false);
		} catch (Exception e) {

		}
		app = (KistockMobileApp)getActivity().getApplication();
		// Captured when the view is created; saveTask writes to this file.
		datasetFile = app.dataFileKfk;
		txtDechargement = (TextView)view.findViewById(R.id.txtDechargementEnCours);
		txtPetienter = (TextView)view.findViewById(R.id.txtDechargementPatienter);
		txtWarning = (TextView)view.findViewById(R.id.txtWarning);
		txtWarningSample = (TextView)view.findViewById(R.id.txtWarningValue);
		header = (Fragment_header) getChildFragmentManager().findFragmentById(R.id.headerDechargementCamp);
		headerBar = (Fragment_headerBar) getChildFragmentManager().findFragmentById(R.id.headerBarDechargementCamp);
		btnAnnuler = (Button) view.findViewById(R.id.buttonAnnuler);
		pbDechargement = (ProgressBar) view.findViewById(R.id.progressBarDechargement);

		// Requires app.connectedDevice and its campaign to be set before this screen opens.
		header.setDeviceAndCampaign(app.connectedDevice, app.connectedDevice.getCampaign().getName());
		headerBar.setTitle(KistockMobileApp.getContext().getResources().getString(R.string.Trad_dechargement));
		headerBar.setSubTitle("");
		txtNbPoints = (TextView) view.findViewById(R.id.textValeurNbPoints);
		txtNbPoints.setText("");

		txtSamplingView = (TextView) view.findViewById(R.id.txtSampleView);
		txtSamplingView.setVisibility(View.GONE);
		layoutAttention = (View) view.findViewById(R.id.layout_attention);
		layoutAttention.setVisibility(View.VISIBLE);
		txtDechargement.setVisibility(View.VISIBLE);
		txtPetienter.setVisibility(View.VISIBLE);
		// INVISIBLE keeps the warning's layout space while it is hidden.
		txtWarning.setVisibility(View.INVISIBLE);
		txtWarningSample.setVisibility(View.INVISIBLE);
		
		btnAnnuler.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If the download has already finished, the button only navigates back to the
				// summary.
				if (downloadDataTask.IsRunning()) {
					app.connectedDevice.disconnect();
					downloadDataTask.cancel(); // pas besoin de sauvegarder, on a pas encore rien telecharge
				}
				
				final Fragment_campaignSummary fragmentCampaignSummary = new Fragment_campaignSummary();
				app.main.changeFragment(fragmentCampaignSummary, ApplicationState.CampaignStateDownload);
				
			}
		});
		
		boolean warn = false;
		// The warning applies when the campaign holds more points than its sample number; a sample
		// number of 0 disables it. For example, with sample 1000 and 2500 points, the warning
		// shows "(2500 points total)" while the progress counts to 1000.
		if ((app.connectedDevice.getCampaign().getSampleNumber() > 0) && (app.connectedDevice.getCampaign().getPointsNumber() > app.connectedDevice.getCampaign().getSampleNumber() )) { 
			warn = true;
		}

		if (warn) {
			txtSamplingView.setVisibility(View.VISIBLE);
			txtSamplingView.setText("(" + app.connectedDevice.getCampaign().getPointsNumber() + " points total)");
			txtWarning.setVisibility(View.VISIBLE);
			txtWarningSample.setVisibility(View.VISIBLE);
		}
		
		
		if (!app.IS_UNLOADING){
				downloadDataTask.execute();
		}



		
		return view;
		
}

	/**
	 * Field initializers. The three tasks are created with the fragment, and each reads app fields
	 * only when it runs.
	 */
	private BackgroundWorker downloadDataTask = new BackgroundWorker(new BackgroundWorkerFunctions() {

		@Override
		public void beforeWork() {
			app.IS_UNLOADING = true;
			GraphicsOptions.showProgressDialog(app.main, getResources().getString(R.string.Trad_ChargementEnCours));
		}

		@Override
		public boolean doWork() {
			// This starts as an error. Only a true result from downloadingCampaignData clears it,
			// so a failed connect, a failed state read or an exception all report an error.
			boolean errorTraitement = true;

			
			try
			{
				if (app.connectedDevice.connect()){
					// The modal dialog closes once the device is connected and the progress bar
					// takes over. If connect fails, the dialog stays open until the error branch
					// of workCompleted closes it.
					GraphicsOptions.closeProgressDialog(app.main);					
					if (app.connectedDevice.readCampaignState()){
						errorTraitement = !app.connectedDevice.downloadingCampaignData(new Runnable() {
							
							@Override
							public void run() {
								app.main.runOnUiThread(new Runnable() { //comme on est dans un thread séparé, il faut passer par le thread ui pour effectuer les maj
								  // Code here will run in UI Thread
									@Override
									public void run() {
										// The count is capped at the sample number. If the device
										// reports 1050 of 1000, the screen shows "1000 / 1000" and
										// the bar is full.
										int sampleNumberDownloading = app.connectedDevice.getSampleNumberDownloading();
										if (sampleNumberDownloading > app.connectedDevice.getCampaign().getSampleNumber()){
											sampleNumberDownloading =  app.connectedDevice.getCampaign().getSampleNumber();
										}
										txtNbPoints.setText(String.valueOf(sampleNumberDownloading) + " / " + app.connectedDevice.getCampaign().getSampleNumber());
										pbDechargement.setMax((int)app.connectedDevice.getCampaign().getSampleNumber());
										pbDechargement.setProgress(sampleNumberDownloading);
									}
								});
							}
						});
						
					}				
				}
			}
			catch (Exception ex){
				//erreur pendant la phase de connection ou de demarrage
			}
			return errorTraitement;
		}

		
		@Override
		public void workCompleted(boolean errorTraitement, boolean cancelled) {
			
			// A cancel goes straight to the summary. An error does the same but first closes the
			// progress dialog and shows the disconnection dialog.
			if (!cancelled) { //il faut check pour ne pas changer de fragment en cas de retour en arriere (clic bouton "terminer")
			
				if (!errorTraitement){					
					// The save runs only after a successful download, so an incomplete campaign is
					// never written.
					saveTask.execute();
					
				}else {
					GraphicsOptions.closeProgressDialog(app.main);
					GraphicsOptions.showDeconnexionDialog(app.main);
					
					final Fragment_campaignSummary fragmentCampaignSummary = new Fragment_campaignSummary();
					app.main.changeFragment(fragmentCampaignSummary, ApplicationState.CampaignStateDownload);
					
				}
			}else {
				
				final Fragment_campaignSummary fragmentCampaignSummary = new Fragment_campaignSummary();
				app.main.changeFragment(fragmentCampaignSummary, ApplicationState.CampaignStateDownload);
				
						
			}
			
		}
		
		
	});
	
	private BackgroundWorker saveTask = new BackgroundWorker(new BackgroundWorkerFunctions() {

		// Cette méthode est gérée dans un thread à part => interdiction de faire appel à des méthodes de l'UI dedans.
		@Override
		public boolean doWork() {
			boolean errorSave = true;
			try {
				// Save reports success, so its result is inverted into the error flag; an
				// exception leaves the flag at error.
				errorSave = !app.connectedDevice.getCampaign().Save(datasetFile);
			} catch (Exception e) {

			}
			return errorSave;
		}

		@Override
		public void workCompleted(boolean errorSave, boolean cancelled) {
			
			if (!cancelled){ //il faut check pour ne pas afficher l'error en cas de retour en arriere
	
				if (errorSave) {
					// A failed save returns to the summary without any message.
					app.main.changeFragment(new Fragment_campaignSummary(), ApplicationState.CampaignStateDownload);
				} else {
					

					Dialog_yesNo dl = new Dialog_yesNo(
							GeneralOptions.getApplicationName(),
							KistockMobileApp.getContext().getResources().getString(R.string.Trad_Confirme_Ouvrir_Campagne));
					dl.show(app.main.getFragmentManager(), "");
					dl.setOnButtonYes(KistockMobileApp.getContext().getResources()
							.getString(R.string.Trad_Valider), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									openTask.execute();									
								}
							});
					dl.setOnButtonNo(KistockMobileApp.getContext().getResources()
							.getString(R.string.Trad_Annuler), new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									

									app.main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR); // pour autoriser landscape (messes avec l'intialisationportrait du main)
									app.main.changeFragment(new Fragment_campaignSummary(), ApplicationState.CampaignStateDownload);
			
								}				
							});
				}
				
			}
			

		}
	});

	private BackgroundWorker openTask = new BackgroundWorker(new BackgroundWorkerFunctions() {

		

		@Override
		public void beforeWork() {
			// The point index and app.selectedCampaign are reset before loading, so the viewer
			// starts from a fresh campaign object.
			app.currentPointIndex =  0;
			GraphicsOptions.showProgressDialog(app.main, KistockMobileApp.getContext().getResources().getString(R.string.Trad_enregistrement));  /// trouver autre chose que "enregistrement !!!!!!!!!"
			app.selectedCampaign = new Campaign(app.connectedDevice);//reinitializing objects to prevent object's confusion
			
		}

		
		@Override
		public boolean doWork() {
			boolean errorLoading = true;

			// The device campaign's path is split into its folder name and file name for Load. For
			// example, /x/A/b gives "A" and "b".
			File f  = new File(app.connectedDevice.getCampaign().getPath());
			File g = new File(f.getParent());
			String campaignFolderName = g.getName();
			String name = f.getName();
			try {
				errorLoading = !app.selectedCampaign.Load(campaignFolderName,name);
			} catch (Exception e) {

			}
			return errorLoading;
		}
		
		@Override
		public void workCompleted(boolean errorLoading, boolean cancelled) {
			
			// The dialog is closed and the orientation is unlocked on every outcome, including a
			// cancel.
			GraphicsOptions.closeProgressDialog(app.main);
			app.main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR); //ce code doit être replacé dans le workcompleted de la tache d'ouverture (dans son "finally")
			if (!cancelled){  															//ATTENTION ! Quand on fait ca, il faut metre landscape (et donc finally qui reset => onPause) avant openview
				if (errorLoading){
					
					app.main.changeFragment(new Fragment_campaignSummary(), ApplicationState.CampaignStateDownload);
					
						
					
				}
				else {
					File f  = new File(app.connectedDevice.getCampaign().getPath());
					// The campaign's folder becomes the selected folder. The footer index and
					// backToCampaignSummary are set around the switch to the viewer.
					app.selectedFolder =  f.getParentFile();
					app.main.setFooterIndex(2);
					app.main.changeFragment(new Fragment_mesure(), ApplicationState.CampaignViewer);
					app.backToCampaignSummary = true;
				}
			}
			
			
			
			
		}

		
		});

}
