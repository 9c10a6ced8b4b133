/*
 * Shows a two-button confirmation as a DialogFragment and locks the screen orientation while it is
 * open. The title and message come from the constructor, and the button labels and handlers from
 * setOnButtonYes and setOnButtonNo. All of these must be set before onCreateDialog reads them.
 */
package com.torbevia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

public class Dialog_yesNo extends DialogFragment {

    private String dlgTitre = "";
    private String dlgMessage = "";
    private String dlgBoutonYes = "";
    private String dlgBoutonNo = "";
    /**
     * A null listener still shows the button; pressing it only dismisses the dialog.
     */
    private android.content.DialogInterface.OnClickListener buttonYesClickListener;
    private android.content.DialogInterface.OnClickListener buttonNoClickListener;

    public void setOnButtonYes(String strButton, android.content.DialogInterface.OnClickListener buttonClickListener){
        this.buttonYesClickListener = buttonClickListener;
        this.dlgBoutonYes = strButton;
    }
    public void setOnButtonNo(String strButton, android.content.DialogInterface.OnClickListener buttonClickListener){
        this.buttonNoClickListener = buttonClickListener;
        this.dlgBoutonNo = strButton;
    }

    public Dialog_yesNo() { // constructeur
    }
    public Dialog_yesNo(String dlgTxtTitre, String dlgTxtMessage) { // constructeur
        this.dlgTitre = dlgTxtTitre;
        this.dlgMessage = dlgTxtMessage;
    }

    @Override
    public void onDestroyView() {
        // Undoes the lock taken in onCreateDialog, letting the sensor rotate the screen again.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        // For a retained fragment, clearing the dismiss message keeps the dialog from being
        // dismissed when its view is torn down during a configuration change.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder bld = new AlertDialog.Builder(getActivity());
        // Locks the current orientation so a rotation cannot recreate the activity while the
        // question is open.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        bld.setTitle(dlgTitre);
        bld.setMessage(dlgMessage);
        bld.setPositiveButton(dlgBoutonYes, buttonYesClickListener);
        bld.setNegativeButton(dlgBoutonNo, buttonNoClickListener);
        Dialog dlg = bld.create();
        return dlg;
    }

} //-- classe
