/*
 * Non-cancelable alert dialog that asks for a four-digit code through four NumberPickers, each
 * limited to 0–9 and placed centred inside a RelativeLayout. The caller attaches positive and
 * negative buttons through setButtonOK and setButtonCancel before showing it, then reads
 * getPassword in a listener.
 */
package com.torbevia.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;

import com.torbevia.kilogmobile.R;

public class Dialog_bluetoothPassword extends AlertDialog {
	private View view;
	private NumberPicker np1;
	private NumberPicker np2;
	private NumberPicker np3;
	private NumberPicker np4;
	
	public Dialog_bluetoothPassword(Context context) {
		super(context);
		RelativeLayout content = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        view =  getLayoutInflater().inflate(R.layout.dialog_bluetooth_password, null);
        // Margins are raw pixels, not density-scaled.
        params.setMargins(20, 20, 20, 20);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(view, params);
        setTitle(context.getResources().getString(R.string.switch_connect));
        setView(content);
        
        np1 = (NumberPicker) view.findViewById(R.id.numberPicker1);
        np2 = (NumberPicker) view.findViewById(R.id.numberPicker2);
        np3 = (NumberPicker) view.findViewById(R.id.numberPicker3);
        np4 = (NumberPicker) view.findViewById(R.id.numberPicker4);
        
        np1.setMinValue(0);
        np2.setMinValue(0);
        np3.setMinValue(0);
        np4.setMinValue(0);
        np1.setMaxValue(9);
        np2.setMaxValue(9);
        np3.setMaxValue(9);
        np4.setMaxValue(9);
        
        // Back presses and outside touches cannot close it, so one of the buttons must end it.
        setCancelable(false);
	}
	
	@Override   
	public void onCreate(Bundle savedInstanceState) {
		np1.setFocusable(false);
		np2.setFocusable(false);
		np3.setFocusable(false);
		np4.setFocusable(false);
		// super.onCreate runs last, after the pickers are made non-focusable, since AlertDialog
		// builds its layout and buttons there.
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * AlertDialog reads its buttons when it builds its layout, so this must be called before the
	 * dialog is first shown.
	 */
	public void setButtonOK(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_POSITIVE, text, listener);
    }
	
	public void setButtonCancel(String text, DialogInterface.OnClickListener listener) {
        setButton(BUTTON_NEGATIVE, text, listener);
    }
	
	public int getPassword() {
		// Digits weigh 1000, 100, 10 and 1, so 1,2,3,4 gives 1234 and 0,0,4,2 gives 42: leading
		// zeros are lost and the result lies in 0..9999.
		int password = 0;
		password += np1.getValue()*1000;
		password += np2.getValue()*100;
		password += np3.getValue()*10;
		password += np4.getValue()*1;
		
		return password;
	}
}
