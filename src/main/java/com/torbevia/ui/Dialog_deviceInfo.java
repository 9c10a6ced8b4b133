/*
 * Alert dialog listing a Kistock device's identity and its campaign settings. The constructor
 * inflates dialog_device_info centred inside a RelativeLayout and keeps the device. onCreate looks
 * up the text views, fills them from the device and its campaign, adds a neutral button that
 * dismisses, and only then calls super.onCreate. All filling happens in one try whose catch is
 * empty, so the first exception, such as a null campaign, leaves the remaining fields with their
 * layout text while the dialog still opens. In campaign viewer mode the stop-button row and the
 * details layout are hidden.
 */
package com.torbevia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torbevia.customui.StyledTextView;
import com.torbevia.global.ApplicationState;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Kistock;
import com.torbevia.product.RecordMode;

public class Dialog_deviceInfo extends AlertDialog {
	private View view;
	private Kistock device;
	private StyledTextView textDeviceName;
	private StyledTextView textDeviceSerial;
	private StyledTextView textDeviceVersion;
	private StyledTextView textDeviceDisplayMode;
	private StyledTextView textONLed;
	private StyledTextView textAlarmLed;
	private StyledTextView textCampaignName;
	private StyledTextView textCampaignComment;
	private StyledTextView textModeEnregistrement;
	private StyledTextView textTypeDepart;
	private StyledTextView textTypeArret;
	private StyledTextView textArretBoutonRight;
	private StyledTextView textArretBoutonLeft;
	private StyledTextView textIntervalleMesure;
	private StyledTextView textIntervalleEnregistrement;
	private StyledTextView textDeviceProtectedMode;
	private StyledTextView textIntervalleMesureLeft;
	private LinearLayout layoutDeviceInfos;
	/**
	 * Source of translated strings and of applicationState, which decides what is hidden.
	 */
	private KistockMobileApp app;

