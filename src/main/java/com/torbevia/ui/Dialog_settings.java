/*
 * Shows a settings dialog with a copy-mail address field and a send-copy checkbox, backed by the
 * "KilogPrefsFile" shared preferences. ChargerPrefs loads the stored values into the controls, the
 * Valider button writes them back, and Annuler drops any edits. The caller must assign app before
 * using either one, since both reach the preferences through it.
 */
package com.torbevia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torbevia.global.KistockMobileApp;
import com.torbevia.kilogmobile.R;

public class Dialog_settings extends AlertDialog {

    /**
     * The constructor does not set this; it stays null until a caller assigns it.
     */
    public KistockMobileApp app;
    private EditText editMailCopie;
    private CheckBox chkEnvoieCopie;


    public Dialog_settings(Context ctx) { // constructeur
        super(ctx);
        RelativeLayout rl = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        View v = getLayoutInflater().inflate(R.layout.dialog_settings, null);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(v, params);

        // Found through the inflated view v, so the controls can be used from the constructor on,
        // before onCreate runs.
        editMailCopie=(EditText)v.findViewById(R.id.edit_mail_copie);
        chkEnvoieCopie=(CheckBox)v.findViewById(R.id.check_mail_copie);

        this.setTitle(ctx.getResources().getString(R.string.menu_action_params));
        this.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getResources().getString(R.string.Trad_Valider), new OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                SharedPreferences prefs = app.getSharedPreferences("KilogPrefsFile", Context.MODE_PRIVATE);
                SharedPreferences.Editor ed = prefs.edit();
                // On sauve les valeurs
                ed.putString("Mail_Copie", editMailCopie.getText().toString());
                ed.putBoolean("Envoie_Copie", chkEnvoieCopie.isChecked());
                // commit writes synchronously on the UI thread; ChargerPrefs reads the values back
                // under the same two keys.
                ed.commit();
            }
        });
        this.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getResources().getString(R.string.Trad_Annuler), new OnClickListener() {

            // Nothing to do here, because the dialog buttons dismiss the dialog, so unsaved edits
            // are simply dropped.
            public void onClick(DialogInterface arg0, int arg1) {
            }
        });
        this.setView(rl);
    }

    public void ChargerPrefs()
    {
        SharedPreferences prefs = app.getSharedPreferences("KilogPrefsFile", Context.MODE_PRIVATE);
        // Missing keys fall back to an empty address and an unchecked box.
        editMailCopie.setText(prefs.getString("Mail_Copie",""));
        chkEnvoieCopie.setChecked(prefs.getBoolean("Envoie_Copie", false));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


} //-- classe
