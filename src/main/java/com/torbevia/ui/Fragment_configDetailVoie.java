/*
 * Edits the settings of one channel of the connected device's campaign: recording, display, alarm
 * thresholds and delays, probe, unit and analog conversion. onCreateView binds the widgets and
 * attaches listeners. Each listener writes its change straight into the Channel returned by
 * getChannel and reports it through the optional ChannelChangeListener. onCreateView then calls
 * initCampaignInfos, which loads the channel's values into the widgets; because the listeners are
 * already attached, setting switches this way also runs them. refreshUnits, refreshThreshold and
 * refreshConv rebuild the widgets that depend on a probe, unit or accuracy change, numeric fields
 * are edited through a DecimalPickerDialog whose last value is kept in the field's tag, and two
 * device codes add rules linking channels to each other.
 */
package com.torbevia.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.torbevia.customui.DecimalPickerDialog;
import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;
import com.torbevia.product.Channel;
import com.torbevia.product.ChannelChangeListener;
import com.torbevia.product.MeasureType;
import com.torbevia.product.Probe;
import com.torbevia.product.Range;
import com.torbevia.product.Unit;

public class Fragment_configDetailVoie extends Fragment {

    /**
     * Identify which field an open picker edits; AfficheDecimalPicker uses the value to choose the
     * allowed range and decimals, and its OK handler uses it to choose which Channel setter
     * receives the result.
     */
    private final int PICKER_SEUIL_BAS = 1;
    private final int PICKER_SEUIL_HAUT = 2;
    private final int PICKER_TEMPO_BAS = 3;
    private final int PICKER_TEMPO_HAUT = 4;
    private final int PICKER_CONV_MIN = 5;
    private final int PICKER_CONV_MAX = 6;

    private LinearLayout lytChannel;
    private LinearLayout lytThreshold;
    private RelativeLayout lytDisplayChannel;
    private LinearLayout lytChannelName;
    private LinearLayout lytChannelProbe;
    private LinearLayout lytChannelUnit;
    private LinearLayout lytAlarmHeader;
    private LinearLayout lytAlarmThreshold;
    private LinearLayout lytAlarmDelay;
    private LinearLayout lytAlarmDelayTime;

    private TextView textChannelName;
    private TextView textChannelConvMinIn;
    private TextView textChannelConvMaxIn;
    private EditText editChannelName;
    private EditText editFreeUnit;
    private Spinner spinProbe;
    private Spinner spinUnit;
    private Switch swAlarmEnabled;
    private Switch swRecordChannel;
    private Switch swDisplayChannel;
    private Switch swConvertEnabled;
    private EditText editSeuilBas;
    private EditText editSeuilHaut;
    private EditText editTempoBas;
    private EditText editTempoHaut;
    private Spinner spinConvertUnit;
    private Spinner spinAccuracy;
    private EditText editConversionMin;
    private EditText editConversionMax;

    /**
     * Field the open picker writes to; it is set each time a picker opens and read by the OK
     * handler, so it always refers to the field of the most recently opened picker.
     */
    private EditText  editEnCours = null;

    private KistockMobileApp app;

    /**
     * Position of the edited channel in the campaign, taken from the section_number argument;
     * every getChannel call and every device-specific pairing rule depends on it.
     */
    private int channelIndex = 0;

    private final int decimalesConv = 1;

