/*
 * Edits the recording settings of the connected device's campaign: name, comment, record mode,
 * record and measure or alarm intervals, start and stop conditions, stop date, duration or point
 * count, the stop button and the time-lag switch. Each widget listener writes straight into
 * app.connectedDevice.getCampaign(). refreshCampaignInfos copies the campaign back into the
 * widgets, and refreshStopCondition rebuilds the stop choices from the start condition and record
 * mode. Intervals are kept in seconds and shown as a number plus a unit spinner, converted with 60
 * to the power of the spinner position. The pickers share editEnCours and calEnCours, which are
 * set just before a dialog opens so its callback knows which field and calendar to update.
 */
package com.torbevia.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.torbevia.customui.DecimalPickerDialog;
import com.torbevia.customui.StyledTextView;
import com.torbevia.global.ConfigurationState;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.RecordMode;
import com.torbevia.product.StartCondition;
import com.torbevia.product.StopCondition;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Tab of Activity_deviceConfigTabs; its Next and Previous buttons set app.configurationState and
 * move the host's action bar to navigation item 2 or 0.
 */
public class Fragment_configEnregistrement extends Fragment {

	private StyledTextView txtTitle, txtSubTitle;
	/**
	 * Fetched in onCreateView before any listener is attached. Every campaign read and write goes
	 * through app.connectedDevice, so no listener or refresh method may run before it is set.
	 */
	private KistockMobileApp app;

	/**
	 * Label of the second interval field; the record mode listener switches its text between alarm
	 * interval (Surveillance) and measure interval (other modes).
	 */
	private TextView textIntervB						= null;

	/**
	 * Calendars behind the start and stop date and time fields. The pickers change them in place
	 * through calEnCours, and Next copies them into the campaign when the matching condition is
	 * Date.
	 */
	private Calendar startDateTimeCalendar				= Calendar.getInstance();
	private Calendar stopDateTimeCalendar				= (Calendar) startDateTimeCalendar.clone();
	{
		// Instance initializers run in textual order, so the clone above already exists here;
		// adding one minute places the default stop time one minute after the default start time.
		stopDateTimeCalendar.add(Calendar.MINUTE, 1);
	}

	// Les Controls
	private Button btnNext								= null;
	private Button btnPrevious							= null;
	private Spinner enregTypesSpinner					= null;
	private Spinner departTypesSpinner					= null;
	private Spinner arretTypesSpinner					= null;
	private Spinner intervEnregSpinner					= null;
	private Spinner intervMesureSpinner					= null;

	private EditText editCampaignName					= null;
	private EditText editCampaignComment				= null;
	private EditText editRecordInterval					= null;
	private EditText editMeasureInterval				= null;
	private EditText editDayDuration					= null;
	private EditText editHourDuration					= null;
	private EditText editMinuteDuration					= null;
	private EditText editSecondDuration					= null;
	private EditText editPointNumber					= null;
	private EditText editDateDepart						= null;
	private EditText editTimeDepart						= null;
	private EditText editDateArret						= null;
	private EditText editTimeArret						= null;

	private Switch swStopButton							= null;
	private Switch swSummerTime							= null;

	private LinearLayout lytStartDate					= null;
	private LinearLayout lytStopDate					= null;
	private LinearLayout lytDuration					= null;
	private LinearLayout lytRecordNumber				= null;

	/**
	 * Field that the most recently opened picker writes to; each Affiche* method sets it before
	 * showing its dialog, and the OK, date and time callbacks read it.
	 */
	private EditText editEnCours						= null;

	/**
	 * Replaced by AfficheDatePicker and AfficheTimePicker with the start or stop calendar itself,
	 * so the set calls in the listeners below change that calendar directly and Next later sees
	 * the picked values.
	 */
	private Calendar calEnCours							= Calendar.getInstance();
	/**
	 * Picker type codes passed to AfficheDecimalPicker; on OK they choose which campaign value is
	 * updated: 1 measure or alarm interval, 2 record interval, 4 stop duration.
	 */
	private int CONST_PICKER_INTERV1					= 1;
	private int CONST_PICKER_INTERV2					= 2;
	private int CONST_PICKER_DUREE						= 4;

