/*
 * Shows a summary of the connected device's campaign (state, record interval, point count, real
 * duration, start and end dates) and a list of its recorded channels, and lets the user start or
 * stop the campaign or go on to download or reconfiguration. onCreateView binds the views,
 * installs the click handlers and the channel adapter, then fills everything through
 * refreshCampaignInfos, refreshChannelInfos and updateUI, all reading app.connectedDevice's
 * campaign. Start and stop run on BackgroundWorker instances that talk to the device, reread the
 * campaign configuration and then call the same two refresh methods. The download path asks for a
 * .kfk file name, stores the target File in app.dataFileKfk and switches the main activity to the
 * unloading fragment.
 */
package com.torbevia.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.torbevia.global.ApplicationState;
import com.torbevia.global.BackgroundWorker;
import com.torbevia.global.BackgroundWorkerFunctions;
import com.torbevia.global.GeneralOptions;
import com.torbevia.global.GraphicsOptions;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.CampaignState;
import com.torbevia.product.Channel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Fragment_campaignSummary extends Fragment
{
	/**
	 * Root of the inflated layout; every findViewById call below goes through it, and onCreateView
	 * returns it.
	 */
	private View view;

	private KistockMobileApp app;
	private FragmentManager fm;
	private Fragment_headerBar fragmentHeaderBar;
	private Fragment_header fragmentHeader;
	/**
	 * Kept in a field so the OK handler can read the text typed in its editFileName after the
	 * dialog has been built.
	 */
	private Dialog_export dlgInputFileName = null;

	private TextView txtCampaignState, txtMeasureInterval, txtPointsNumber, txtDuration, txtStartDate, txtEndDate;
	private ListView listChannel;
	/**
	 * btnValider2 is null-checked at every use, so a layout without buttonActionCamp still works;
	 * the other three buttons are used unchecked.
	 */
	private Button btnValider, btnValider2, btnStart, btnStop;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		try {
			view =  inflater.inflate(R.layout.fragment_campaign_summary, container, false);
		}
		catch (final InflateException e) {
		}

		app = (KistockMobileApp) getActivity().getApplication();
		fm = getChildFragmentManager();

		// Both header fragments are found through the child fragment manager, so they must belong
		// to this fragment's own layout.
		fragmentHeaderBar = (Fragment_headerBar) fm.findFragmentById(R.id.headerBarDechargementCamp);
		fragmentHeader = (Fragment_header) fm.findFragmentById(R.id.headerDechargementCamp);
		listChannel = (ListView) view.findViewById(R.id.listViewChannels);
		txtCampaignState = (TextView) view.findViewById(R.id.textResumeEtatCamp);
		txtMeasureInterval = (TextView) view.findViewById(R.id.textResumeResumeIntervRight);
		txtPointsNumber = (TextView) view.findViewById(R.id.textNbPointsRight);
		txtDuration = (TextView) view.findViewById(R.id.textResumeResumeDureeRight);
		txtStartDate = (TextView) view.findViewById(R.id.textResumeResumeDebutRight);
		txtEndDate = (TextView) view.findViewById(R.id.textResumeResumeFinRight);
		btnValider = (Button) view.findViewById(R.id.buttonResumeEtatCamp);
		btnValider2 = (Button) view.findViewById(R.id.buttonActionCamp);
		btnStart = (Button) view.findViewById(R.id.buttonDepartCamp);
		btnStop = (Button) view.findViewById(R.id.buttonArretCamp);

		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startCampaign.execute();
			}
		});

		btnStop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stop only acts while the campaign is InProgress or InProgressWithBoucle; in any
				// other state the click is ignored.
				if(app.connectedDevice.getCampaign().getState() == CampaignState.InProgress || app.connectedDevice.getCampaign().getState() == CampaignState.InProgressWithBoucle)
					stopCampaign.execute();
			}
		});

		// This adapter instance is created once; refreshChannelInfos later casts the list's
		// adapter back to Adapter_channelInfoList and refills it.
		listChannel.setAdapter(new Adapter_channelInfoList(this.getContext(), app.connectedDevice.getCampaign()));
		Helper_Listview.getListViewSize(listChannel);

		// One handler serves both validation buttons and branches on app.applicationState: in the
		// download state it asks for a .kfk file name; in the configuration state it opens
		// reconfiguration only for device build 7228 or later, so a build of 7200 gets the update
		// message instead. Any other state does nothing.
		View.OnClickListener btnDowmloadAction = new View.OnClickListener()
		{
			public void onClick(final View v)
			{
				// Selon l'état de l'application on download la campagne ou on la reconfigure
				if (app.applicationState == ApplicationState.CampaignStateDownload)
					AskForKfkFileName();
				else if (app.applicationState == ApplicationState.CampaignStateConfiguration)
					if (app.connectedDevice.getBuild() >= 7228)
						app.main.showReconfigActivity();
					else
						new Dialog_ok(GeneralOptions.getApplicationName(), getString(R.string.msg_majAppareil)).show(getActivity().getFragmentManager(), "");
			}
		};

		btnValider.setOnClickListener(btnDowmloadAction);

		if (btnValider2 != null)
			btnValider2.setOnClickListener(btnDowmloadAction);

		fragmentHeaderBar.setTitle(KistockMobileApp.getContext().getResources().getString(R.string.Trad_ResCamp));

		// Rafraichir les infos de la campagne
		refreshCampaignInfos();

		// Rafraichir les infos des voies
		refreshChannelInfos();

		fragmentHeader.setDevice(app.connectedDevice);

		// Closes any progress dialog still shown on app.main before the filled view is returned.
		GraphicsOptions.closeProgressDialog(app.main);

		// Runs after the refreshes so the validation buttons match the current application state.
		updateUI();

		return view;
	}

	public void updateUI()
	{
		// Holds a string resource id for the button text; 0 means no matching state was found.
		int imgResource = 0;
		int buttonVisibility = View.VISIBLE;

		if (app.applicationState == ApplicationState.CampaignStateConfiguration) {
			imgResource = R.string.Trad_Reconfigurer;
			buttonVisibility = View.VISIBLE;
		}
		else if (app.applicationState == ApplicationState.CampaignStateDownload) {
			// In the download state a campaign with zero points has nothing to unload, so both
			// validation buttons are hidden.
			if (app.connectedDevice.getCampaign().getPointsNumber() == 0)
				buttonVisibility = View.GONE;
			imgResource = R.string.Trad_Decharger;
		}

		// With no matching state the text is left unchanged, but the visibility below is still
		// applied and is then VISIBLE.
		if (imgResource != 0) {
			btnValider.setText(imgResource);
			if (btnValider2 != null)
				btnValider2.setText(imgResource);
		}

		btnValider.setVisibility(buttonVisibility);
		if (btnValider2 != null)
			btnValider2.setVisibility(buttonVisibility);
	}

	public void refreshCampaignInfos()
	{
		// Both dates are made visible first because the switch below may hide one; without this a
		// field hidden for an earlier state, such as the start date while Waiting, would stay
		// hidden after the state changes.
		txtEndDate.setVisibility(View.VISIBLE);
		txtStartDate.setVisibility(View.VISIBLE);

		fragmentHeader.setDevice(app.connectedDevice);

		// The points text below reads "samples / points" only while fewer samples than points
		// exist, for example "120 / 500 Points"; otherwise it shows just the points count.
		fragmentHeaderBar.setSubTitle(app.connectedDevice.getCampaign().getName());

		//Etat de campagne
		txtCampaignState.setText(app.connectedDevice.getCampaign().getState().getText());

		// Intervalle d'enregistrement
		txtMeasureInterval.setText(app.connectedDevice.getCampaign().getFormattedRecordInterval());

		// Nombre de points
		if (app.connectedDevice.getCampaign().getSampleNumber() < app.connectedDevice.getCampaign().getPointsNumber() )
			txtPointsNumber.setText(app.connectedDevice.getCampaign().getSampleNumber() + " / " + app.connectedDevice.getCampaign().getPointsNumber()+ " " + KistockMobileApp.getContext().getResources().getString(R.string.Trad_KiChart_Points));
		else
			txtPointsNumber.setText(app.connectedDevice.getCampaign().getPointsNumber() + " " + KistockMobileApp.getContext().getResources().getString(R.string.Trad_KiChart_Points));

		// La durée réelle et les dates de début et de fin
		if (app.connectedDevice.getCampaign().getPointsNumber() > 0)
		{
			// Real duration and dates are shown only when the campaign has at least one point;
			// with zero points all three fields show "---".
			txtDuration.setText(app.connectedDevice.getCampaign().getFormattedDurationReal());
			txtStartDate.setText(app.connectedDevice.getCampaign().getFormattedStartDate());
			txtEndDate.setText(app.connectedDevice.getCampaign().getFormattedStopDate());

		}
		else {
			txtDuration.setText("---");
			txtStartDate.setText("---");
			txtEndDate.setText("---");

		}

		// update display date end and visibiltity of start stop button
		switch (app.connectedDevice.getCampaign().getState()) {
			// Finish hides both buttons; InProgress and InProgressWithBoucle hide the end date and
			// Start and show Stop; Waiting hides the start date and shows Start.
			case Finish:
				btnStart.setVisibility(View.GONE);
				btnStop.setVisibility(View.GONE);
				break;
			case InProgress:
			case InProgressWithBoucle:
				txtEndDate.setVisibility(View.GONE);
				btnStart.setVisibility(View.GONE);
				btnStop.setVisibility(View.VISIBLE);
				break;
			case Waiting:
				txtStartDate.setVisibility(View.GONE);
				btnStart.setVisibility(View.VISIBLE);
				btnStop.setVisibility(View.GONE);
				break;

			// For any other state the buttons keep whatever visibility they already had.
			default:
				break;
		}
	}

	public void refreshChannelInfos()
	{
		// Rafraîchir la liste des voies
		Adapter_channelInfoList adapter_CH = (Adapter_channelInfoList) listChannel.getAdapter();
		// The list is rebuilt from scratch: cleared, then refilled in campaign order with only the
		// channels whose getIsRecord is true.
		adapter_CH.clear();
		for (int i = 0; i < app.connectedDevice.getCampaign().getChannelsCount(); i++){
			Channel channel = app.connectedDevice.getCampaign().getChannel(i);
			if (channel.getIsRecord()){
				adapter_CH.addChannel(channel);
			}
			adapter_CH.notifyDataSetChanged();
		}

		// The same adapter is set again and the list is resized to its new number of rows.
		listChannel.setAdapter(adapter_CH);
		Helper_Listview.getListViewSize(listChannel);
	}

	private void LaunchDataDownload()
	{
		// Clears app.IS_UNLOADING before switching to the unloading screen; app.dataFileKfk has
		// already been set by AskForKfkFileName.
		app.IS_UNLOADING = false;
		//passage sur l'écran de déchargement
		Fragment_unloading fragment_unloading = new Fragment_unloading();
		app.main.changeFragment(fragment_unloading, ApplicationState.CampaignDownload);
	}

	// Demander le nom du fichier .kfk
	private void AskForKfkFileName()
	{
		// Default name is the serial number in brackets followed by the campaign name, e.g. serial
		// 12345 and campaign "Cold" give "[12345]Cold".
		String defaultName = "[" + app.connectedDevice.getSerialNumber() + "]" + app.connectedDevice.getCampaign().getName();

		dlgInputFileName = new Dialog_export(getContext(), true, defaultName);
		// Cancel only closes the dialog; no file is chosen and nothing is stored.
		dlgInputFileName.setOnButtonCancelClick(getResources().getString(R.string.Trad_Annuler), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		dlgInputFileName.setOnButtonOKClick(getResources().getString(R.string.Trad_Valider), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Récupérer la série de caractères du nom de fichier kfk avec son extension
				String enteredName = dlgInputFileName.editFileName.getText().toString();
				// The extension is always appended to what the user typed, so "run1" becomes
				// "run1.kfk"; an empty entry is rejected just below.
				String stringFileName = enteredName + ".kfk";

				// Si l'utilisateur n'entre pas de nom de fichier
				if (enteredName.isEmpty()){

					//Lancer une boîte d'alerte avec un message d'erreur « votre nom de fichier ne contient pas de nom »
					AlertDialog.Builder adb = new AlertDialog.Builder(app.main);
					adb.setTitle(GeneralOptions.getApplicationName());
					adb.setPositiveButton(KistockMobileApp.getContext().getResources().getString(R.string.Trad_Valider), null);
					adb.setMessage(KistockMobileApp.getContext().getResources().getString(R.string.txt_warningNomFichier)).show();
				}
				else{

					// The target folder is named by appending today's date, formatted yyyy_MM_dd
					// in the default locale, to the string returned by getApplicationDataFolder.
					String dossier = GeneralOptions.getApplicationDataFolder();

					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd", Locale.getDefault());
					Calendar c = Calendar.getInstance();

					File fileDataKfkFolder = new File(dossier + dateFormat.format(c.getTime()));

					File fileDataKfk = new File(fileDataKfkFolder, stringFileName);
					// Stored before the overwrite question, so app.dataFileKfk is set even if the
					// user then declines.
					app.dataFileKfk = fileDataKfk;

					// si le nom de fichier existe deja, proposer l'écrasement
					if (fileDataKfk.exists()) {
						// An existing file is only overwritten after the user confirms; Yes starts
						// the download and No leaves the summary as it is.
						Dialog_yesNo dlgYesNo = new Dialog_yesNo(GeneralOptions.getApplicationName(), KistockMobileApp.getContext().getResources().getString(R.string.Trad_FichierExiste));
						dlgYesNo.setOnButtonYes(getResources().getString(R.string.Trad_Valider), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								LaunchDataDownload();
							}
						});
						dlgYesNo.setOnButtonNo(getResources().getString(R.string.Trad_Annuler), null);
						dlgYesNo.show(app.main.getFragmentManager(), "");
					}
					else {
						// lancer le déchargement
						LaunchDataDownload();
					}
				}
				// Reached on every path, including the empty-name alert, so the name dialog always
				// closes after OK.
				dialog.dismiss();
			}
		});
		dlgInputFileName.show();


	}

	/**
	 * doWork returns true on failure: result becomes false only when connect, startCampaign and
	 * readCampaignConfiguration all succeed, and any exception leaves it true. workCompleted then
	 * refreshes the views on false or shows the disconnection dialog on true.
	 */
	private BackgroundWorker startCampaign = new BackgroundWorker(new BackgroundWorkerFunctions() {

		public void beforeWork() {
			GraphicsOptions.showProgressDialog(app.main, getResources().getString(R.string.Trad_ChargementEnCours));
		}

		public boolean doWork() {
			boolean result = true;

			try {
				if (app.connectedDevice.connect())
				{
					if (app.connectedDevice.startCampaign()) {

						// Gives the device one second between the start command and reading its
						// configuration back.
						Thread.sleep(1000);

						if (app.connectedDevice.readCampaignConfiguration())
							result = false;
					}
				}
			}
			catch (Exception xcp) {
			}

			return result;
		}

		public void workCompleted(boolean result, boolean isCancelled) {
			if (!isCancelled) {
				if (!result) {
					// Rafraichir les informations de la campagne
					refreshCampaignInfos();

					refreshChannelInfos();
				}
				else
					GraphicsOptions.showDeconnexionDialog(app.main);
			}

			// The progress dialog opened in beforeWork is closed whether or not the work was
			// cancelled.
			GraphicsOptions.closeProgressDialog(app.main);
		}
	});

	/**
	 * Same flow and result convention as startCampaign, but sends the stop command; a cancelled
	 * run refreshes nothing and shows no dialog.
	 */
	private BackgroundWorker stopCampaign = new BackgroundWorker(new BackgroundWorkerFunctions() {

		public void beforeWork() {
			GraphicsOptions.showProgressDialog(app.main, getResources().getString(R.string.Trad_ChargementEnCours));
		}

		public boolean doWork() {
			boolean result = true;

			try {
				if (app.connectedDevice.connect())
				{
					if (app.connectedDevice.stopCampaign()) {
						Thread.sleep(1000);

						if (app.connectedDevice.readCampaignConfiguration())
							result = false;
					}
				}
			}
			catch (Exception xcp) {
			}

			return result;
		}

		public void workCompleted(boolean result, boolean isCancelled) {
			if (!isCancelled) {
				if (!result) {
					// Rafraichir les informations de la campagne
					refreshCampaignInfos();

					refreshChannelInfos();
				}
				else
					GraphicsOptions.showDeconnexionDialog(app.main);
			}

			GraphicsOptions.closeProgressDialog(app.main);
		}
	});
}