    /**
     * Optional observer told of name, unit, probe and record changes; it stays null until
     * setOnChannelChangeListener is called, so each notification checks it first.
     */
    private ChannelChangeListener channelChangeListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_cfg_detail_voie, container, false);

        Bundle args = getArguments();
        // The arguments must hold an Integer under section_number: a missing bundle throws on get,
        // and a missing key throws when the null is unboxed to int.
        channelIndex = (Integer) args.get("section_number");

        // The application object holds the connected device, its campaign and the index of the
        // channel currently shown, all of which the listeners read.
        app = (KistockMobileApp) getActivity().getApplication();

        // Recuperation des elements
        textChannelName = (TextView) rootView.findViewById(R.id.textCfgVoieVoie);
        textChannelConvMinIn = (TextView) rootView.findViewById(R.id.textConversioMinimumIn);
        textChannelConvMaxIn = (TextView) rootView.findViewById(R.id.textConversionMaximumIn);
        swRecordChannel = (Switch) rootView.findViewById(R.id.switchCfgVoieEnregistrer);
        swDisplayChannel = (Switch) rootView.findViewById(R.id.switchCfgVoieAfficher);
        swAlarmEnabled = (Switch) rootView.findViewById(R.id.switchCfgVoieAlarmeActiver);
        swConvertEnabled = (Switch) rootView.findViewById(R.id.switchCfgVoieConvertir);
        spinProbe = (Spinner) rootView.findViewById(R.id.spinnerCfgVoieSonde);
        spinUnit = (Spinner) rootView.findViewById(R.id.spinnerCfgVoieUnite);
        spinConvertUnit = (Spinner) rootView.findViewById(R.id.spinnerConversionUnite);
        spinAccuracy = (Spinner) rootView.findViewById(R.id.spinnerConversionDecimales);
        editChannelName = (EditText) rootView.findViewById(R.id.editCfgVoieNom);
        editFreeUnit = (EditText) rootView.findViewById(R.id.textCfgConversionUniteLibre);
        editSeuilBas = (EditText) rootView.findViewById(R.id.editCfgAlarmeSeuilBas);
        editSeuilHaut = (EditText) rootView.findViewById(R.id.editCfgAlarmeSeuilHaut);
        editTempoBas = (EditText) rootView.findViewById(R.id.editCfgAlarmeTempoBas);
        editTempoHaut = (EditText) rootView.findViewById(R.id.editCfgAlarmeTempoHaut);
        editConversionMin = (EditText) rootView.findViewById(R.id.editConversionMinimumOut);
        editConversionMax = (EditText) rootView.findViewById(R.id.editConversionMaximumOut);

        lytChannel = (LinearLayout) rootView.findViewById(R.id.layoutPanelCfgVoie);
        lytThreshold = (LinearLayout) rootView.findViewById(R.id.layoutPanelCfgAlarmes);
        lytDisplayChannel = (RelativeLayout) rootView.findViewById(R.id.layoutCfgVoieAfficher);
        lytChannelName = (LinearLayout) rootView.findViewById(R.id.layoutCfgVoieNom);
        lytChannelProbe = (LinearLayout) rootView.findViewById(R.id.layoutCfgVoieSonde);
        lytChannelUnit = (LinearLayout) rootView.findViewById(R.id.layoutCfgVoieUnite);
        lytAlarmHeader = (LinearLayout) rootView.findViewById(R.id.layoutCfgAlarmeHeader);
        lytAlarmThreshold = (LinearLayout) rootView.findViewById(R.id.layoutCfgAlarmeSeuils);
        lytAlarmDelay = (LinearLayout) rootView.findViewById(R.id.layoutCfgAlarmeTemposEnreg);
        lytAlarmDelayTime = (LinearLayout) rootView.findViewById(R.id.layoutCfgAlarmeTemposTemps);

        Channel channel = getChannel();
        // Both panels take the channel's colour, which is read only here and not refreshed by
        // later changes.
        lytChannel.setBackgroundColor(channel.getColor());   //Couleur du fond
        lytThreshold.setBackgroundColor(channel.getColor());   //Couleur du fond

        // Toggling conversion changes the channel's full name, so the header text is rebuilt and
        // the change is reported as a unit change.
        swConvertEnabled.setOnCheckedChangeListener((v, isChecked) -> {
            Channel channel1 = getChannel();
            channel1.setIsConverted(isChecked);
            textChannelName.setText(channel1.getFullName());
            if(channelChangeListener != null)
                channelChangeListener.ChannelUnitChange(getChannel());
        });

        // The alarm header, threshold rows and delay rows are shown together or hidden together,
        // following the switch; initCampaignInfos applies the same rule when loading.
        swAlarmEnabled.setOnCheckedChangeListener((v, isChecked) -> {
            getChannel().setThresholdEnabled(isChecked);
            if(!isChecked){
                lytAlarmHeader.setVisibility(View.GONE);
                lytAlarmThreshold.setVisibility(View.GONE);
                lytAlarmDelay.setVisibility(View.GONE);
                lytAlarmDelayTime.setVisibility(View.GONE);
            }else{
                lytAlarmHeader.setVisibility(View.VISIBLE);
                lytAlarmThreshold.setVisibility(View.VISIBLE);
                lytAlarmDelay.setVisibility(View.VISIBLE);
                lytAlarmDelayTime.setVisibility(View.VISIBLE);
            }
        });

        // The display flag is written straight to the channel and no observer is notified.
        swDisplayChannel.setOnCheckedChangeListener((v, isChecked) -> {
            getChannel().setIsDisplayed(isChecked);
        });

        // Switching recording off clears and locks the alarm and conversion switches, unchecks
        // display, and hides the display, name, probe and unit rows. Switching it on re-enables
        // the alarm switch and enables conversion only for the current and voltage probes.
        swRecordChannel.setOnCheckedChangeListener((v, isChecked) -> {
            // With one or fewer recorded channels in the campaign, the value written to the
            // channel is forced to true, so this listener cannot unrecord a channel while that
            // count is at most one.
            if (app.connectedDevice.getCampaign().getRecordedChannelsCount() <= 1) {
                isChecked = true;
            }

            getChannel().setIsRecord(isChecked);
            if (!isChecked) {
                // Each setChecked(false) runs the matching switch's listener when its state
                // changes, so display, alarm and conversion are also cleared in the channel and
                // the alarm rows are hidden.
                swDisplayChannel.setChecked(false);
                swAlarmEnabled.setChecked(false);
                swConvertEnabled.setChecked(false);

                swAlarmEnabled.setEnabled(false);
                swConvertEnabled.setEnabled(false);

                lytDisplayChannel.setVisibility(View.GONE);
                lytChannelName.setVisibility(View.GONE);
                lytChannelProbe.setVisibility(View.GONE);
                lytChannelUnit.setVisibility(View.GONE);
            } else {
                swAlarmEnabled.setEnabled(true);

                // Same probe rule as the probe spinner: conversion is offered only for the 0-20
                // mA, 4-20 mA, 0-10 V and 0-5 V probes, and is unchecked for any other probe.
                switch (getChannel().getProbe()) {
                    case CurrentProbe_0_20_mA:
                    case CurrentProbe_4_20_mA:
                    case VoltageProbe_0_10_V:
                    case VoltageProbe_0_5_V:
                        swConvertEnabled.setEnabled(true);
                        break;

                    default:
                        swConvertEnabled.setEnabled(false);
                        swConvertEnabled.setChecked(false);
                        break;
                }

                lytDisplayChannel.setVisibility(View.VISIBLE);
                lytChannelName.setVisibility(View.VISIBLE);
                lytChannelProbe.setVisibility(View.VISIBLE);
                lytChannelUnit.setVisibility(View.VISIBLE);
            }

            // The record change is reported only after the channel and the dependent switches have
            // been updated.
            if(channelChangeListener != null)
                channelChangeListener.ChannelRecordChange(getChannel());


            // On the device with code 1630765344, channels 1 and 3 each pair with the next
            // channel. Unless this channel uses one of the two temperature-humidity probes, the
            // paired channel is unrecorded, and the pair is reported either way; refreshRecord
            // applies the matching lock from the paired side.
            if (app.connectedDevice.getCode() == 1630765344) {
                if (channelIndex == 1 || channelIndex == 3) {
                    Channel channelThLinked = app.connectedDevice.getCampaign().getChannel(channelIndex + 1);
                    Probe probe = getChannel().getProbe();
                    if (probe != Probe.ABStemperatureHumidityProbe && probe != Probe.StainlessSteelTemperatureHumidityProbe) {
                        channelThLinked.setIsRecord(false);
                    }
                    if(channelChangeListener != null)
                        channelChangeListener.ChannelRecordChange(channelThLinked);
                }
            }
        });

        // Each edit of the name is written into the channel at once, after which the header shows
        // the rebuilt full name and observers are told.
        editChannelName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getChannel().setName(s.toString());

                textChannelName.setText(getChannel().getFullName());
                if(channelChangeListener != null)
                    channelChangeListener.ChannelNameChange(getChannel());
            }
        });

        // This watcher also fires when the conversion-unit spinner fills the field with a unit's
        // text, so a preset unit's text is stored as the channel's free unit too.
        editFreeUnit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getChannel().setFreeUnit(s.toString());

                textChannelName.setText(getChannel().getFullName());
                if(channelChangeListener != null)
                    channelChangeListener.ChannelUnitChange(getChannel());
            }
        });

        // The spinner position is the number of conversion decimals: position 2 stores 2 digits,
        // after which refreshConv re-clamps the conversion bounds for that precision.
        spinAccuracy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                getChannel().setConversionDigitsNumber(pos);
                refreshConv();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinConvertUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                    // Reads the item from the spinner rather than from pos; both name the same
                    // selection.
                    Unit convertUnit = (Unit) spinConvertUnit.getSelectedItem();
                    getChannel().setConversionUnit(convertUnit);
                    // Only the free unit leaves the text field editable; any other unit overwrites
                    // the field with its text, or with an empty string for no unit, and locks it.
                    if (convertUnit == Unit.FreeUnit) {
                        editFreeUnit.setEnabled(true);
                    } else {
                        if (convertUnit != Unit.NoUnit) {
                            editFreeUnit.setText(convertUnit.getText());
                        } else {
                            editFreeUnit.setText("");
                        }

                        editFreeUnit.setEnabled(false);
                    }

                    textChannelName.setText(getChannel().getFullName());
                    if(channelChangeListener != null)
                        channelChangeListener.ChannelUnitChange(getChannel());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Affectation des evenements
        spinProbe.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // Only the fragment whose index equals app.currentChannelIndex acts on a
                // selection, so selection callbacks arriving in other channel fragments change
                // nothing.
                if (channelIndex == app.currentChannelIndex) {
                    Probe probe = (Probe) spinProbe.getItemAtPosition(pos);
                    // Conversion is offered only for the four current and voltage probes; choosing
                    // any other probe also unchecks it, and its listener then clears the channel's
                    // conversion flag.
                    switch (probe) {
                        case CurrentProbe_0_20_mA:
                        case CurrentProbe_4_20_mA:
                        case VoltageProbe_0_10_V:
                        case VoltageProbe_0_5_V:
                            swConvertEnabled.setEnabled(true);
                            break;

                        default:
                            swConvertEnabled.setEnabled(false);
                            swConvertEnabled.setChecked(false);
                            break;
                    }

                    // Same pairing rule as the record listener on the device with code 1630765344,
                    // reported to observers as a probe change of the paired channel.
                    if (app.connectedDevice.getCode() == 1630765344) {
                        if (channelIndex == 1 || channelIndex == 3) {
                            Channel channelThLinked = app.connectedDevice.getCampaign().getChannel(channelIndex + 1);
                            if(probe != Probe.ABStemperatureHumidityProbe && probe != Probe.StainlessSteelTemperatureHumidityProbe){
                                channelThLinked.setIsRecord(false);
                            }
                            if(channelChangeListener != null)
                                channelChangeListener.ChannelProbeChange(channelThLinked);
                        }
                    } else if(app.connectedDevice.getCode() == 1630585792){
                        // On the device with code 1630585792, every channel of the campaign takes
                        // the chosen probe and each one is reported, so all channels end up on the
                        // same probe.
                        for(int i = 0; i < app.connectedDevice.getCampaign().getChannelsCount(); i++){
                            app.connectedDevice.getCampaign().getChannel(i).setProbe(probe);
                            if (channelChangeListener != null) {
                                channelChangeListener.ChannelProbeChange(app.connectedDevice.getCampaign().getChannel(i));
                            }
                        }
                    }

                    // The edited channel's probe is set last, then the unit list is rebuilt for it
                    // and the thresholds are clamped to the new probe's range.
                    getChannel().setProbe(probe);
                    refreshUnits();
                    refreshThreshold();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinUnit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // As with the probe spinner, only the fragment of the current channel applies the
                // unit.
                if (channelIndex == app.currentChannelIndex) {
                    Unit unit = (Unit) spinUnit.getSelectedItem();

                    getChannel().setUnit(unit);

                    textChannelName.setText(getChannel().getFullName());
                    if(channelChangeListener != null)
                        channelChangeListener.ChannelUnitChange(getChannel());
                    // A temperature unit is copied to every temperature channel, and a
                    // Temperature_humide unit to every channel of that type, with each one
                    // reported. The loop also visits this channel, so it is set and reported a
                    // second time.
                    if(getChannel().findMeasureType() == MeasureType.Temperature){
                        for (int i = 0; i < app.connectedDevice.getCampaign().getChannelsCount(); i++) {
                            if(app.connectedDevice.getCampaign().getChannel(i).findMeasureType() == MeasureType.Temperature){
                                app.connectedDevice.getCampaign().getChannel(i).setUnit(unit);
                                if(channelChangeListener != null)
                                    channelChangeListener.ChannelUnitChange(app.connectedDevice.getCampaign().getChannel(i));
                            }
                        }
                    }else if (getChannel().findMeasureType() == MeasureType.Temperature_humide) {
                        for (int i = 0; i < app.connectedDevice.getCampaign().getChannelsCount(); i++) {
                            if(app.connectedDevice.getCampaign().getChannel(i).findMeasureType() == MeasureType.Temperature_humide){
                                app.connectedDevice.getCampaign().getChannel(i).setUnit(unit);
                                if(channelChangeListener != null)
                                    channelChangeListener.ChannelUnitChange(app.connectedDevice.getCampaign().getChannel(i));
                            }
                        }
                    }

                    // Thresholds and the conversion input labels depend on the unit, so both are
                    // refreshed after the change.
                    refreshThreshold();
                    refreshConv();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each numeric field opens a picker seeded with the value kept in its tag; the tag must
        // hold a Float for this cast to succeed.
        editSeuilBas.setOnClickListener(v -> AfficheDecimalPicker(editSeuilBas, (Float) editSeuilBas.getTag(),
                getResources().getString(R.string.Trad_seuilBas),
                getResources().getString(R.string.Trad_Valeur),
                PICKER_SEUIL_BAS));

        editSeuilHaut.setOnClickListener(v -> AfficheDecimalPicker(editSeuilHaut, (Float) editSeuilHaut.getTag(),
                getResources().getString(R.string.Trad_seuilHaut),
                getResources().getString(R.string.Trad_Valeur),
                PICKER_SEUIL_HAUT));

        // Delay pickers use the point-count caption instead of the value caption.
        editTempoBas.setOnClickListener(v -> AfficheDecimalPicker(editTempoBas, (Float) editTempoBas.getTag(),
                getResources().getString(R.string.Trad_temporisation) + " : " + getResources().getString(R.string.Trad_seuilBas),
                getResources().getString(R.string.Trad_NbPoint),
                PICKER_TEMPO_BAS));

        editTempoHaut.setOnClickListener(v -> AfficheDecimalPicker(editTempoHaut, (Float) editTempoHaut.getTag(),
                getResources().getString(R.string.Trad_temporisation) + " : " + getResources().getString(R.string.Trad_seuilHaut),
                getResources().getString(R.string.Trad_NbPoint),
                PICKER_TEMPO_HAUT));

        editConversionMin.setOnClickListener(v -> AfficheDecimalPicker(editConversionMin, (Float) editConversionMin.getTag(),
                getResources().getString(R.string.Trad_Conversion) + " : " + getResources().getString(R.string.Trad_Minimum),
                getResources().getString(R.string.Trad_Valeur),
                PICKER_CONV_MIN));

        editConversionMax.setOnClickListener(v -> AfficheDecimalPicker(editConversionMax, (Float) editConversionMax.getTag(),
                getResources().getString(R.string.Trad_Conversion) + " : " + getResources().getString(R.string.Trad_Maximum),
                getResources().getString(R.string.Trad_Valeur),
                PICKER_CONV_MAX));

        // Runs after every listener is attached, so loading values into the switches also passes
        // through those listeners.
        initCampaignInfos();
        return rootView;
    }

    /**
     * Looked up afresh on each call rather than cached, so the fragment always edits the channel
     * currently held in the campaign at channelIndex.
     */
    private Channel getChannel() {
        return app.connectedDevice.getCampaign().getChannel(channelIndex);
    }

    /**
     * Replaces any earlier observer; passing null stops notifications, since every call site
     * checks for null.
     */
    public void setOnChannelChangeListener(ChannelChangeListener l) {
        channelChangeListener = l;
    }

    /**
     * Opens a DecimalPickerDialog for one field, with the range and decimals chosen by TypeEdit.
     * On OK it writes the picked value to both the field and the channel, and nothing opens when
     * the probe spinner has no selection.
     */
    private void AfficheDecimalPicker(EditText edt, Float defaultValue, String title, String subtitle, int TypeEdit) {
        editEnCours = edt;
        // Probe and unit come from the spinners rather than from the channel, so the threshold
        // range follows what the spinners show.
        Probe probe = (Probe) spinProbe.getSelectedItem();
        Unit unit = (Unit) spinUnit.getSelectedItem();
        if (probe != null) {
            //Affichage de l'outil de choix de valeurs
            Range range = new Range();
            byte decimals = 0;
            // Delays take 0 to 100 with no decimals. Conversion bounds take one decimal, within
            // ceil(-9999 / 10) = -999 and floor(9999 / 10) = 999. Thresholds use the probe's
            // measurement range in the selected unit and that unit's accuracy.
            if (TypeEdit == PICKER_TEMPO_BAS || TypeEdit == PICKER_TEMPO_HAUT) {
                //Les seuils prennent les bornes max du capteur, mais les tempos sont limitees de 0 a 100
                range.setMinimum(0);
                range.setMaximum(100);
            } else if (TypeEdit == PICKER_CONV_MIN || TypeEdit == PICKER_CONV_MAX) {
                range.setMinimum((float) Math.ceil(-9999 / Math.pow(10, 1)));
                range.setMaximum((float) Math.floor(9999 / Math.pow(10, 1)));
                decimals = 1;
            } else {
                range = probe.measurementRange(unit);
                decimals = unit.getAccuracy();
            }

            // The dialog receives the bounds as ints, so fractional range limits are truncated
            // toward zero; for example, a maximum of 99.9 becomes 99.
            final DecimalPickerDialog dialog = new DecimalPickerDialog(getActivity(), decimals, title, subtitle, defaultValue,
                    (int) range.getMinimum(),
                    (int) range.getMaximum());

            dialog.setTxtOK(getResources().getString(R.string.Trad_Valider));
            dialog.setTxtCANCEL(getResources().getString(R.string.Trad_Annuler));
            dialog.setOnButtonOKClickListener((dialog_p, whichButton) -> {
                Float value = dialog.getFloatValue();
                // Delays are stored as whole numbers by flooring the picked value.
                if (TypeEdit == PICKER_TEMPO_BAS) {
                    editEnCours.setText(String.format("%.0f", value));
                    getChannel().setLowThresholdDelay((int) Math.floor(value));
                } else if (TypeEdit == PICKER_TEMPO_HAUT) {
                    editEnCours.setText(String.format("%.0f", value));
                    getChannel().setHighThresholdDelay((int) Math.floor(value));
                } else if (TypeEdit == PICKER_SEUIL_BAS) {
                    // When a new low threshold exceeds the high one, the high threshold is raised
                    // to the same value so low never ends above high: low 50 with high 40 leaves
                    // both at 50. The high-threshold branch below mirrors this downwards.
                    editEnCours.setText(getChannel().getFormattedValue(value));
                    getChannel().setLowThreshold(value);
                    if (getChannel().getLowThreshold() > getChannel().getHighThreshold()) {
                        editSeuilHaut.setText(getChannel().getFormattedValue(value));
                        getChannel().setHighThreshold(value);
                    }
                } else if (TypeEdit == PICKER_SEUIL_HAUT) {
                    editEnCours.setText(getChannel().getFormattedValue(value));
                    getChannel().setHighThreshold(value);
                    if (getChannel().getLowThreshold() > getChannel().getHighThreshold()) {
                        editSeuilBas.setText(getChannel().getFormattedValue(value));
                        getChannel().setLowThreshold(value);
                    }
                } else if (TypeEdit == PICKER_CONV_MIN) {
                    // The picker shows conversion bounds with one decimal here, while refreshConv
                    // later redisplays them through the channel's own formatting.
                    editEnCours.setText(String.format("%.1f", value));
                    getChannel().setMinConversion(value);
                } else if (TypeEdit == PICKER_CONV_MAX) {
                    editEnCours.setText(String.format("%.1f", value));
                    getChannel().setMaxConversion(value);
                }

                // Keeping the picked value in the tag seeds the next picker on this field with it.
                editEnCours.setTag(value);
                dialog.dismiss();
            });
            dialog.show();
        }
    }

    /**
     * Loads the channel's state into every widget: record lock, switches, row visibility, probe
     * list, units, conversion settings and thresholds. It does nothing when channelIndex is at or
     * past the campaign's channel count.
     */
    public void initCampaignInfos() {
        if (channelIndex < app.connectedDevice.getCampaign().getChannelsCount()) {
            Channel channel = getChannel();
            // refreshRecord enables the record switch, or locks it for a paired channel, before
            // the other switches are set.
            refreshRecord();

            if (channel != null) {
                textChannelName.setText(channel.getFullName());

                // Each setChecked runs the matching listener when the state changes, so these
                // calls also write back into the channel and update row visibility.
                swRecordChannel.setChecked(channel.getIsRecord());

                swDisplayChannel.setChecked(channel.getIsDisplayed());

                swAlarmEnabled.setChecked(channel.getThresholdEnabled());

                swConvertEnabled.setChecked(channel.getIsConverted());

                // Same visibility rule as the record listener, but here only the display switch is
                // unchecked.
                if (!channel.getIsRecord()) {
                    swDisplayChannel.setChecked(false);
                    swAlarmEnabled.setEnabled(false);
                    swConvertEnabled.setEnabled(false);

                    lytDisplayChannel.setVisibility(View.GONE);
                    lytChannelName.setVisibility(View.GONE);
                    lytChannelProbe.setVisibility(View.GONE);
                    lytChannelUnit.setVisibility(View.GONE);
                } else {
                    swAlarmEnabled.setEnabled(true);
                    Probe channelProbe = channel.getProbe();
                    // Conversion may be turned on only for the four current and voltage probes;
                    // unlike the listeners, this line does not uncheck it for other probes.
                    swConvertEnabled.setEnabled(channelProbe == Probe.CurrentProbe_0_20_mA
                            || channelProbe == Probe.CurrentProbe_4_20_mA
                            || channelProbe == Probe.VoltageProbe_0_10_V
                            || channelProbe == Probe.VoltageProbe_0_5_V);

                    lytDisplayChannel.setVisibility(View.VISIBLE);
                    lytChannelName.setVisibility(View.VISIBLE);
                    lytChannelProbe.setVisibility(View.VISIBLE);
                    lytChannelUnit.setVisibility(View.VISIBLE);
                }

                if (!channel.getThresholdEnabled()) {
                    lytAlarmHeader.setVisibility(View.GONE);
                    lytAlarmThreshold.setVisibility(View.GONE);
                    lytAlarmDelay.setVisibility(View.GONE);
                    lytAlarmDelayTime.setVisibility(View.GONE);
                }else{
                    lytAlarmHeader.setVisibility(View.VISIBLE);
                    lytAlarmThreshold.setVisibility(View.VISIBLE);
                    lytAlarmDelay.setVisibility(View.VISIBLE);
                    lytAlarmDelayTime.setVisibility(View.VISIBLE);
                }

                // For channels 2 and 4 on the device with code 1630765344, when the preceding
                // channel carries a temperature-humidity probe, the list holds only that probe.
                // Otherwise it holds the device's compatible probes for this channel.
                ArrayAdapter<Probe> adapter = new ArrayAdapter<>(app.config, android.R.layout.simple_spinner_item);
                boolean doCompatibleProbes = true;
                if (app.connectedDevice.getCode() == 1630765344) {
                    if (channelIndex == 2 || channelIndex == 4) {
                        Channel channelTh = app.connectedDevice.getCampaign().getChannel(channelIndex - 1);
                        if (channelTh.getProbe() == Probe.ABStemperatureHumidityProbe) {
                            doCompatibleProbes = false;
                            adapter.add(Probe.ABStemperatureHumidityProbe);
                        } else if (channelTh.getProbe() == Probe.StainlessSteelTemperatureHumidityProbe) {
                            doCompatibleProbes = false;
                            adapter.add(Probe.StainlessSteelTemperatureHumidityProbe);
                        }
                    }
                }

                if (doCompatibleProbes) {
                    for (Probe p : app.connectedDevice.getCompatibleProbes(channelIndex)) {
                        adapter.add(p);
                    }
                }

                spinProbe.setAdapter(adapter);
                // Selects the channel's own probe; ArrayAdapter.getPosition returns -1 for an item
                // not in the list.
                spinProbe.setSelection(adapter.getPosition(channel.getProbe()));

                editChannelName.setText(channel.getName());
                editFreeUnit.setText(channel.getFreeUnit());
                // Every Unit value is offered for conversion, not only the units compatible with
                // the probe.
                ArrayAdapter<Unit> adapterConvertUnit = new ArrayAdapter<>(app.config, android.R.layout.simple_spinner_item, Unit.values());
                spinConvertUnit.setAdapter(adapterConvertUnit);
                spinConvertUnit.setSelection(adapterConvertUnit.getPosition(channel.getConversionUnit()));

                // The position is the number of conversion decimals, 0 to 7 as the device's 3 bits hold.
                ArrayAdapter<Integer> adapterAccuracy = new ArrayAdapter<>(app.config, android.R.layout.simple_spinner_item);
                for (int i = 0; i < 8; i++) {
                    adapterAccuracy.add(i);
                }
                spinAccuracy.setAdapter(adapterAccuracy);
                // The stored digit count is used directly as the spinner position, so it must lie
                // between 0 and 7 to match an item.
                spinAccuracy.setSelection(channel.getConversionDigitsNumber());

                // The tags receive the stored bounds so the conversion pickers open on them.
                editConversionMin.setText(channel.getFormattedValue(channel.getMinConversion()));
                editConversionMin.setTag(channel.getMinConversion());

                editConversionMax.setText(channel.getFormattedValue(channel.getMaxConversion()));
                editConversionMax.setTag(channel.getMaxConversion());

                refreshUnits();
                refreshThreshold();
            }
        }
    }

    /**
     * Sets the record switch from the channel and enables it. On the device with code 1630765344,
     * channel 2 or 4 is shown unchecked and locked while the channel before it is recorded with a
     * probe other than the two temperature-humidity probes. Unchecking runs the record listener,
     * and the whole method is skipped before onCreateView has bound the switch.
     */
    public void refreshRecord() {
        if (swRecordChannel != null) {
            swRecordChannel.setEnabled(true);
            swRecordChannel.setChecked(getChannel().getIsRecord());
            if (app.connectedDevice.getCode() == 1630765344) {
                if (channelIndex == 2 || channelIndex == 4) {
                    Channel channelTh = app.connectedDevice.getCampaign().getChannel(channelIndex - 1);
                    if (channelTh.getIsRecord() && channelTh.getProbe() != Probe.ABStemperatureHumidityProbe && channelTh.getProbe() != Probe.StainlessSteelTemperatureHumidityProbe) {
                        swRecordChannel.setChecked(false);
                        swRecordChannel.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the unit spinner from the campaign's compatible units for this channel and selects
     * the channel's unit. A temperature channel instead shows the unit of the first temperature
     * channel in the campaign, so temperature channels display one shared unit.
     */
    public void refreshUnits() {
        if (channelIndex < app.connectedDevice.getCampaign().getChannelsCount()) {
            Channel channel = getChannel();
            if (channel != null) {
                ArrayAdapter<Unit> adapterUnit = new ArrayAdapter<>(app.config, android.R.layout.simple_spinner_item);
                for (Unit u : app.connectedDevice.getCampaign().compatibleUnits(channelIndex)) {
                    adapterUnit.add(u);
                }
                spinUnit.setAdapter(adapterUnit);
                Unit unit = channel.getUnit();
                if (channel.findMeasureType() == MeasureType.Temperature) {
                    for (int i = 0; i < app.connectedDevice.getCampaign().getChannelsCount(); i++) {
                        if (app.connectedDevice.getCampaign().getChannel(i).findMeasureType() == MeasureType.Temperature) {
                            unit = app.connectedDevice.getCampaign().getChannel(i).getUnit();
                            break;
                        }
                    }
                }

                spinUnit.setSelection(adapterUnit.getPosition(unit));
            }
        }
    }

    /**
     * Clamps the thresholds into the probe's measurement range for the channel's unit, then
     * reloads all four alarm fields along with their tags.
     */
    public void refreshThreshold() {
        if (channelIndex < app.connectedDevice.getCampaign().getChannelsCount()) {
            Channel channel = getChannel();
            if (channel != null) {
                //On verifie bien que les seuils soient toujours dans la bonne plage
                Range r = channel.getProbe().measurementRange(channel.getUnit());
                // Only the high threshold is checked against the maximum and the low one against
                // the minimum: with a maximum of 125, a high threshold of 150 becomes 125.
                if (channel.getHighThreshold() > r.getMaximum())
                    channel.setHighThreshold(r.getMaximum());
                if (channel.getLowThreshold() < r.getMinimum())
                    channel.setLowThreshold(r.getMinimum());

                editSeuilBas.setText(channel.getFormattedValue(channel.getLowThreshold()));
                editSeuilBas.setTag(channel.getLowThreshold());
                editSeuilHaut.setText(channel.getFormattedValue(channel.getHighThreshold()));
                editSeuilHaut.setTag(channel.getHighThreshold());
                // Delays are tagged as Float because the click handlers cast the tag to Float
                // before opening the picker.
                editTempoBas.setText(String.valueOf(channel.getLowThresholdDelay()));
                editTempoBas.setTag((float) channel.getLowThresholdDelay());
                editTempoHaut.setText(String.valueOf(channel.getHighThresholdDelay()));
                editTempoHaut.setTag((float) channel.getHighThresholdDelay());
            }
        }
    }

    /**
     * Fills the conversion input labels from the probe's electrical span and clamps both
     * conversion bounds to what the selected number of decimals allows.
     */
    public void refreshConv() {
        if (channelIndex < app.connectedDevice.getCampaign().getChannelsCount()) {
            Channel channel = getChannel();
            if (channel != null) {
                float maxIn = 0.f;
                float minIn = 0.f;
                // Input span by probe: 0 to 10000 mV or 10 V, 0 to 5000 mV or 5 V, 0 to 20 and 4
                // to 20 for the current probes. A voltage probe in another unit keeps 0 as its
                // maximum, and any other probe keeps 0 at both ends.
                switch (channel.getProbe()) {
                    case VoltageProbe_0_10_V:
                        if (channel.getUnit() == Unit.mV)
                            maxIn = 10000.f;
                        else if (channel.getUnit() == Unit.V)
                            maxIn = 10.f;
                        minIn = 0.f;
                        break;

                    case VoltageProbe_0_5_V:
                        if (channel.getUnit() == Unit.mV)
                            maxIn = 5000.f;
                        else if (channel.getUnit() == Unit.V)
                            maxIn = 5.f;
                        minIn = 0.f;
                        break;

                    case CurrentProbe_0_20_mA:
                        maxIn = 20.f;
                        minIn = 0.f;
                        break;

                    case CurrentProbe_4_20_mA:
                        maxIn = 20.f;
                        minIn = 4.f;
                        break;
                }

                // The limits shrink with precision: with 2 digits the bounds are 9999 / 100 =
                // 99.99 and -99.99, and with 0 digits they are 9999 and -9999. Each conversion
                // bound is then pulled into that interval on its own, without ordering min against
                // max.
                float maximumConv = (float) (9999 / Math.pow(10, channel.getConversionDigitsNumber()));
                float minimumConv = (float) (-9999 / Math.pow(10, channel.getConversionDigitsNumber()));

                if (channel.getMaxConversion() > maximumConv)
                    channel.setMaxConversion(maximumConv);
                else if (channel.getMaxConversion() < minimumConv)
                    channel.setMaxConversion(minimumConv);

                if (channel.getMinConversion() > maximumConv)
                    channel.setMinConversion(maximumConv);
                else if (channel.getMinConversion() < minimumConv)
                    channel.setMinConversion(minimumConv);

                // Input ends are printed without decimals, followed by the unit text, so a 4-20 mA
                // probe shows 4 and 20.
                textChannelConvMaxIn.setText(String.format("%.0f %s", maxIn, channel.getUnit().getText()));
                textChannelConvMinIn.setText(String.format("%.0f %s", minIn, channel.getUnit().getText()));
                editConversionMax.setText(channel.getFormattedValue(channel.getMaxConversion()));
                editConversionMin.setText(channel.getFormattedValue(channel.getMinConversion()));
            }
        }
    }
}
