package com.torbevia.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * One-button twin of Dialog_yesNo: title, message and OK. Like there, the text and listener are
 * plain fields, so a fragment rebuilt through the empty constructor has empty text and no listener.
 */
public class Dialog_ok extends DialogFragment {

    private String dlgTitre = "";
    private String dlgMessage = "";
    private DialogInterface.OnClickListener buttonOkClickListener;

    /**
     * Call before showing, since onCreateDialog reads it. A null listener just closes the dialog.
     */
    public void setOnButtonOkClickListener(DialogInterface.OnClickListener buttonClickListener){
        this.buttonOkClickListener = buttonClickListener;
    }

    public Dialog_ok() { // constructeur
    }
    public Dialog_ok(String dlgTxtTitre, String dlgTxtMessage) { // constructeur
        this.dlgTitre = dlgTxtTitre;
        this.dlgMessage = dlgTxtMessage;
    }

    @Override
    public void onDestroyView() {
        // Releases the orientation lock taken in onCreateDialog.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);
        super.onDestroyView();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Locks orientation while open so rotation does not recreate the dialog.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        return new AlertDialog.Builder(getActivity())
                .setTitle(dlgTitre)
                .setMessage(dlgMessage)
                .setPositiveButton(android.R.string.ok, buttonOkClickListener)
                .create();
    }

} //-- classe
