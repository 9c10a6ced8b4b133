package com.torbevia.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.torbevia.global.ApplicationState;
import com.torbevia.global.BackgroundWorker;
import com.torbevia.global.BackgroundWorkerFunctions;
import com.torbevia.global.ConfigurationState;
import com.torbevia.global.GeneralOptions;
import com.torbevia.global.GraphicsOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.global.PermissionsManager;
import com.torbevia.kilogmobile.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Single activity that hosts the main screens. The displayed fragment is always tagged "mainFrag",
 * and app.applicationState decides the visible menu items and the back navigation.
 */
public class Activity_main extends FragmentActivity{
	
	/**
	 * Reference sur l'application
	 */
	private KistockMobileApp app = null;
	
	/**
	 * Menu déroulant
	 */
	private Menu menu = null;
	/**
	 * Le footer de gestion du bouton d'arret enregistrement(synchro) 
	 */
	private Fragment_footer footer = null;
	/**
	 * Reference sur la boite de dialogue d'export
	 */
	private Dialog_export dlgExport = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//Recuperation de la reference sur l'application.
		app = (KistockMobileApp) getApplication();
		
		// Background workers use app.main as the owner of the progress dialog.
		app.main = this;
		
		//Mise a jour du Fragment courant
		if(app.currentFragment ==null)
			changeFragment(new Fragment_connect(), ApplicationState.Home);
		else
			changeFragment(app.currentFragment, null);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Copie de la base de données pré installée
		try {
			app.copyDataBase();
			}
			catch (IOException e) {
		}
		