	/**
	 * Writes the picked date into calEnCours while keeping its hour and minute, redraws the field,
	 * and stores the whole date-time in the campaign as start or stop date, depending on which
	 * field opened the dialog.
	 */
	DatePickerDialog.OnDateSetListener mDateSetListener	= new DatePickerDialog.OnDateSetListener( ) {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calEnCours.set(Calendar.YEAR, year);
			calEnCours.set(Calendar.MONTH, monthOfYear);
			calEnCours.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateEditDate(editEnCours, calEnCours);

			// Reference comparison with the field saved by AfficheDatePicker tells the start date
			// field from the stop date field.
			if(editEnCours == editDateDepart) {
				app.connectedDevice.getCampaign().setStartDate(calEnCours.getTime());
			}
			else {
				if(editEnCours == editDateArret) {
					app.connectedDevice.getCampaign().setStopDate(calEnCours.getTime());
				}
			}

			refreshAutonomy();
		}
	};

	/**
	 * Seconds are zeroed so the stored date falls exactly on the picked minute: picking 14:05
	 * gives 14:05:00 on the calendar's current day.
	 */
	TimePickerDialog.OnTimeSetListener mTimeSetListener	= new TimePickerDialog.OnTimeSetListener( ) {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			calEnCours.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calEnCours.set(Calendar.MINUTE, minute);
			calEnCours.set(Calendar.SECOND, 0);
			updateEditTime(editEnCours, calEnCours);

			if(editEnCours == editTimeDepart) {
				app.connectedDevice.getCampaign().setStartDate(calEnCours.getTime());
			}
			else {
				if(editEnCours == editTimeArret) {
					app.connectedDevice.getCampaign().setStopDate(calEnCours.getTime());
				}
			}

			refreshAutonomy();
		}
	};

	/**
	 * Shared by the four duration fields. The view id picks the unit label and upper bound: days
	 * up to 2000, hours, minutes and seconds up to 100, with 0 as the minimum in every case.
	 */
	View.OnClickListener editDurationClickListener		= new View.OnClickListener( ) {
		@Override
		public void onClick(View v) {
			EditText editDuration		= (EditText) v;
			int idDateChamp				= editDuration.getId( );
			String unit					= "";
			int maxValue				= 0;

			switch(idDateChamp) {
				case R.id.editCfgArretJours:
					unit		= getResources( ).getString(R.string.Trad_KiChart_Jours_Minuscule);
					maxValue	= 2000;
					break;
				case R.id.editCfgArretHeures:
					unit		= getResources( ).getString(R.string.Trad_KiChart_Heures_Minuscule);
					maxValue	= 100;
					break;
				case R.id.editCfgArretMinutes:
					unit		= getResources( ).getString(R.string.Trad_KiChart_Minutes_Minuscule);
					maxValue	= 100;
					break;
				case R.id.editCfgArretSecondes:
					unit		= getResources( ).getString(R.string.Trad_KiChart_Secondes_Minuscule);
					maxValue	= 100;
					break;
			}

			AfficheDecimalPicker(editDuration, getResources( ).getString(R.string.Trad_Duree), unit, 0, maxValue, CONST_PICKER_DUREE);
		}
	};


	// Listener des onClick de buttonNext et buttonPrevious
	View.OnClickListener buttonNavigationClickListener	= new View.OnClickListener( ) {

		@Override
		public void onClick(View view) {

			// The cast requires this fragment to be hosted by Activity_deviceConfigTabs; any other
			// host throws ClassCastException on the first button click.
			Activity_deviceConfigTabs hostActivity = (Activity_deviceConfigTabs) getActivity( );
			int id = view.getId( );
			switch(id) {
				// Next
				case R.id.buttonCfgNext:
					// The calendars are copied into the campaign here as well, so a Date start or
					// stop that the user never opened a picker for still receives the default
					// times shown in the fields.
					if(app.connectedDevice.getCampaign( ).getStartCondition( ) == StartCondition.Date)
						app.connectedDevice.getCampaign( ).setStartDate(startDateTimeCalendar.getTime( ));
					if(app.connectedDevice.getCampaign( ).getStopCondition( ) == StopCondition.Date)
						app.connectedDevice.getCampaign( ).setStopDate(stopDateTimeCalendar.getTime( ));
					app.configurationState = ConfigurationState.channel;
					hostActivity.getActionBar( ).setSelectedNavigationItem(2);
					break;

				// Previous
				case R.id.buttonCfgPrevious:
					app.configurationState = ConfigurationState.device;
					hostActivity.getActionBar( ).setSelectedNavigationItem(0);
					break;

				default:
					break;
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(R.layout.form_cfg_enregistrement, container, false);

		// Must be set before the listeners and refreshCampaignInfos below, since they all go
		// through app.connectedDevice.
		app = (KistockMobileApp) getActivity( ).getApplication( );

		// Couchage des Composants
		txtTitle		= (StyledTextView) rootView.findViewById(R.id.form_header_titre);
		txtSubTitle		= (StyledTextView) rootView.findViewById(R.id.form_header_soustitre);
		textIntervB		= (TextView) rootView.findViewById(R.id.textCfgIntervB);
		btnNext			= (Button) rootView.findViewById(R.id.buttonCfgNext);
		btnPrevious		= (Button) rootView.findViewById(R.id.buttonCfgPrevious);

		enregTypesSpinner	= (Spinner) rootView.findViewById(R.id.spinnerCfgEnregType);
		departTypesSpinner	= (Spinner) rootView.findViewById(R.id.spinnerCfgDepartType);
		arretTypesSpinner	= (Spinner) rootView.findViewById(R.id.spinnerCfgArretType);
		intervEnregSpinner	= (Spinner) rootView.findViewById(R.id.spinnerCfgIntervA);
		intervMesureSpinner	= (Spinner) rootView.findViewById(R.id.spinnerCfgIntervB);

		editCampaignName	= (EditText) rootView.findViewById(R.id.editCfgCampNom);
		editCampaignComment	= (EditText) rootView.findViewById(R.id.editCfgCampComm);
		editRecordInterval	= (EditText) rootView.findViewById(R.id.editCfgIntervA);
		editMeasureInterval	= (EditText) rootView.findViewById(R.id.editCfgIntervB);
		editDayDuration		= (EditText) rootView.findViewById(R.id.editCfgArretJours);
		editHourDuration	= (EditText) rootView.findViewById(R.id.editCfgArretHeures);
		editMinuteDuration	= (EditText) rootView.findViewById(R.id.editCfgArretMinutes);
		editSecondDuration	= (EditText) rootView.findViewById(R.id.editCfgArretSecondes);
		editPointNumber		= (EditText) rootView.findViewById(R.id.editCfgArretPts);
		editDateDepart		= (EditText) rootView.findViewById(R.id.editCfgDepartDate);
		editTimeDepart		= (EditText) rootView.findViewById(R.id.editCfgDepartTime);
		editDateArret		= (EditText) rootView.findViewById(R.id.editCfgArretDate);
		editTimeArret		= (EditText) rootView.findViewById(R.id.editCfgArretTime);

		swStopButton		= (Switch) rootView.findViewById(R.id.switchCfgArretBouton);
		swSummerTime		= (Switch) rootView.findViewById(R.id.switchCfgSummerTime);

		lytStartDate		= (LinearLayout) rootView.findViewById(R.id.layoutCfgDepartDate);
		lytStopDate			= (LinearLayout) rootView.findViewById(R.id.layoutCfgArretDate);
		lytDuration			= (LinearLayout) rootView.findViewById(R.id.layoutCfgArretDuree);
		lytRecordNumber		= (LinearLayout) rootView.findViewById(R.id.layoutCfgArretPts);

		txtTitle.setText(R.string.Trad_configApp);

		//########################
		txtSubTitle.setText(R.string.Trad_capaPileInsuff);
		txtSubTitle.setTextColor(getResources( ).getColor(R.color.blue_sauermann));	// default blue
		//########################

		// Remplissage du Spinner enregTypesSpinner
		List<RecordMode> listChoix = new ArrayList<RecordMode>( );
		listChoix.add(RecordMode.Instant);
		listChoix.add(RecordMode.Minimum);
		listChoix.add(RecordMode.Maximum);
		listChoix.add(RecordMode.Average);
		listChoix.add(RecordMode.Surveillance);

		ArrayAdapter<RecordMode> spinnerArrayAdapterRecordMode
				= new ArrayAdapter<RecordMode>(getActivity( ), android.R.layout.simple_spinner_item, listChoix);
		spinnerArrayAdapterRecordMode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		enregTypesSpinner.setAdapter(spinnerArrayAdapterRecordMode);

		// Remplissage du Spinner departTypesSpinner
		List<StartCondition> listDepart		= new ArrayList<StartCondition>( );
		listDepart.add(StartCondition.Date);
		listDepart.add(StartCondition.Button);
		listDepart.add(StartCondition.PC);

		ArrayAdapter<StartCondition> spinnerArrayAdapterStartCondition
				= new ArrayAdapter<StartCondition>(getActivity( ), android.R.layout.simple_spinner_item, listDepart);
		spinnerArrayAdapterStartCondition.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		departTypesSpinner.setAdapter(spinnerArrayAdapterStartCondition);

		// Remplissage du Spinner intervEnregSpinner et intervMesureSpinner
		List<String> listIntervUnits	= new ArrayList<String>( );
		listIntervUnits.add(getResources( ).getString(R.string.Trad_KiChart_Secondes_Minuscule));
		listIntervUnits.add(getResources( ).getString(R.string.Trad_KiChart_Minutes_Minuscule));
		listIntervUnits.add(getResources( ).getString(R.string.Trad_KiChart_Heures_Minuscule));

		ArrayAdapter<String> spinnerArrayAdapterIntervUnits
				= new ArrayAdapter<String>(getActivity( ), android.R.layout.simple_spinner_item, listIntervUnits);
		spinnerArrayAdapterIntervUnits.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		intervEnregSpinner.setAdapter(spinnerArrayAdapterIntervUnits);
		intervMesureSpinner.setAdapter(spinnerArrayAdapterIntervUnits);

		// onCheckedChanged du switch Stop Button
		swStopButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener( ) {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Switch state is written to the campaign directly; refreshCampaignInfos sets it
				// back from getStopButton.
				app.connectedDevice.getCampaign( ).setStopButton(isChecked);
			}
		});

		// onCheckedChanged du switch Summer Time
		swSummerTime.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener( ) {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checked stores a time-lag count of 10 and unchecked stores 0;
				// refreshCampaignInfos shows the switch as checked for any count above 0.
				if(isChecked) {
					app.connectedDevice.getCampaign( ).setTimeLagsCount(10);
				}
				else {
					app.connectedDevice.getCampaign( ).setTimeLagsCount(0);
				}
			}
		});

		// setOnItemSelectedListener des onItemClick de enregTypesSpinner
		enregTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener( ) {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// In Surveillance the measure interval is fixed at 1 and the second field becomes
				// the alarm interval, converted by its unit: 5 with minutes selected gives 300
				// seconds. In other modes the field's number is stored as measure interval and the
				// alarm interval is reset to 1. Integer.parseInt throws if the field holds no
				// number.
				RecordMode choixEnreg	= (RecordMode) enregTypesSpinner.getSelectedItem( );
				app.connectedDevice.getCampaign( ).setRecordMode(choixEnreg);

				if(choixEnreg == RecordMode.Surveillance) {
					textIntervB.setText(getResources( ).getString(R.string.Trad_intervAlarme));
					app.connectedDevice.getCampaign( ).setMeasureInterval(1);
					if(intervMesureSpinner.getSelectedItemPosition( ) == 0) {
						app.connectedDevice.getCampaign( ).setAlarmInterval(Integer.parseInt(editMeasureInterval.getText( ).toString( )));
					}
					else {
						if(intervMesureSpinner.getSelectedItemPosition( ) == 1) {
							app.connectedDevice.getCampaign( ).setAlarmInterval(Integer.parseInt(editMeasureInterval.getText( ).toString( )) * 60);
						}
						else {
							if(intervMesureSpinner.getSelectedItemPosition( ) == 2) {
								app.connectedDevice.getCampaign( ).setAlarmInterval(Integer.parseInt(editMeasureInterval.getText( ).toString( )) * 3600);
							}
						}
					}
				}
				else {
					textIntervB.setText(getResources( ).getString(R.string.Trad_intervMesure));
					app.connectedDevice.getCampaign( ).setMeasureInterval(Integer.parseInt(editMeasureInterval.getText( ).toString( )));
					app.connectedDevice.getCampaign( ).setAlarmInterval(1);
				}

				// Switching to or from Surveillance removes or restores the Duration and
				// RecordNumber stop choices, so the stop spinner is rebuilt.
				refreshStopCondition( );
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }

		});

		// afterTextChanged de editCampaignName
		editCampaignName.addTextChangedListener(new TextWatcher( ) {

			@Override
			public void afterTextChanged(Editable edit) {
				app.connectedDevice.getCampaign( ).setName(edit.toString( ));
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

		});

		// afterTextChanged de editCampaignComment
		editCampaignComment.addTextChangedListener(new TextWatcher( ) {

			@Override
			public void afterTextChanged(Editable edit) {
				app.connectedDevice.getCampaign( ).setComment(edit.toString( ));
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

		});

		// setOnItemSelectedListener des onItemClick de arretTypesSpinner
		arretTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener( ) {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Gestion des affichages (ou non) des champs de saisie
				StopCondition choixArret	= (StopCondition) arretTypesSpinner.getSelectedItem( );
				app.connectedDevice.getCampaign( ).setStopCondition(choixArret);
				lytStopDate.setVisibility(View.GONE);
				lytDuration.setVisibility(View.GONE);
				lytRecordNumber.setVisibility(View.GONE);

				switch(choixArret) {

					case Date:
						lytStopDate.setVisibility(View.VISIBLE);
						break;

					case Duration:
						lytDuration.setVisibility(View.VISIBLE);
						break;

					case RecordNumber:
						lytRecordNumber.setVisibility(View.VISIBLE);
						editPointNumber.setEnabled(true);
						break;

					case TotalMemory:
						lytRecordNumber.setVisibility(View.VISIBLE);
						editPointNumber.setEnabled(false);
						editPointNumber.setText(String.valueOf(app.connectedDevice.getCampaign( ).getMaxRecordNumber( )));
						break;
				}

				refreshAutonomy( );
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }

		});

		// setOnItemSelectedListener des onItemClick de departTypesSpinner
		departTypesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener( ) {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Affichage ou cachage de la date de départ
				StartCondition choixDepart	= (StartCondition) departTypesSpinner.getSelectedItem( );
				app.connectedDevice.getCampaign( ).setStartCondition(choixDepart);

				if(choixDepart == StartCondition.Date) {
					lytStartDate.setVisibility(View.VISIBLE);
				}
				else {
					lytStartDate.setVisibility(View.GONE);
				}

				refreshStopCondition( );
				refreshAutonomy( );
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }

		});

		// setOnItemSelectedListener des onItemClick de intervEnregSpinner
		intervEnregSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener( ) {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Verification de la cohérence de l'intervalle (minimum et 1 jour max)
				boolean needRefresh	= false;
				int maxIntervDuree = (int) 24 * 60 * 60;
				int intervEnreg		=
						(int) (Integer
								.parseInt(editRecordInterval.getText( )
										.toString( )) * Math.pow(60, position));
				if(app.connectedDevice.getCode( ) == 1630783424
				// minimum 1 minute pour ce modèle
				&& intervEnreg < 60) {
					intervEnreg			= 60;
					editRecordInterval.setText("60");
				}

				if(intervEnreg > maxIntervDuree) {
					intervEnreg	= maxIntervDuree;
					needRefresh	= true;
				}
				app.connectedDevice.getCampaign( ).setRecordInterval(intervEnreg);

				// cohérence des 2 intervalles
				if(app.connectedDevice.getCampaign( ).getRecordMode( ) == RecordMode.Surveillance) {
					if(app.connectedDevice.getCampaign( ).getRecordInterval( ) < app.connectedDevice.getCampaign( ).getAlarmInterval( )) {
						app.connectedDevice.getCampaign( ).setAlarmInterval(app.connectedDevice.getCampaign( ).getRecordInterval( ));
						needRefresh	= true;
					}
				}
				else {
					if(app.connectedDevice.getCampaign( ).getRecordInterval( ) < app.connectedDevice.getCampaign( ).getMeasureInterval( )) {
						app.connectedDevice.getCampaign( ).setMeasureInterval(app.connectedDevice.getCampaign( ).getRecordInterval( ));
						needRefresh	= true;
					}
				}

				if(needRefresh) refreshCampaignInfos( );

				refreshAutonomy( );
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }

		});

		// setOnItemSelectedListener des onItemClick de intervMesureSpinner
		intervMesureSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener( ) {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Verification de la cohérence de l'intervalle (minimum et 1 jour max)
				boolean needRefresh		= false;
				int maxIntervDuree = (int) 24 * 60 * 60;
				// Same conversion and clamping as the record interval, but here the record
				// interval is raised when it would fall below the new measure or alarm interval,
				// instead of lowering the other value.
				int intervMesure	= Integer.parseInt(editMeasureInterval.getText( ).toString( )) * (int) Math.pow(60, position);
				if(app.connectedDevice.getCode( ) == 1630783424

				// minimum 1 minute pour ce modèle
				&& intervMesure < 60) {
					intervMesure		= 60;
					editMeasureInterval.setText("60");
				}

				if(intervMesure > maxIntervDuree) {
					intervMesure	= maxIntervDuree;
					needRefresh		= true;
				}

				if(app.connectedDevice.getCampaign( ).getRecordMode( ) == RecordMode.Surveillance) {
					app.connectedDevice.getCampaign( ).setAlarmInterval(intervMesure);

					// cohérence des 2 intervalles
					if(app.connectedDevice.getCampaign( ).getRecordInterval( ) < app.connectedDevice.getCampaign( ).getAlarmInterval( )) {
						app.connectedDevice.getCampaign( ).setRecordInterval(app.connectedDevice.getCampaign( ).getAlarmInterval( ));
						needRefresh	= true;
					}
				}
				else {
					app.connectedDevice.getCampaign( ).setMeasureInterval(intervMesure);

					// cohérence des 2 intervalles
					if(app.connectedDevice.getCampaign( ).getRecordInterval( ) < app.connectedDevice.getCampaign( ).getMeasureInterval( )) {
						app.connectedDevice.getCampaign( ).setRecordInterval(app.connectedDevice.getCampaign( ).getMeasureInterval( ));
						needRefresh	= true;
					}
				}

				if(needRefresh) refreshCampaignInfos( );

				refreshAutonomy( );
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }

		});

		// setOnClickListener des EditText

		// Intervalle Enregistrement
		editRecordInterval.setOnClickListener(new View.OnClickListener( ) {

			@Override
			public void onClick(View v) {
				// Bounds for the picker depend on the unit: seconds and minutes allow up to 120,
				// hours up to 24, and 100 for any other position. The minimum is 60 only for the
				// special device code with seconds selected, otherwise 1.
				int maxValue;
				int posIntervUnit	= intervEnregSpinner.getSelectedItemPosition( );
				switch(posIntervUnit) {
					case 0:	// secondes
					case 1:	// minutes
						maxValue		= 120;
						break;
					case 2:	// heures
						maxValue		= 24;
						break;
					default:	// error
						maxValue		= 100;
				}
				int minValue;
				if(app.connectedDevice.getCode( ) == 1630783424 && intervEnregSpinner.getSelectedItemPosition( ) == 0) {
					minValue		= 60;
				}
				else {
					minValue		= 1;
				}
				AfficheDecimalPicker((EditText) v, getResources( ).getString(R.string.Trad_IntervalleEnre), getResources( ).getString(R.string.Trad_Valeur), minValue, maxValue, CONST_PICKER_INTERV2);
			}

		});

		// Intervalle Mesure / Alarme
		editMeasureInterval.setOnClickListener(new View.OnClickListener( ) {

			@Override
			public void onClick(View v) {
				// Same bounds rule as the record interval field, applied with the measure
				// spinner's unit and the measure or alarm picker type.
				int maxValue;
				int posIntervUnit	= intervMesureSpinner.getSelectedItemPosition( );
				switch(posIntervUnit) {
					case 0:	// secondes
					case 1:	// minutes
						maxValue		= 120;
						break;
					case 2:	// heures
						maxValue		= 24;
						break;
					default:	// error
						maxValue		= 100;
				}
				int minValue;
				if(app.connectedDevice.getCode( ) == 1630783424 && intervMesureSpinner.getSelectedItemPosition( ) == 0) {
					minValue		= 60;
				}
				else {
					minValue		= 1;
				}
				AfficheDecimalPicker((EditText) v, getResources( ).getString(R.string.Trad_intervMesure), getResources( ).getString(R.string.Trad_Valeur), minValue, maxValue, CONST_PICKER_INTERV1);
			}
		});

		// afterTextChanged de editPointNumber
		editPointNumber.addTextChangedListener(new TextWatcher( ) {

			@Override
			public void afterTextChanged(Editable edit) {
				// Text that is not a number and values below 1 are rewritten as "1"; values above
				// getMaxRecordNumber are rewritten as the maximum. Each setText fires this watcher
				// again with the corrected text, and only an in-range value reaches
				// setPointsNumberToRecord; typing 0 thus ends with 1 stored.
				String number	= edit.toString( );
				Integer iNumber;
				try {
					iNumber		= Integer.parseInt(number);
					if(iNumber < 1) {
						editPointNumber.setText(String.valueOf(1)); // like {0} in textField => set to {1}
					}
					else if(iNumber > app.connectedDevice.getCampaign( ).getMaxRecordNumber( )) {
						iNumber = app.connectedDevice.getCampaign( ).getMaxRecordNumber( );
						editPointNumber.setText(String.valueOf(iNumber));
					}
					else {
						app.connectedDevice.getCampaign( ).setPointsNumberToRecord(iNumber);
					}
				}
				catch(Exception e) {
					editPointNumber.setText(String.valueOf(1)); // like {} in textField => set to {1}
				}
				refreshAutonomy( );
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

		});

		// Durée d'arrêt
		editDayDuration.setOnClickListener(editDurationClickListener);
		editHourDuration.setOnClickListener(editDurationClickListener);
		editMinuteDuration.setOnClickListener(editDurationClickListener);
		editSecondDuration.setOnClickListener(editDurationClickListener);

		// Date départ
		editDateDepart.setOnClickListener(new View.OnClickListener( ) {

			@Override
			public void onClick(View v) {
				// The start calendar is passed itself, so the picked date lands in
				// startDateTimeCalendar and the time field keeps working on the same object.
				AfficheDatePicker((EditText) v, startDateTimeCalendar);
			}
		});

		// Date Arrêt
		editDateArret.setOnClickListener(new View.OnClickListener( ) {

			@Override
			public void onClick(View v) {
				AfficheDatePicker((EditText) v, stopDateTimeCalendar);
			}
		});

		// Heure Départ
		editTimeDepart.setOnClickListener(new View.OnClickListener( ) {

			@Override
			public void onClick(View v) {
				AfficheTimePicker((EditText) v, startDateTimeCalendar);
			}
		});

		// Heure Arrêt
		editTimeArret.setOnClickListener(new View.OnClickListener( ) {

			@Override
			public void onClick(View v) {
				AfficheTimePicker((EditText) v, stopDateTimeCalendar);
			}
		});

		// Listener des buttons next et previous

		btnNext.setText(R.string.Trad_Suivant);
		// Both buttons share one listener, which tells them apart by view id.
		btnNext.setOnClickListener(buttonNavigationClickListener);

		btnPrevious.setText(R.string.Trad_Precedent);
		btnPrevious.setOnClickListener(buttonNavigationClickListener);

		// Rempissage des composants avec les infos de la campagne (app.connectedDevice.getCampaign())
		refreshCampaignInfos( );
		// Runs after every listener is attached and the fields are filled, so the battery warning
		// reflects the campaign as it was loaded.
		refreshAutonomy( );
		return rootView;
	}


	// ----------------------------------------------------------------
	// Les méthodes
	// ----------------------------------------------------------------

	private void AfficheDecimalPicker(EditText editChamp, String title, String unit, int minValue, int maxValue, int typeDecimal) {
		// The field's text must parse as a number, since it becomes the picker's initial value;
		// otherwise Float.parseFloat throws before the dialog opens. typeDecimal is copied into a
		// final local so the OK handler can read it.
		editEnCours				= editChamp;
		float tag				= Float.parseFloat(editChamp.getText( ).toString( ));
		final int choixDecimal	= typeDecimal;
		final DecimalPickerDialog dlgFloatPicker
				= new DecimalPickerDialog(getActivity( ), 0, title,
				unit, tag, minValue, maxValue);

		dlgFloatPicker.setTxtOK(getResources( ).getString(R.string.Trad_Valider));
		dlgFloatPicker.setTxtCANCEL(getResources( ).getString(R.string.Trad_Annuler));

		dlgFloatPicker
				.setOnButtonOKClickListener(new DialogInterface.OnClickListener( ) {

					public void onClick(DialogInterface dialog, int id) {
						// The value is shown without decimals and kept as the field's tag; the
						// campaign value is then converted to seconds with the unit spinner of the
						// interval being edited and floored.
						float value				= dlgFloatPicker.getFloatValue( );
						editEnCours.setText(String.format("%.0f", value));
						editEnCours.setTag(value);
						// Measure or alarm edit: if the record interval is now shorter, it is
						// raised to the same seconds value and the fields are redrawn. Example: 3
						// with minutes gives 180, so a record interval of 60 becomes 180.
						if(choixDecimal == CONST_PICKER_INTERV1) {
							if(app.connectedDevice.getCampaign( ).getRecordMode( ) == RecordMode.Surveillance) {
								app.connectedDevice.getCampaign( ).setAlarmInterval((int) Math.floor(value * Math.pow(60, intervMesureSpinner.getSelectedItemPosition( ))));
								// cohérence des 2 intervalles
								if(app.connectedDevice.getCampaign( ).getRecordInterval( ) < app.connectedDevice.getCampaign( ).getAlarmInterval( )) {
									app.connectedDevice.getCampaign( ).setRecordInterval((int) Math.floor(value * Math.pow(60, intervMesureSpinner.getSelectedItemPosition( ))));
									refreshCampaignInfos( );
								}
							}
							else {
								app.connectedDevice.getCampaign( ).setMeasureInterval((int) Math.floor(value * Math.pow(60, intervMesureSpinner.getSelectedItemPosition( ))));
								// cohérence des 2 intervalles
								if(app.connectedDevice.getCampaign( ).getRecordInterval( ) < app.connectedDevice.getCampaign( ).getMeasureInterval( )) {
									app.connectedDevice.getCampaign( ).setRecordInterval((int) Math.floor(value * Math.pow(60, intervMesureSpinner.getSelectedItemPosition( ))));
									refreshCampaignInfos( );
								}
							}
						}
						else if(choixDecimal == CONST_PICKER_INTERV2) {
							// Record interval edit: if the alarm or measure interval now exceeds
							// it, that value is lowered to the new record interval in seconds and
							// the fields are redrawn.
							if(app.connectedDevice.getCampaign( ).getRecordMode( ) == RecordMode.Surveillance) {
								app.connectedDevice.getCampaign( ).setRecordInterval((int) Math.floor(value * Math.pow(60, intervEnregSpinner.getSelectedItemPosition( ))));
								// cohérence des 2 intervalles
								if(app.connectedDevice.getCampaign( ).getRecordInterval( ) < app.connectedDevice.getCampaign( ).getAlarmInterval( )) {
									app.connectedDevice.getCampaign( ).setAlarmInterval((int) Math.floor(value * Math.pow(60, intervEnregSpinner.getSelectedItemPosition( ))));
									refreshCampaignInfos( );
								}
							}
							else {
								app.connectedDevice.getCampaign( ).setRecordInterval((int) Math.floor(value * Math.pow(60, intervEnregSpinner.getSelectedItemPosition( ))));
								// cohérence des 2 intervalles
								if(app.connectedDevice.getCampaign( ).getRecordInterval( ) < app.connectedDevice.getCampaign( ).getMeasureInterval( )) {
									app.connectedDevice.getCampaign( ).setMeasureInterval((int) Math.floor(value * Math.pow(60, intervEnregSpinner.getSelectedItemPosition( ))));
									refreshCampaignInfos( );
								}
							}
						}
						else if(choixDecimal == CONST_PICKER_DUREE) {
							// Fields are parsed in order; if one fails, it and those after it
							// count as 0. The total in seconds, for 1 day 2 h 3 min 4 s, is 86400
							// + 7200 + 180 + 4 = 93784.
							int durationDays = 0, durationHours = 0, durationMinutes = 0, durationSeconds = 0;
							try {
								durationDays	= Integer.parseInt(editDayDuration.getText( ).toString( ));
								durationHours	= Integer.parseInt(editHourDuration.getText( ).toString( ));
								durationMinutes	= Integer.parseInt(editMinuteDuration.getText( ).toString( ));
								durationSeconds	= Integer.parseInt(editSecondDuration.getText( ).toString( ));
							}
							catch(Exception e) {
								// les champs restants valent 0
							}
							app.connectedDevice.getCampaign( ).setDurationConfiguration(

									durationDays * 24 * 60 * 60 +
									durationHours * 60 * 60 +
									durationMinutes * 60 +
									durationSeconds);
						}

						// The dialog is closed before the battery check so the warning reflects
						// the value just stored.
						dlgFloatPicker.dismiss( );

						refreshAutonomy( );
					}
				});

		dlgFloatPicker.show( );
	}

	/**
	 * Saves the target field and calendar for mDateSetListener, then opens the dialog on that
	 * calendar's date; Calendar.MONTH is zero-based, as DatePickerDialog expects.
	 */
	private void AfficheDatePicker(EditText editChamp, Calendar calView) {
		editEnCours = editChamp;
		calEnCours	= calView;
		new DatePickerDialog(getActivity( ), mDateSetListener,

				calView.get(Calendar.YEAR), calView.get(Calendar.MONTH),
				calView.get(Calendar.DAY_OF_MONTH)).show( );
	}

	private void AfficheTimePicker(EditText editChamp, Calendar calView) {
		editEnCours = editChamp;
		calEnCours	= calView;

		// The last argument selects the 24-hour clock in the picker.
		new TimePickerDialog(getActivity( ), mTimeSetListener,

				calView.get(Calendar.HOUR_OF_DAY),
				calView.get(Calendar.MINUTE), true).show( );
	}

	private void updateEditDate(EditText editChamp, Calendar calView) {
		// Default-locale date format, the same one refreshCampaignInfos uses, so picked and loaded
		// dates look alike.
		DateFormat dateFormat	= SimpleDateFormat.getDateInstance( );
		editChamp.setText(dateFormat.format(calView.getTime( )));
	}

	private void updateEditTime(EditText editChamp, Calendar calView) {
		// Short default-locale time format, so seconds are not shown.
		DateFormat timeFormat	= SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
		editChamp.setText(timeFormat.format(calView.getTime( )));
	}

	/**
	 * Rempissage des composants avec les infos de la campagne
	 * (app.connectedDevice.getCampaign())
	 */
	public void refreshCampaignInfos() {
		// setText on name and comment fires their text watchers, which write the same values back
		// into the campaign.
		editCampaignName.setText(app.connectedDevice.getCampaign( ).getName( ));
		editCampaignComment.setText(app.connectedDevice.getCampaign( ).getComment( ));
		Boolean bSummerTime	= app.connectedDevice.getCampaign( ).getTimeLagsCount( ) > 0 ? true : false;
		if(bSummerTime) {
			swSummerTime.setChecked(true);
		}
		else {
			swSummerTime.setChecked(false);
		}

		// set recordInterval
		if(app.connectedDevice.getCampaign( ).getRecordInterval( ) == 0) {
			editRecordInterval.setText("1");
			intervEnregSpinner.setSelection(0);
		}
		else if(app.connectedDevice.getCampaign( ).getRecordInterval( ) % 3600 == 0) {
			editRecordInterval.setText(String.valueOf(app.connectedDevice.getCampaign( ).getRecordInterval( ) / 3600));
			intervEnregSpinner.setSelection(2);
		}
		else if(app.connectedDevice.getCampaign( ).getRecordInterval( ) % 60 == 0) {
			editRecordInterval.setText(String.valueOf(app.connectedDevice.getCampaign( ).getRecordInterval( ) / 60));
			intervEnregSpinner.setSelection(1);
		}
		else {
			editRecordInterval.setText(String.valueOf(app.connectedDevice.getCampaign( ).getRecordInterval( )));
			intervEnregSpinner.setSelection(0);
		}

		// set measureInterval/alarmInterval
		if(app.connectedDevice.getCampaign( ).getRecordMode( ) == RecordMode.Surveillance) {
			if(app.connectedDevice.getCampaign( ).getAlarmInterval( ) == 0) {
				editMeasureInterval.setText("1");
				intervMesureSpinner.setSelection(0);
			}
			else if(app.connectedDevice.getCampaign( ).getAlarmInterval( ) % 3600 == 0) {
				editMeasureInterval.setText(String.valueOf(app.connectedDevice.getCampaign( ).getAlarmInterval( ) / 3600));
				intervMesureSpinner.setSelection(2);
			}
			else if(app.connectedDevice.getCampaign( ).getAlarmInterval( ) % 60 == 0) {
				editMeasureInterval.setText(String.valueOf(app.connectedDevice.getCampaign( ).getAlarmInterval( ) / 60));
				intervMesureSpinner.setSelection(1);
			}
			else {
				editMeasureInterval.setText(String.valueOf(app.connectedDevice.getCampaign( ).getAlarmInterval( )));
				intervMesureSpinner.setSelection(0);
			}
		}
		else {
			if(app.connectedDevice.getCampaign( ).getMeasureInterval( ) == 0) {
				editMeasureInterval.setText("1");
				intervMesureSpinner.setSelection(0);
			}
			else if(app.connectedDevice.getCampaign( ).getMeasureInterval( ) % 3600 == 0) {
				editMeasureInterval.setText(String.valueOf(app.connectedDevice.getCampaign( ).getMeasureInterval( ) / 3600));
				intervMesureSpinner.setSelection(2);
			}
			else if(app.connectedDevice.getCampaign( ).getMeasureInterval( ) % 60 == 0) {
				editMeasureInterval.setText(String.valueOf(app.connectedDevice.getCampaign( ).getMeasureInterval( ) / 60));
				intervMesureSpinner.setSelection(1);
			}
			else {
				editMeasureInterval.setText(String.valueOf(app.connectedDevice.getCampaign( ).getMeasureInterval( )));
				intervMesureSpinner.setSelection(0);
			}
		}

		// RecordMode
		ArrayAdapter<RecordMode> myAdapter	
						= (ArrayAdapter<RecordMode>) enregTypesSpinner.getAdapter( );
		// getPosition looks the mode up by value in the spinner's adapter, so the list order built
		// in onCreateView does not matter here.
		int spinnerPosition					= myAdapter.getPosition(app.connectedDevice.getCampaign( ).getRecordMode( ));
		enregTypesSpinner.setSelection(spinnerPosition);

		// StartCondition
		ArrayAdapter<StartCondition> myAdapter2
						= (ArrayAdapter<StartCondition>) departTypesSpinner.getAdapter( );
		spinnerPosition						= myAdapter2.getPosition(app.connectedDevice.getCampaign( ).getStartCondition( ));
		departTypesSpinner.setSelection(spinnerPosition);

		// start/stop date/time
		Calendar cal = startDateTimeCalendar;
		editDateDepart.setText(SimpleDateFormat.getDateInstance( ).format(cal.getTime( )));
		editTimeDepart.setText(SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(cal.getTime( )));
		cal = stopDateTimeCalendar;
		editDateArret.setText(SimpleDateFormat.getDateInstance( ).format(cal.getTime( )));
		editTimeArret.setText(SimpleDateFormat.getTimeInstance(DateFormat.SHORT).format(cal.getTime( )));

		// Durée d'arrêt
		long ts		= app.connectedDevice.getCampaign( ).getDurationConfiguration( ) / (60 * 60 * 24);
		long heure	= (app.connectedDevice.getCampaign( ).getDurationConfiguration( ) % (60 * 60 * 24)) / (60 * 60);
		long mn		= ((app.connectedDevice.getCampaign( ).getDurationConfiguration( ) % (60 * 60 * 24)) % (60 * 60)) / 60;
		long sec	= ((app.connectedDevice.getCampaign( ).getDurationConfiguration( ) % (60 * 60 * 24)) % (60 * 60)) % 60;

		editDayDuration.setText(String.valueOf(ts));
		editHourDuration.setText(String.valueOf(heure));
		editMinuteDuration.setText(String.valueOf(mn));
		editSecondDuration.setText(String.valueOf(sec));

		// Nombre de points
		editPointNumber.setText(String.valueOf(app.connectedDevice.getCampaign( ).getPointsNumberToRecord( )));

		// Stop Button
		swStopButton.setChecked(app.connectedDevice.getCampaign( ).getStopButton( ));
	}


	/**
	 * Règle les arretTypesSpinner suivant le type
	 * de départ et le mode d'enregistrement choisis
	 */
	public void refreshStopCondition() {
		// Date is offered only with a Date start, and Duration and RecordNumber only outside
		// Surveillance; TotalMemory and Loop are always offered. A new adapter replaces the old
		// one on each call.
		List<StopCondition> listArret	= new ArrayList<StopCondition>( );
		if(app.connectedDevice.getCampaign( ).getStartCondition( ) == StartCondition.Date)
			listArret.add(StopCondition.Date);
		if(app.connectedDevice.getCampaign( ).getRecordMode( ) != RecordMode.Surveillance) {
			listArret.add(StopCondition.Duration);
			listArret.add(StopCondition.RecordNumber);
		}
		listArret.add(StopCondition.TotalMemory);
		listArret.add(StopCondition.Loop);
		ArrayAdapter<StopCondition> spinnerArrayAdapterStopCondition
						= new ArrayAdapter<StopCondition>(getActivity( ), android.R.layout.simple_spinner_item, listArret);
		spinnerArrayAdapterStopCondition.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		arretTypesSpinner.setAdapter(spinnerArrayAdapterStopCondition);

		// When the current stop condition is missing from the new list, getPosition returns -1 and
		// the first entry is selected; position 0 also ends up on the first entry.
		if(spinnerArrayAdapterStopCondition.getPosition(app.connectedDevice.getCampaign( ).getStopCondition( )) > 0) {
			arretTypesSpinner.setSelection(spinnerArrayAdapterStopCondition.getPosition(app.connectedDevice.getCampaign( ).getStopCondition( )));
		}
		else {
			arretTypesSpinner.setSelection(0);
		}
	}

	
	/** 
	 * affichage du texte indiquant que
	 * la pile est insuffisante ou non
	 */
	private void refreshAutonomy() {
		// Hides the insufficient battery subtitle when verifyCampaignDuration returns true and
		// shows it otherwise; it is called after every change that alters intervals, dates,
		// duration, point count or conditions.
		if(app.connectedDevice.verifyCampaignDuration( )) {
			txtSubTitle.setVisibility(View.GONE);
		}
		else {
			txtSubTitle.setVisibility(View.VISIBLE);
		}
	}
}
