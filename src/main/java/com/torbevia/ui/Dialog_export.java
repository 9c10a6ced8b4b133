/*
 * Builds the export dialog, which asks for a file name and, unless it is in simple mode, for a PDF
 * or CSV format plus PDF-preview and graphs options. The constructor cleans the suggested name and
 * installs the inflated layout. onCreate then looks up the controls, wires the format and name
 * listeners and fills in the name. The OK and Cancel buttons come from the two setters, which must
 * be called before the dialog is shown, because the name watcher enables or disables the positive
 * button on every edit.
 */
package com.torbevia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbevia.kilogmobile.R;

public class Dialog_export extends AlertDialog {
    /**
     * When true, onCreate hides the format radio buttons and both checkboxes, leaving only the
     * file name field.
     */
    private boolean inputSimple; //ou sinon protégée
    public EditText editFileName;
    public TextView textWarning;
    public RadioButton rbPDF, rbCSV;
    public RadioGroup radioGroupFormat;
    public CheckBox cbPreviewPDF;
    public CheckBox cbGraphs;
    private String defaultInput = "";
    /**
     * Used in two ways: as a regex character class by replaceAll in the constructor, and as a
     * plain list of characters by indexOf in the input filter.
     */
    private String reservedChars = "[|\u00B0?*<\":>+\\/']"; // caractères interdits dans un nom de fichier

    public Dialog_export(Context context, boolean isSimpleInput, String inputName) {
        super(context);
        this.inputSimple = isSimpleInput;
        // Each reserved character becomes an underscore, so "a/b:c" turns into "a_b_c"; inputName
        // must not be null.
        this.defaultInput = inputName.replaceAll(reservedChars, "_");
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        View v = getLayoutInflater().inflate(R.layout.dialog_export, null);
        // setMargins takes pixels, not density-independent units.
        params.setMargins(20, 20, 20, 20);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(v, params);
        setTitle(context.getResources().getString(R.string.Trad_Exporter));
        setView(rl);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These lookups only work after super.onCreate, which installs the view passed to setView.
        editFileName = (EditText) findViewById(R.id.edit_export_filename);
        textWarning = (TextView) findViewById(R.id.text_export_warning);
        rbPDF = (RadioButton) findViewById(R.id.radiobutton_export_pdf);
        rbCSV = (RadioButton) findViewById(R.id.radiobutton_export_csv);
        cbPreviewPDF = (CheckBox) findViewById(R.id.checkBox_pdfPreview);
        cbGraphs = (CheckBox) findViewById(R.id.checkBox_graphs);
        radioGroupFormat = (RadioGroup) findViewById(R.id.radioGroup_export_type);

        if(inputSimple) {
            rbPDF.setVisibility(View.GONE);
            rbCSV.setVisibility(View.GONE);
            cbPreviewPDF.setVisibility(View.GONE);
            cbGraphs.setVisibility(View.GONE);
        }

        // Only the preview checkbox depends on the format: choosing CSV unchecks and disables it,
        // and choosing PDF re-enables it without checking it; the graphs checkbox is left as it
        // is.
        radioGroupFormat.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(rbPDF.isChecked()) {
                    cbPreviewPDF.setEnabled(true);
                } else if (rbCSV.isChecked()) {
                    cbPreviewPDF.setChecked(false);
                    cbPreviewPDF.setEnabled(false);
                }
            }
        });

        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source is a deletion, which is always accepted.
                if (source.length() < 1) { return null; }

                // Every inserted character is tested, so each forbidden character is dropped.
                //-- extract valid characters from source
                StringBuilder result = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (reservedChars.indexOf(c) < 0) {
                        result.append(c);
                    }
                }
                // Returning null keeps the source unchanged, so a new string is returned only when
                // something was dropped; typing "a*b" yields "ab".
                if (result.length() < end - start) {
                    return result;
                }
                return null;
            }
        };
        editFileName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty name shows the warning and disables OK. getButton returns null if no
                // positive button was set, so setOnButtonOKClick has to be called before show.
                if (s.length() == 0) {
                    textWarning.setVisibility(View.VISIBLE);
                    getButton(BUTTON_POSITIVE).setEnabled(false);
                }
                else {
                    textWarning.setVisibility(View.GONE);
                    getButton(BUTTON_POSITIVE).setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setting the text fires onTextChanged, so an empty default name starts with OK disabled
        // and the warning visible.
        editFileName.setText(this.defaultInput);
        // Puts the cursor after the last character so the user can append to the suggested name.
        editFileName.setSelection(editFileName.getText().length());
        // Set after the default name, whose brackets ("[12345]Cold") are meant: only what the user
        // types or pastes is filtered. setFilters replaces any filter already set on the field.
        editFileName.setFilters(new InputFilter[]{filter});

    }

    /**
     * Must run before the dialog is shown so the positive button exists when the name watcher
     * toggles it.
     */
    public void setOnButtonOKClick(String strButton, OnClickListener buttonClickListener){
        this.setButton(AlertDialog.BUTTON_POSITIVE, strButton, buttonClickListener);
    }
    public void setOnButtonCancelClick(String strButton, OnClickListener buttonClickListener){
        this.setButton(AlertDialog.BUTTON_NEGATIVE, strButton, buttonClickListener);
    }
} //-- classe