	public Dialog_deviceInfo(Context context, Kistock device, KistockMobileApp app) {
		super(context);
		this.app = app;
		RelativeLayout content = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.MATCH_PARENT,
        		RelativeLayout.LayoutParams.WRAP_CONTENT
        		);
        // Inflated in the constructor so the view exists when onCreate looks up its children.
        view =  getLayoutInflater().inflate(R.layout.dialog_device_info, null);
        this.device = device;
        
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        content.addView(view, params);
        setTitle(context.getResources().getString(R.string.Trad_InfosAppareil));
        setView(content);
	}
	
	@Override   
	public void onCreate(Bundle savedInstanceState) {

		// récupérer les references
		textDeviceName = (StyledTextView) view.findViewById(R.id.textDeviceTypeRight);
		// These casts run outside the try, so a view of another type throws ClassCastException
		// here; a missing id only fails later, inside the try.
		textDeviceSerial = (StyledTextView) view.findViewById(R.id.textDeviceSerialRight);
		textDeviceVersion= (StyledTextView) view.findViewById(R.id.textDeviceSoftVersionRight);
		textDeviceDisplayMode = (StyledTextView) view.findViewById(R.id.textDeviceActiveRight);
		textDeviceProtectedMode = (StyledTextView) view.findViewById(R.id.textDeviceProtegeRight);
		textONLed = (StyledTextView) view.findViewById(R.id.textDeviceLED_ONRight);
		textAlarmLed = (StyledTextView) view.findViewById(R.id.textDeviceLED_AlarmRight);
		textCampaignName = (StyledTextView) view.findViewById(R.id.textCampagneRight);
		textCampaignComment = (StyledTextView) view.findViewById(R.id.textCommentaireRight);
		textModeEnregistrement = (StyledTextView) view.findViewById(R.id.textModeEnrRight);
		textTypeDepart = (StyledTextView) view.findViewById(R.id.textDepartRight);
		textTypeArret = (StyledTextView) view.findViewById(R.id.textArretRight);
		textArretBoutonRight  = (StyledTextView) view.findViewById(R.id.textArretBoutonRight);
		textArretBoutonLeft  = (StyledTextView) view.findViewById(R.id.textArretBoutonLeft);
		textIntervalleMesure = (StyledTextView) view.findViewById(R.id.textIntervMesureRight);
		textIntervalleEnregistrement = (StyledTextView) view.findViewById(R.id.textIntervEnrRight);
		textIntervalleMesureLeft  = (StyledTextView) view.findViewById(R.id.textIntervMesureLeft);
		layoutDeviceInfos = (LinearLayout) view.findViewById(R.id.layoutDetailsAppareil);
		
		// mise a jour de l'affichage
		try {
			textDeviceName.setText(device.getDesignation());
			textDeviceSerial.setText(device.getSerialNumber());
			textDeviceVersion.setText(device.getFullVersionString());
			
			// Display and protection are shown as a pair: Disabled gives OFF/OFF, Enabled ON/OFF,
			// Protected ON/ON, and any other value OFF/OFF.
			switch (device.getCampaign().getDisplayMode()) {
			case Disabled:
				textDeviceDisplayMode.setText(app.getString(R.string.Trad_OFF));
				textDeviceProtectedMode.setText(app.getString(R.string.Trad_OFF));
				break;
			case Enabled:
				textDeviceDisplayMode.setText(app.getString(R.string.Trad_ON));
				textDeviceProtectedMode.setText(app.getString(R.string.Trad_OFF));
				break;
			case Protected:
				textDeviceDisplayMode.setText(app.getString(R.string.Trad_ON));
				textDeviceProtectedMode.setText(app.getString(R.string.Trad_ON));
				break;
			default:
				textDeviceDisplayMode.setText(app.getString(R.string.Trad_OFF));
				textDeviceProtectedMode.setText(app.getString(R.string.Trad_OFF));
				break;
			}
			
			if (device.getCampaign().getWorkingLed()) {
				textONLed.setText(app.getString(R.string.Trad_ON));
			} else {
				textONLed.setText(app.getString(R.string.Trad_OFF));
			}
			
			if (device.getCampaign().getAlarmLed()) {
				textAlarmLed.setText(app.getString(R.string.Trad_ON));
			} else {
				textAlarmLed.setText(app.getString(R.string.Trad_OFF));
			}
			
			textCampaignName.setText(device.getCampaign().getName());
			textCampaignComment.setText(device.getCampaign().getComment());
			// Record mode and the start and stop conditions each show their enum's getText label.
			textModeEnregistrement.setText(device.getCampaign().getRecordMode().getText());
			textTypeDepart.setText(device.getCampaign().getStartCondition().getText());
			textTypeArret.setText(device.getCampaign().getStopCondition().getText());
			// Only the right-hand value is set from the stop-button flag; the left label comes
			// from the layout.
			if (device.getCampaign().getStopButton()) {
				textArretBoutonRight.setText(app.getString(R.string.Trad_ON));
			} else {
				textArretBoutonRight.setText(app.getString(R.string.Trad_OFF));
			}
			
			// In Surveillance mode the left label becomes the alarm-interval label and the alarm
			// interval is shown; otherwise the left label keeps its layout text and the measure
			// interval is shown.
			if (device.getCampaign().getRecordMode() == RecordMode.Surveillance) {
				textIntervalleMesureLeft.setText(R.string.Trad_intervAlarme);
				textIntervalleMesure.setText(device.getCampaign().getFormattedAlarmInterval());
			} else {
				textIntervalleMesure.setText(device.getCampaign().getFormattedMeasureInterval());
			}
			
			textIntervalleEnregistrement.setText(device.getCampaign().getFormattedRecordInterval());
			
			// Viewer mode hides the stop-button row and the whole details layout, after they have
			// already been filled.
			if (app.applicationState == ApplicationState.CampaignViewer) {
				textArretBoutonRight.setVisibility(View.GONE);
				textArretBoutonLeft.setVisibility(View.GONE);
				layoutDeviceInfos.setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
			
		}
		
	    // ajout du bouton
		this.setButton(DialogInterface.BUTTON_NEUTRAL, KistockMobileApp.getContext().getResources().getString(R.string.Trad_Valider), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Called last so the neutral button is already set when AlertDialog builds its layout and
		// buttons.
		super.onCreate(savedInstanceState);
	}
	
}