		// On renseigne notre variable avec la référence sur le Fragment
		footer = (Fragment_footer) getSupportFragmentManager().findFragmentById(R.id.fragFooterConnect);
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the explanation dialog appears again each time the list is not
		// empty.
		checkAndRequestPermissions();
	}
	/**
	 * Vérification et demande si nécessaire des permissions runtime.
	 */
	private void checkAndRequestPermissions() {
		// Making a list of permissions that will be requested to the user
		List<String> permissionsNeeded = new ArrayList<String>();
		// Storage permissions
		if (android.os.Build.VERSION.SDK_INT <33) {
			addPermissionIfNeeded(permissionsNeeded,
					Manifest.permission.READ_EXTERNAL_STORAGE);
			addPermissionIfNeeded(permissionsNeeded,
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		addPermissionIfNeeded(permissionsNeeded,
				Manifest.permission.ACCESS_FINE_LOCATION);
		// Checks for BLE permissions
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			addPermissionIfNeeded(permissionsNeeded,
					Manifest.permission.BLUETOOTH_SCAN);
			addPermissionIfNeeded(permissionsNeeded,
					Manifest.permission.BLUETOOTH_CONNECT);
		}
		if (!permissionsNeeded.isEmpty()) {
			// The request is sent only when the user confirms this dialog.
			new AlertDialog.Builder(this)
					.setTitle(R.string.txt_title_permissions)
					.setMessage(R.string.txt_msg_permissions_required)
					.setPositiveButton(android.R.string.ok,
							(dialog, which) -> PermissionsManager.requestPermissions(this, permissionsNeeded))
					.show();
		}
	}
	private void addPermissionIfNeeded(List<String> permissions, String permission) {
		if (!PermissionsManager.isPermissionGranted(this, permission)) {
			permissions.add(permission);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		this.menu = menu;
		// updateOptionsMenu does nothing while menu is null, so it is run again as soon as the
		// menu exists.
		updateOptionsMenu();
		return true;
	}
	
	/**
	 * Mise a jour des boutons
	 */
	public void updateOptionsMenu()
	{
		//Si le menu existe
		if(menu != null)
		{
            MenuItem mi_export = null, mi_devInfos = null, mi_campInfos = null, mi_delete = null, mi_about = null, mi_settings = null, mi_refresh = null;
			
			//Recherche des boutons
            mi_export = menu.findItem(R.id.action_export);
            mi_devInfos = menu.findItem(R.id.action_device_info);
			mi_campInfos = menu.findItem(R.id.action_campaign_info);
			mi_delete = menu.findItem(R.id.action_delete);
			
			mi_about = menu.findItem(R.id.action_about);
			mi_settings = menu.findItem(R.id.action_settings);
			
			mi_refresh = menu.findItem(R.id.action_refresh);
			
			//Masque les boutons
            mi_export.setVisible(false);
            mi_devInfos.setVisible(false);
			mi_campInfos.setVisible(false);
			mi_delete.setVisible(false);
			
			mi_about.setVisible(false);
			mi_settings.setVisible(false);
			
			mi_refresh.setVisible(false);
			
			switch(app.applicationState)
			{
				case CampaignSelection:
					mi_delete.setVisible(true);
					mi_about.setVisible(true);
					mi_settings.setVisible(true);
					break;
				case CampaignStateDownload:
				case CampaignStateConfiguration:
					mi_devInfos.setVisible(true);
					mi_refresh.setVisible(true);
					break;
				case CampaignViewer:
                    mi_export.setVisible(true);
                    mi_devInfos.setVisible(true);
					mi_campInfos.setVisible(false);	//pas encore d'actions associées a ce menu
					break;
				case FolderSelection:
					mi_delete.setVisible(true);
					mi_about.setVisible(true);
					mi_settings.setVisible(true);
					break;
				case Home:
					mi_about.setVisible(true);
					mi_settings.setVisible(true);
					break;
				case KistocksSelection:
                    // Delete is hidden while a scan is running.
                    if (!app.IS_SCANNING) {
                        mi_delete.setVisible(true);
                    }
					mi_about.setVisible(true);
					mi_settings.setVisible(true);
					break;
                default:
                    break;
			
			}
		}		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		}else if (id == R.id.action_about) {
			aboutMenuItemClick();
		}else if (id == R.id.action_settings) {
				settingMenuItemClick();
		}else if (id == R.id.action_export) {
				exportMenuItemClick();
		}else if (id == R.id.action_device_info) {
				deviceInfoMenuItemClick();
		}else if (id == R.id.action_delete) {
				deleteMenuItemClick();
		}else if (id == R.id.action_refresh) {
				refreshMenuItemClick();
		}
		// None of the handlers consumes the event; super is called for every item.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Réactualise la configuration de la campagne.
	 */
	private void refreshMenuItemClick() {
		new BackgroundWorker(new BackgroundWorkerFunctions()
		{

			/* (non-Javadoc)
			 * @see com.torbevia.global.BackgroundWorkerFunctions#beforeWork()
			 */
			@Override
			public void beforeWork() 
			{
				//Affiche la boite de dialogue
				GraphicsOptions.showProgressDialog(app.main, getString(R.string.Trad_ChargementEnCours));
			}

			/* (non-Javadoc)
			 * @see com.torbevia.global.BackgroundWorkerFunctions#doWork()
			 */
			@Override
			public boolean doWork() 
			{
				// Returns true on error. readCampaignConfiguration is not called when connect
				// fails.
				return !app.connectedDevice.connect() || !app.connectedDevice.readCampaignConfiguration();
			}

			/* (non-Javadoc)
			 * @see com.torbevia.global.BackgroundWorkerFunctions#workCompleted()
			 */
			@Override
			public void workCompleted(boolean isBackgroundCanceled, boolean BackGroundError) 
			{
				//Ferme la boite de dialogue de chargement
				GraphicsOptions.closeProgressDialog(app.main);
				
				if(!isBackgroundCanceled && !BackGroundError)
				{
					// The refresh item is only shown in the download and configuration states.
					// mainFrag is cast to Fragment_campaignSummary and left alone if absent.
					Fragment_campaignSummary f = (Fragment_campaignSummary) getSupportFragmentManager().findFragmentByTag("mainFrag");
					
					if(f != null)
					{
						//Mise a jour des informations relatives a l'enregistrement
						f.refreshCampaignInfos();
						
						//Mise a jour de la configuration des voies 
						f.refreshChannelInfos();
						
						//Mise a jour de l'interface
						f.updateUI();	
					}
				}
			}
		}).execute();	
	}

	/**
	 * Affiche la boite a propos.
	 */
	private void aboutMenuItemClick()
	{
		// Affiche la boîte de dialogue "A propos"
		new Dialog_about(this).show();
	}
	
	/**
	 * Affiche le menu de préfèrences
	 */
	private void settingMenuItemClick()
	{
		Dialog_settings dlgSetting = new Dialog_settings(this);
		dlgSetting.app = app;
		dlgSetting.ChargerPrefs();
		dlgSetting.show();
		
	}
	
	/**
	 * Affiche la boîte de dialogue d'exportation
	 */
	private void exportMenuItemClick()
	{
		dlgExport = new Dialog_export(this, false, app.selectedCampaign.getName());
		dlgExport.setOnButtonCancelClick(getString(R.string.Trad_Annuler), (dialog, which) -> dialog.dismiss());

		dlgExport.setOnButtonOKClick(getString(R.string.Trad_Valider),
				(dialog, which) -> {
					// Read before the export dialog is dismissed and captured by the worker.
					final Boolean showPdf = dlgExport.cbPreviewPDF.isChecked() && dlgExport.rbPDF.isChecked();

					//Formatage du nom de fichier
					final String filterExportFileBaseName = dlgExport.editFileName.getText().toString().replaceAll("[|°?*<\":>+\\/']", "_");

					//Dans tous les cas va afficher la boite de dialogue de progression.
					GraphicsOptions.showProgressDialog(app.main, getString(R.string.Trad_ChargementEnCours));

					//Execution multitache de l'export
					new BackgroundWorker(new BackgroundWorkerFunctions()
					{

						/* (non-Javadoc)
						 * @see com.torbevia.global.BackgroundWorkerFunctions#beforeWork()
						 */
						@Override
						public void beforeWork()
						{
							//Sauvegarde les graphiques sur l'espace de stockage
                            Fragment_mesure mesure = (Fragment_mesure) app.main.getSupportFragmentManager().findFragmentByTag("mainFrag");
                            // Export is only shown in CampaignViewer, where mainFrag is cast to
                            // Fragment_mesure. Each channel page is selected before its chart is
                            // written to Chart<i>.gif (Chart0.gif for the first page). The page
                            // shown before the export is then restored.
                            Adapter_sectionsPager adapter = mesure.fragChannelDetail.getPagerAdapter();
							final int currentChannelIndex = mesure.fragChannelDetail.getViewPager().getCurrentItem();
							for(int i = 0; i < adapter.getCount(); i++)
							{
								mesure.fragChannelDetail.selectPage(i);
								adapter.getFragment(i).getGraph().SaveChartToGif("Chart" + i + ".gif");
							}
							//Restaure l'affichage courant.
                            mesure.fragChannelDetail.selectPage(currentChannelIndex);
						}

						/* (non-Javadoc)
						 * @see com.torbevia.global.BackgroundWorkerFunctions#doWork()
						 */
						@Override
						public boolean doWork()
						{
							// true means error, as the worker expects. An empty file name skips
							// the export without an error.
							boolean isError = false;

							try
							{
								//Enregistrement si le nom de fichier a été renseigné.
								if(!filterExportFileBaseName.isEmpty())
								{
                                    app.ExportAsPDF(filterExportFileBaseName, dlgExport.cbGraphs.isChecked());
								}
							}
							catch(Exception ex)
							{
								isError = true;
							}

							return isError;
						}

						/* (non-Javadoc)
						 * @see com.torbevia.global.BackgroundWorkerFunctions#workCompleted()
						 */
						@Override
						public void workCompleted(boolean isBackgroundCanceled, boolean BackGroundError)
						{
							//Ferme la boite de dialogue de chargement
							GraphicsOptions.closeProgressDialog(app.main);

							if(!isBackgroundCanceled && !BackGroundError )
							{
								//Si le fichier a été sauvegarde
								if(app.exportFilePath != null)
								{
									//Si l'utilisateur souhaite visualiser le PDF dans le lecteur de PDF par defaut au lieu d'envoyer par mail.
									if(showPdf)
									{
										//Chargement du PDF dans l'activité du lecteur par defaut
										if(app.exportFilePath.toUpperCase(Locale.getDefault()).endsWith("PDF"))
										{
											try
											{
												loadDocInReader(app.exportFilePath);
											}
											catch(Exception ex)
											{

											}
										}
									}
									//Sinon lance l'envoi du mail.
									else
									{
                                        app.SendEmail(Activity_main.this);
									}
								}
								else
								{
									AlertDialog.Builder alert = new AlertDialog.Builder(Activity_main.this);
									alert.setTitle(GeneralOptions.getApplicationName());
									alert.setPositiveButton(getString(R.string.Trad_Valider), null);
									alert.setMessage(getString(R.string.txt_warningNomFichier)).show();
								}
							}
						}
					}).execute(500);

					//Masque la boite de dialogue d'export
					dialog.dismiss();
				});

		//Affichage de la boite de dialogue
		dlgExport.show();
	}
	
	/**
	 * Affiche la boite de dialogue d'information de l'appareil.
	 */
	private void deviceInfoMenuItemClick()
	{
		Dialog_deviceInfo infos;
		if(app.applicationState == ApplicationState.CampaignViewer)
		{
			// The campaign is attached to its device before the info dialog is built from that
			// device.
			app.selectedCampaign.getDevice().setCampaign(app.selectedCampaign);
			infos = new Dialog_deviceInfo(this, app.selectedCampaign.getDevice(), app);
		}
		else
			infos = new Dialog_deviceInfo(this, app.connectedDevice, app);
		
		infos.show();
	}
	
	/**
	 * Active le mode suppression des fragment de selection.
	 */
	private void deleteMenuItemClick()
	{
		Fragment_selectionGeneric f = null;
		FragmentManager fm = getSupportFragmentManager();
		
		//Affichage du KISTOCK
		if(app.applicationState == ApplicationState.KistocksSelection)
		{
			Fragment_connect f2 = (Fragment_connect) fm.findFragmentByTag("mainFrag");
			if(f2 != null)
				f = (Fragment_selectionGeneric) f2.getChildFragmentManager().findFragmentById(R.id.fragment_list_kistock);
		}
		else//Affichage campagne (OU FOLDER)
			f = (Fragment_selectionGeneric) fm.findFragmentByTag("mainFrag");
		
		//Active le mode suppression
		if(f != null)
			f.SwitchDeleteOption();
	}
	
	@Override
	public void onBackPressed() {
		//En fonction de l'etat actuel de l'application.
		switch (app.applicationState) {
			case KistocksSelection:
			case Home:
			case FolderSelection:
				//Demande confirmation avant de quitter
				GraphicsOptions.showExitDialog(this);
				break;
			case CampaignSelection:
                changeFragment(new Fragment_folderSelection(), ApplicationState.FolderSelection);
                break;
            case CampaignStateDownload:
            case CampaignStateConfiguration:
				changeFragment(new Fragment_connect(), ApplicationState.KistocksSelection);
				break;
			case CampaignViewer:
				//Retour au résumé de campagne si demandé, sinon à la sélection de campagne.
				if(app.backToCampaignSummary)
				{
					// Footer button 1 is made active together with the return to the summary.
					footer.setActiveButton(1);
					changeFragment(new Fragment_campaignSummary(), ApplicationState.CampaignStateDownload);
				}
				else
				{
                    changeFragment(new Fragment_campaignSelection(), ApplicationState.CampaignSelection);
				}
				break;
            default:
                break;
		}
		
		//Mise a jour des juste option du menu selon l'etat de l'application
		updateOptionsMenu();
	}
	
	public void setFooterIndex(int index) {
		// Appel la fonction setActiveButton du fragment
		footer.setActiveButton(index);
	}

	/**
	 * Permet le changement de Fragment.
	 * 
	 * @param currentFragment
	 *            Nouveau fragment à afficher
	 * @param newAppState
	 *            Nouvel etat de l'application ou null si inchangé.
	 */
	public void changeFragment(Fragment currentFragment, ApplicationState newAppState) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment old = fm.findFragmentByTag("mainFrag");

		// The state is set before the commit so that updateOptionsMenu at the end sees the new
		// state. null keeps the current one.
		if (newAppState != null)
			app.applicationState = newAppState;

		if (old != null)
			ft.remove(old);
		// Change le fragment
		ft.setTransition(FragmentTransaction.TRANSIT_NONE);
		ft.replace(R.id.lyt_main, currentFragment, "mainFrag");
		try {

			// An exception from commit, such as one thrown after the state has been saved, is
			// ignored. The fragment reference and the menu are updated regardless.
			ft.commit();
		} catch (Exception ex) {
		}
		// Stockage de la reference sur le fragment courant.
		app.currentFragment = currentFragment;
		
		//Mise a jour du menu si changement d'etat
		updateOptionsMenu();
	}

	/**
	 * Charge le document dans une nouvelle activité(l'application du lecteur PDF par defaut.
	 * @param str_filePath Chemin du document à charger
	 */
	private void loadDocInReader(String str_filePath)
	{
		try
		{
			//Recuperation du document
			File doc = new File(str_filePath);

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);

			// The authority must match a FileProvider declared as "<package>.provider".
			// getUriForFile throws if the file lies outside the provider's configured paths.
			Uri photoURI = FileProvider.getUriForFile(this,
					getApplicationContext().getPackageName() + ".provider",
					doc);

			// NO_HISTORY keeps the reader out of the back stack. The read grant lets the reader
			// open the content URI.
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(photoURI, "application/pdf");

			//Demarre l'activité en lui renseignant un code d'activité
			startActivityForResult(intent, 159);

		}
		catch(Exception ex)
		{
			Log.e("loadDocInReader", ex.getMessage());
		}
	}
	
	/**
	 * Resets to the device step and the first tab so that the configuration activity starts on tab
	 * 0.
	 */
	public void showReconfigActivity()
	{
		//Reinitialise les parametres a l'etat de reconfiguration.
		app.configurationState = ConfigurationState.device;
		app.currentConfigIndex = 0;
		
		//Affiche l'activité de reconfiguration de l'appareil.
		Intent newConfig = new Intent(this, Activity_deviceConfigTabs.class);
		// Request code 160: only RESULT_OK triggers a refresh in onActivityResult.
		startActivityForResult(newConfig, 160);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			
		switch(requestCode)
		{
			case 160:
				if(resultCode == RESULT_OK)
				{
					refreshMenuItemClick();
				}
				break;
			// Runs when the PDF reader returns, whatever its result code.
			case 159:
				//Recupere le fichier qui a ete affiche dans le lecteur PDF par defaut et le joint directement.
				app.SendEmail(this);
				break;
			default:super.onActivityResult(requestCode, resultCode, data);break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Results for request code 100 are only logged; nothing else depends on them.
		if (requestCode == 100) {
			for (int i = 0; i < permissions.length; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					// The permission is granted
					Log.d("Permissions", permissions[i] + " granted.");
				} else {
					// The permission is denied
					Log.d("Permissions", permissions[i] + " denied.");
				}
			}
		}
	}
}
